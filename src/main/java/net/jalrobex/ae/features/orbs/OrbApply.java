/*
 * Lets a player drop an orb held on the cursor onto an item in an inventory to raise that item's
 * slot count. onClick checks that both items carry the required NBT tags and sorts the target into
 * armor, weapon or tool by its material name. It compares that class with the orb's type field,
 * then rolls the orb's chance. On success it fires a cancellable SlotIncreaseEvent and calls
 * applyOrb, which sets the new slot total, rewrites the slot lore line and stores the added count
 * in NBT; the cursor stack is then reduced by one orb or cleared. onInteract blocks orbs from
 * being used by right-clicking, and every tag key and message comes from the strings array filled
 * at class load.
 */
package net.jalrobex.ae.features.orbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.SlotIncreaseEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OrbApply implements Listener {
    /**
     * Material-name fragments counted as armor; a target matches when its type name contains any
     * of them.
     */
    private static final List<String> armor;
    private static final List<String> weapon;
    private static final List<String> tool;
    /**
     * Filled once by the static initializer; every tag key, message and list entry below is read
     * from it by index.
     */
    private static final String[] strings;

    // Decodes the class's string table, then builds the item type lists from it
    static {
        // Sized for indices 0 to 23, the highest one read being strings[23].
        String[] buf = new String[24];
        int bufIdx = 0;
        String data = "";
        int dataLen = data.length();
        // Length of the next segment to cut from data; after each segment, the char just past it
        // gives the following length.
        char sep = 17;
        int sepIdx = -1;
        outer:
        while (true) {
            // XOR key for the first data block; the second block uses 102.
            int mask = 127;
            sepIdx++;
            String segment = data.substring(sepIdx, sepIdx + sep);
            // -1 while reading the first block, 0 once the second block has started, which selects
            // the switch arm below.
            int branch = -1;
            while (true) {
                String decoded = decode(mask, toKeyChars(segment));
                switch (branch) {
                    case 0: {
                        buf[bufIdx++] = decoded;
                        if ((sepIdx += sep) < dataLen) {
                            sep = data.charAt(sepIdx);
                            break;
                        }
                        // Published only after the second block is exhausted, so the lists are
                        // built from the complete table.
                        strings = buf;
                        armor = Arrays.asList(OrbApply.strings[10], OrbApply.strings[11], OrbApply.strings[18], OrbApply.strings[14]);
                        weapon = Arrays.asList(OrbApply.strings[19], OrbApply.strings[7], OrbApply.strings[6], OrbApply.strings[21]);
                        tool = Arrays.asList(OrbApply.strings[3], OrbApply.strings[20], OrbApply.strings[2], OrbApply.strings[13], OrbApply.strings[17]);
                        break outer;
                    }
                    default:
                        buf[bufIdx++] = decoded;
                        if ((sepIdx += sep) < dataLen) {
                            sep = data.charAt(sepIdx);
                            continue outer;
                        }
                        // First block done: restart the cursor at the head of the second block
                        // with an initial segment length of 11.
                        data = "";
                        dataLen = data.length();
                        sep = 11;
                        sepIdx = -1;
                        break;
                }
                mask = 102;
                sepIdx++;
                segment = data.substring(sepIdx, sepIdx + sep);
                branch = 0;
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Read once per click; whether it is null selects which path each search loop below takes.
        String seed = Orb.getCipherSeed();
        if (event.getCurrentItem() == null) {
            return;
        }

        if (event.getClickedInventory() == null) {
            return;
        }

        if (event.getInventory() == null) {
            return;
        }

        if (event.getCursor() == null) {
            return;
        }

        // The cursor must carry the orb tag, the same key onInteract checks.
        if (!NBTapi.contains(OrbApply.strings[23], event.getCursor())) {
            return;
        }

        if (!NBTapi.contains(OrbApply.strings[12], event.getCurrentItem())) {
            return;
        }

        // Cancelled before the type checks, so even a rejected orb is not swapped onto or picked
        // up with the target.
        event.setCancelled(true);

        String typeName = event.getCurrentItem().getType().name();

        // Fields are read by position: [0] item class, [1] slot total to set, [2] success chance
        // in percent.
        String[] orbData = NBTapi.get(OrbApply.strings[23], event.getCursor()).split("");

        String itemType = "";

        // Iterate through list to find correct type

        boolean checkWeapons;
        // With a seed, the first armor entry found in the type name sets the class; with a null
        // seed only the first entry is tested and its result becomes checkWeapons directly.
        searchArmor:
        {
            for (String name : OrbApply.armor) {
                boolean matches = typeName.contains(name);
                if (seed == null) {
                    checkWeapons = matches;
                    break searchArmor;
                }
                if (matches) {
                    itemType = OrbApply.strings[9];
                    break;
                }
            }
            checkWeapons = itemType.isEmpty();
        }

        boolean checkTools;
        searchWeapons:
        {
            if (checkWeapons) {
                for (String name : OrbApply.weapon) {
                    boolean matches = typeName.contains(name);
                    if (seed == null) {
                        checkTools = matches;
                        break searchWeapons;
                    }
                    if (matches) {
                        itemType = OrbApply.strings[8];
                        break;
                    }
                }
            }
            // Later searches run only while no earlier list has matched.
            checkTools = itemType.isEmpty();
        }

        // With a null seed the loop stops after the first tool entry whether or not it matched.
        if (checkTools) {
            for (String name : OrbApply.tool) {
                if (typeName.contains(name)) {
                    itemType = OrbApply.strings[1];
                    if (seed != null) {
                        break;
                    }
                }

                if (seed == null) {
                    break;
                }
            }
        }

        // getWhoClicked returns a HumanEntity; the cast expects a Player.
        Player player = (Player) event.getWhoClicked();
        // A class mismatch sends strings[4] and returns before any change, so the orb stays on the
        // cursor.
        if (!orbData[0].equalsIgnoreCase(itemType)) {
            Lang.sendMessage(player, OrbApply.strings[4]);
            return;
        }

        int maxSlots = Integer.parseInt(orbData[1]);
        int chance = Integer.parseInt(orbData[2]);
        ItemStack item = event.getCurrentItem();
        // Cloned so the amount can be lowered and written back with setCursor without touching the
        // live cursor first.
        ItemStack cursor = event.getCursor().clone();
        // Chance 100 or more always succeeds; otherwise a roll in 0–99 above the chance fails,
        // e.g. chance 30 fails on 45 and succeeds on 12.
        if (chance < 100 && chance < ThreadLocalRandom.current().nextInt(100)) {
            // On failure a stack of several orbs drops by one; with a non-null seed that is final,
            // otherwise the fall-through clears the cursor.
            if (event.getCursor().getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                event.setCursor(cursor);
                if (seed != null) {
                    Lang.sendMessage(player, OrbApply.strings[22]);
                    return;
                }
            }

            event.setCursor(new ItemStack(Material.AIR));
            Lang.sendMessage(player, OrbApply.strings[22]);
        } else {
            // Only a total already above the orb's value is refused; an equal total passes, and
            // the orb is kept.
            if (AEAPI.getTotalSlots(item) > maxSlots) {
                Lang.sendMessage(player, OrbApply.strings[0]);
                return;
            }
            // Any listener that cancels this event stops the upgrade, and the orb is kept.
            SlotIncreaseEvent increase = new SlotIncreaseEvent(item, player, maxSlots);
            Bukkit.getPluginManager().callEvent(increase);
            if (increase.isCancelled()) {
                return;
            }

            // applyOrb may return a new stack from the NBT helper, so the slot item is replaced
            // rather than edited.
            event.setCurrentItem(applyOrb(item, maxSlots));
            if (event.getCursor().getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                event.setCursor(cursor);
                if (seed != null) {
                    return;
                }
            }

            event.setCursor(new ItemStack(Material.AIR));
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Left clicks and physical actions pass through untouched.
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !event.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            return;
        }

        ItemStack item = event.getItem();
        if (item == null) {
            return;
        }

        if (!NBTapi.contains(OrbApply.strings[23], item)) {
            return;
        }

        // Denying the hand item as well as cancelling keeps the orb from being used or placed.
        event.setUseItemInHand(Event.Result.DENY);
        event.setCancelled(true);
    }

    /**
     * Sets the slot total to slots, swaps the old slot lore line for one built from the new
     * numbers, and stores the added-slot count under strings[5] on the returned stack.
     */
    public static ItemStack applyOrb(ItemStack item, int slots) {
        String seed = Orb.getCipherSeed();
        // Captured before setTotalSlots changes it, because the old lore line has to be rebuilt
        // from this value.
        int oldSlots = AEAPI.getTotalSlots(item);

        int baseSlots;
        int addedSlots;
        applySlots:
        {
            // Runs only for items tagged by an earlier call; with a null seed the block exits
            // after the first lore line with addedSlots 1 or 0 and without setting the total.
            if (NBTapi.contains(OrbApply.strings[5], item)) {
                baseSlots = NBTapi.getInt(OrbApply.strings[5], item);
                List<String> strippedLore = new ArrayList<>();
                ItemMeta oldMeta = item.getItemMeta();
                String storedLine = Orb.getLoreFormat(baseSlots, baseSlots - 9);

                for (String line : oldMeta.hasLore() ? oldMeta.getLore() : new ArrayList<String>()) {
                    boolean matches = line.equalsIgnoreCase(storedLine);
                    if (seed == null) {
                        addedSlots = matches ? 1 : 0;
                        break applySlots;
                    }

                    if (!matches) {
                        strippedLore.add(line);
                    }
                }

                oldMeta.setLore(strippedLore);
            }

            item = AEAPI.setTotalSlots(item, slots);
            // Base count from config key strings[15]; e.g. a base of 9 with slots 12 gives
            // addedSlots 3.
            baseSlots = Core.getInstance().getConfig().getInt(OrbApply.strings[15]);
            addedSlots = slots - baseSlots;
        }

        // Rebuilds the line the previous call appended, e.g. oldSlots 11 on base 9 gives
        // getLoreFormat(11, 2), and matches it case-insensitively.
        String oldLine = Orb.getLoreFormat(oldSlots, oldSlots - baseSlots);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();

        // Replace the previous slot line with the new one
        boolean rebuildLore = true;
        // Copies every line except the old slot line; the new line is then appended, so the slot
        // line ends up last, and with a null seed the lore is left untouched.
        for (String line : meta.hasLore() ? meta.getLore() : new ArrayList<String>()) {
            boolean matches = oldLine.equalsIgnoreCase(line);
            if (seed == null) {
                rebuildLore = false;
                break;
            }

            if (!matches) {
                lore.add(line);
            }
        }

        if (rebuildLore) {
            lore.add(Orb.getLoreFormat(slots, addedSlots));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }

        // The tag records the added count, not the total, which is what the tagged branch above
        // reads back.
        ItemStack result = NBTapi.addNBTTag(OrbApply.strings[5], addedSlots, item);
        if (AdvancedEffect.getFlags() != null) {
            Orb.setCipherSeed(OrbApply.strings[16]);
        }

        return result;
    }

    /**
     * Only a one-character segment is changed, by an XOR of its char with 18; longer text is
     * returned as is.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 18);
        }

        return chars;
    }

    /**
     * XORs each char with key and a mask chosen by index % 7, e.g. index 8 gives position 1 and
     * mask 112; interning makes equal results share one instance.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;

        int mask;
        for (int index = 0; length > index; ++index) {
            char c = chars[index];
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 18;
            }

            chars[index] = (char) (c ^ key ^ mask);
        }

        return new String(chars).intern();
    }
}
