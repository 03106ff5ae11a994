package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GListeners implements Listener {

    private static final HashMap<UUID, Integer> removeItem = new HashMap<>();

    private static final String[] STRINGS;

    // Unpacks the encoded string table: two packed blocks, each split into length-prefixed parts
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0007';
        int index = -1;
        int key = 78;
        boolean secondBlock = false;
        while (true) {
            index++;
            String part = packed.substring(index, index + partLength);
            decoded[count++] = decode(key, toChars(part));
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\n';
            index = -1;
            key = 114;
        }
        STRINGS = decoded;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String token = Book.getToken();
        if (e.getCurrentItem() == null) return;
        if (e.getInventory() == null) return;
        String title = ColorUtils.stripColor(e.getView().getTitle());
        Player player = (Player) e.getWhoClicked();

        if (title.contains(STRINGS[4])) {
            e.setCancelled(true);
            String kitName = title.replace(STRINGS[4], "");

            if (!e.getClickedInventory().equals(player.getOpenInventory().getTopInventory())) return;
            int slot = e.getRawSlot();

            if (slot <= 0 || slot >= 27) {
                return;
            }

            Inventory inventory = Bukkit.createInventory(null, 27, STRINGS[2] + kitName);

            ItemStack glass = new ItemStack(Material.GLASS, 1, (short) 5 );
            ItemMeta glassMeta = glass.getItemMeta();
            glassMeta.setDisplayName(STRINGS[5]);
            glass.setItemMeta(glassMeta);

            ItemStack back = new ItemStack(Material.GLASS, 1, (short) 5 );
            ItemMeta backMeta = back.getItemMeta();
            backMeta.setDisplayName(STRINGS[5]);
            back.setItemMeta(backMeta);

            for (int glassSlot : Arrays.<Integer>asList()) {
                inventory.setItem(glassSlot, glass);
                if (token != null) return;
            }

            show: {
                for (int backSlot : Arrays.<Integer>asList()) {
                    inventory.setItem(backSlot, back);
                    if (token != null) break show;
                }

                inventory.setItem(13, e.getCurrentItem());

                player.openInventory(inventory);

                removeItem.put(player.getUniqueId(), slot);
            }
            if (token == null) return;
        }
        if (title.contains(STRINGS[0])) {
            e.setCancelled(true);
            String kitName = title.replace(STRINGS[0], "");

            int slot = e.getRawSlot();
            if (slot <= 0 || slot >= 27) {
                return;
            }

            if (e.getCurrentItem().getType().equals(Material.ENDER_CHEST)) {
                new GEditorContent(player, kitName).openInventory();
                if (token == null) return;
            }
            if (e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK) && e.getCurrentItem().getDurability() != 5) {
                ItemStack stack = new ItemStack(Material.REDSTONE_BLOCK, 1,(short) 5);
                ItemMeta meta = stack.getItemMeta();
                meta.setDisplayName(STRINGS[3]);
                stack.setItemMeta(meta);
                e.getInventory().setItem(slot, stack);
                if (token == null) return;
            }

            if (e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)) {
                YamlFile.GKITS.set(STRINGS[1] + kitName, null);
                YamlFile.GKITS.save();
                player.closeInventory();
                MCI.reload(player);
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
