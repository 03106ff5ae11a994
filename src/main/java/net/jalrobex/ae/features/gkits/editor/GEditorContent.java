package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorContent {

    private final String kit;
    private final Player p;
    private static final List<Integer> slotsBlack;
    private static final String[] labels;

    // Builds the label table from the encoded chunks
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 108;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000e';
                        position = -1;
                        break;
                }
                key = 70;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        labels = decoded;
        slotsBlack = Arrays.asList(new Integer[] {27, 30, 31, 32, 33, 35});
    }

    public GEditorContent(Player p, String kit) {
        this.kit = kit;
        this.p = p;
    }

    public void openInventory() {
        Inventory inventory = Bukkit.createInventory(null, 36, labels[5] + this.kit);
        String token = Book.getToken();
        ItemStack black = new ItemStack(Material.GLASS, 1, (short)15);
        ItemMeta blackMeta = black.getItemMeta();
        blackMeta.setDisplayName(" ");
        black.setItemMeta(blackMeta);

        for (Integer slot : slotsBlack) {
            inventory.setItem(slot, black);
            if (token != null) {
                AdvancedEffect.setState(new int[5]);
                break;
            }
        }

        ItemStack yes = new ItemStack(Material.GLASS, 1, (short)5);
        ItemMeta yesMeta = yes.getItemMeta();
        yesMeta.setDisplayName(labels[0]);
        yes.setItemMeta(yesMeta);
        ItemStack no = new ItemStack(Material.GLASS, 1, (short)14);
        ItemMeta noMeta = no.getItemMeta();
        noMeta.setDisplayName(labels[3]);
        no.setItemMeta(noMeta);
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta paperMeta = paper.getItemMeta();
        paperMeta.setDisplayName(labels[1]);
        paperMeta.setLore(Arrays.asList(new String[] {"", labels[2], labels[6], labels[4]}));
        paper.setItemMeta(paperMeta);
        inventory.setItem(34, paper);
        inventory.setItem(28, yes);
        inventory.setItem(29, no);
        this.p.openInventory(inventory);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 3;
        }

        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
