package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobTracker extends AEItem {

    private static final String[] strings;
    protected ItemStack item;

    public MobTracker(ConfigurationSection section) {
        super(section);
    }

    @Override
    public ItemStack build() {
        if (item != null)
            return item;
        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack toTrack = event.getCurrentItem() == null ? new ItemStack(Material.AIR) :
                event.getCurrentItem().clone();
        ItemStack mobTrackerOrBasic = event.getCursor() == null ? new ItemStack(Material.AIR) :
                event.getCursor().clone();

        //There is already a mob tracker, no stacking allowed
        if (  //You can't have multiple mob trackers and you must be checking again the right item
                NBTapi.contains(strings[0], toTrack)
                        || !isValidForApplication(toTrack.getType())) {
            return;
        }

        event.setCancelled(true);

        Player player = (Player) event.getWhoClicked();

        String description = getNewAppliedLoreString().replace(strings[6], "0");


        ItemMeta meta = toTrack.getItemMeta();
        assert meta != null;

        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        assert lore != null;
        lore.add(description);
        meta.setLore(lore);
        toTrack.setItemMeta(meta);
        event.setCurrentItem(NBTapi.addNBTTag(strings[0], "0", toTrack));
        if (mobTrackerOrBasic.getAmount() > 1) {
            mobTrackerOrBasic.setAmount(mobTrackerOrBasic.getAmount() - 1);
            AManager.giveItem(player, mobTrackerOrBasic);
        }

        event.setCursor(null);

        getNewSuccessMessages().forEach(player::sendMessage);
    }

    @Override
    public void onPlayerKillEntity(EntityDeathEvent event) {
        if (event.getEntity() instanceof Player)
            return;
        Player killer = event.getEntity().getKiller();

        ItemInHand in_hand = new ItemInHand(killer);
        if (!AManager.isValid(in_hand.get())) return;
        if (!NBTapi.contains(strings[0], in_hand.get())) return;


        int mobs_killed = Integer.parseInt(NBTapi.get(strings[0], in_hand.get()));
        mobs_killed++;
        ItemStack in_hand_itemStack = in_hand.get();
        ItemMeta itemMeta = in_hand_itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();
        String oldLine = ColorUtils.stripColor(getNewAppliedLoreString()).replace(strings[6], "" + (mobs_killed - 1));
        String newLine = getNewAppliedLoreString().replace(strings[6], "" + mobs_killed);
        if (itemMeta.getLore() != null) {
            for (String loreString : itemMeta.getLore()) {
                if (!ColorUtils.stripColor(loreString).equals(oldLine))
                    lore.add(loreString);
            }
        }
        lore.add(newLine);
        itemMeta.setLore(lore);


        in_hand_itemStack.setItemMeta(itemMeta);
        in_hand.set(NBTapi.addNBTTag(strings[0], mobs_killed + "", in_hand_itemStack));
    }

    public static boolean isValidForApplication(Material material) {
        String s = material.toString();
        return s.contains(strings[9])
                || s.contains(strings[7])
                || s.equalsIgnoreCase(strings[3])
                || s.equalsIgnoreCase(strings[1])
                || s.equalsIgnoreCase(strings[4]);
    }

    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(strings[8], strings[5]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[2], Collections.singletonList(strings[10]));
    }

    private static char[] toXorChars(String x2) {
        char[] y2 = x2.toCharArray();
        if (y2.length < 2) y2[0] ^= 0x6d;
        return y2;
    }

    private static String decrypt(int n2, char[] xorChars) {
        {
            int max = xorChars.length;
            for (int i = 0; max > i; i++) {
                xorChars[i] ^= n2 ^ (i % 7 == 0 ? 0x59 : i % 7 == 1 ? 0x37 : i % 7 == 2 ? 0x3f :
                        i % 7 == 3 ? 0x3b : i % 7 == 4 ? 0x59 : i % 7 == 5 ? 0xc : 0x6d);
            }
            return new String(xorChars).intern();
        }

    }

    // Decodes two packed string tables, each entry prefixed by its length
    static {
        String[] decoded = new String[11];
        int k = 0;
        String e = "";
        int length = e.length();
        char l = '\u0007';
        int n = -1;
        int key = 0x37;
        boolean secondTable = false;
        while (true) {
            n++;
            String d = e.substring(n, n + l);
            decoded[k++] = decrypt(key, toXorChars(d));
            if ((n += l) < length) {
                l = e.charAt(n);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            e = "";
            length = e.length();
            l = '\u0004';
            n = -1;
            key = 0x52;
        }
        strings = decoded;
    }
}
