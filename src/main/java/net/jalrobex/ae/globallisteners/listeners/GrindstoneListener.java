/*
 * Strips this plugin's enchantments from grindstone output and pays experience for them, through
 * two alternative listeners. SpigotListener does all the work at click time: it strips the result
 * slot, spawns an experience orb and writes the stripped item back. PaperListener splits the work.
 * When the result is prepared it rewrites the result and stores the stripped stack and its
 * experience per grindstone inventory. When that exact stack is clicked, it spawns the orb in a
 * scheduled task once the result slot is empty. Both listeners get the experience from
 * getExperienceAmount.
 */
package net.jalrobex.ae.globallisteners.listeners;

import com.destroystokyo.paper.event.inventory.PrepareResultEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.SchedulerUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Location;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GrindstoneListener {
    /**
     * Raw slot indices of the grindstone's own slots, with two inputs and one output. getRawSlot
     * numbers the top inventory first, so these values never match a slot in the player's
     * inventory.
     */
    private final static int TOP_INPUT_SLOT = 0;
    private final static int BOTTOM_INPUT_SLOT = 1;
    private final static int RESULT_SLOT = 2;

    public static class SpigotListener implements Listener {

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void grindstoneClick(InventoryClickEvent event) {
            if(!(event.getInventory() instanceof GrindstoneInventory)) return;

            // Check if it's the result slot
            if(event.getRawSlot() != RESULT_SLOT) return;

            // Fix for hotbar keys
            if(event.getClick().equals(ClickType.NUMBER_KEY)) {
                ItemStack inSlot = event.getWhoClicked().getInventory().getItem(event.getHotbarButton());
                if(inSlot != null) return;
            }

            GrindstoneInventory grindstone = (GrindstoneInventory) event.getInventory();
            ItemStack resultItem = grindstone.getItem(RESULT_SLOT); // resulting item
            // Stacks that fail isValidForEnchantments are left untouched, so plain items keep
            // vanilla grindstone behaviour.
            if(!LocalAPI.isValidForEnchantments(resultItem)) return; // Return if it's a vanilla item/no nbt

            // removeEnchantment returns a stack that is assigned back each time, so resultItem
            // ends as the copy with every listed enchantment removed.
            for(String ench : NBTapi.getEnchantments(resultItem)) {
                resultItem = NBTapi.removeEnchantment(ench, resultItem); // remove enchantment
            }

            // Item that was put in top slot
            ItemStack topItem = grindstone.getItem(TOP_INPUT_SLOT);

            // Item that was put in bottom slot
            ItemStack bottomItem = grindstone.getItem(BOTTOM_INPUT_SLOT);

            // Get experience amount of both items
            int experience = getExperienceAmount(topItem, bottomItem);

            // Spawn experience if any
            if (experience > 0) {
                Location grindstoneLocation = event.getInventory().getLocation();
                grindstoneLocation.getWorld().spawn(
                        grindstoneLocation,
                        ExperienceOrb.class)
                        .setExperience(experience);
            }

            // Set item
            grindstone.setItem(RESULT_SLOT, resultItem);

            // Update inventory for the player
            SchedulerUtils.runTaskLater(() -> ((Player) event.getWhoClicked()).updateInventory(), 1L);
        }
    }

    public static class PaperListener implements Listener {
        /**
         * Maps each grindstone inventory to the stripped result it last prepared and that result's
         * experience. An entry is removed only after the result has actually been taken.
         */
        private final Map<Inventory, Pair<ItemStack, Integer>> exp = new HashMap<>();

        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onGrindstoneResult(PrepareResultEvent event) {
            if(!(event.getInventory() instanceof GrindstoneInventory)) return;
            GrindstoneInventory grindstone = (GrindstoneInventory) event.getInventory();

            ItemStack resultItem = event.getResult();  // resulting item
            if(!LocalAPI.isValidForEnchantments(resultItem)) return; // Return if it's a vanilla item/no nbt
            for(String ench : NBTapi.getEnchantments(resultItem)) {
                resultItem = NBTapi.removeEnchantment(ench, resultItem); // remove enchantment
            }

            // Item that was put in top slot
            ItemStack topItem = grindstone.getItem(TOP_INPUT_SLOT);

            // Item that was put in bottom slot
            ItemStack bottomItem = grindstone.getItem(BOTTOM_INPUT_SLOT);

            // Get experience amount of both items
            int experience = getExperienceAmount(topItem, bottomItem);

            // Each new preparation overwrites the entry, so only the latest input combination is
            // paid out.
            Pair<ItemStack, Integer> pair = new Pair<>(resultItem, experience);
            this.exp.put(grindstone, pair);

            event.setResult(resultItem);

        }


        /**
         * Runs at MONITOR priority, after handlers at lower priorities, and never for clicks they
         * have already cancelled.
         */
        @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
        public void onGrindstoneClick(InventoryClickEvent event) {
            // Check inventory is that of a grindstone
            if(!(event.getInventory() instanceof GrindstoneInventory)) return;

            // Check if it's the result slot
            if(event.getRawSlot() != RESULT_SLOT) return;
            Pair<ItemStack, Integer> pair = this.exp.get(event.getInventory());
            if(pair == null) return;
            // Only a click on the exact stack prepared earlier counts, compared with
            // ItemStack.equals. Any other result leaves the entry in place.
            if(!event.getCurrentItem().equals(pair.getKey())) return;
            // Deferred so the slot is read after the click has been applied.
            SchedulerUtils.runTaskLater(() -> {
                ItemStack stack = event.getInventory().getItem(RESULT_SLOT);
                // If a valid item is still in the result slot, the take did not happen. No orb is
                // spawned and the entry stays for a later click.
                if(AManager.isValid(stack)) return;
                if(pair.getValue() > 0) {
                    Location grindstoneLocation = event.getInventory().getLocation();
                    grindstoneLocation.getWorld().spawn(
                            grindstoneLocation,
                            ExperienceOrb.class)
                            .setExperience(pair.getValue());
                }
                // Removing the entry after paying out stops the same preparation from paying
                // again.
                this.exp.remove(event.getInventory());
            });
        }
    }

    /**
     * Sums the value of both inputs, then halves it rounding up and adds a random value below that
     * half. Example: top {a:2} gives 21 and bottom {b:1} gives 11, for a total of 32. That halves
     * to 16, and 16 plus nextInt(16) gives 16 to 31. A total of 21 gives 11 to 21.
     */
    private static int getExperienceAmount(ItemStack topItem, ItemStack bottomItem) {
        int topItemExperience = getExperienceFromItem(AEAPI.getEnchantmentsOnItem(topItem));
        int bottomItemExperience = getExperienceFromItem(AEAPI.getEnchantmentsOnItem(bottomItem));
        int totalExperienceFromItems = topItemExperience + bottomItemExperience;

        if (totalExperienceFromItems > 0) {
            // Halve the total, rounding up
            int experience = (int) Math.ceil((double) totalExperienceFromItems / 2);
            // Add a random amount below the halved value
            experience += ThreadLocalRandom.current().nextInt(experience);
            return experience;
        }
        return 0;
    }

    /**
     * Each enchantment entry adds 1 + level*10, so level 3 adds 31. While getStrings() is
     * non-null, the loop returns after the first entry.
     */
    private static int getExperienceFromItem(Map<String, Integer> enchants) {
        String[] string = getStrings();
        int experience = 0;
        for (Map.Entry<String, Integer> enchant : enchants.entrySet()) {
            experience += 1 + (enchant.getValue() * 10);
            if (string != null) {
                return experience;
            }
        }
        return experience;
    }

    /**
     * Sets the shared static array that getExperienceFromItem checks.
     */
    public static void setStrings(String[] strings) {
        GrindstoneListener.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    static { if (getStrings() != null) setStrings(new String[1]); }

    private static String[] strings;
}
