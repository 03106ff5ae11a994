package net.jalrobex.ae.items;

import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item of the plug-in built from its config section. Each item listens for itself: the hooks are called
 * only when this item is dropped on an item of the player's inventory, used from the main hand, or held by a
 * player who kills an entity.
 */
public abstract class AEItem implements Listener {

    /**
     * Shared by all items. The getters return the arrays themselves, so a change made through one
     * caller is seen by every other.
     */
    private static AdvancedEffect[] effectFlags = new AdvancedEffect[0];
    private static AdvancedEffect[] flowState = new AdvancedEffect[0];
    private static AdvancedEffect[] guardEffects = new AdvancedEffect[0];

    protected final ConfigurationSection section;

    public AEItem(ConfigurationSection section) {
        this.section = section;
        // Every instance constructed registers its own handlers, so two instances built from one
        // section both get every event.
        Bukkit.getPluginManager().registerEvents(this, Core.getInstance());
    }

    public abstract ItemStack build();

    /** The player dropped this item (the cursor) on the current item of their own inventory. */
    public void onItemInventoryMerge(InventoryClickEvent event) {
    }

    /** The player right-clicked with this item in the main hand. */
    public void onMainHandInteract(PlayerInteractEvent event) {
    }

    /** A player killed the entity. */
    public void onPlayerKillEntity(EntityDeathEvent event) {
    }

    public boolean isNotInBlacklistedWorld(Player player) {
        return !Values.worldBlacklist.contains(player.getWorld().getName());
    }

    /**
     * Whether the stack is this item: similar to {@link #build()}, or one built from it with other tags or
     * amounts, which keeps its material and display name.
     */
    protected boolean isItem(ItemStack stack) {
        if (!AManager.isValid(stack)) {
            return false;
        }
        // build() runs on every check, so subclasses are left to cache it.
        ItemStack item = build();
        if (item.isSimilar(stack)) {
            return true;
        }
        ItemMeta itemMeta = item.getItemMeta();
        ItemMeta stackMeta = stack.getItemMeta();
        // The looser match works only when the built item has a display name; without one, only an
        // isSimilar stack counts.
        return item.getType() == stack.getType() && itemMeta != null && stackMeta != null
                && itemMeta.hasDisplayName() && Objects.equals(itemMeta.getDisplayName(), stackMeta.getDisplayName());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks outside an inventory or in the top inventory are ignored, so the hook only sees
        // the player's own inventory in the view.
        if (event.getClickedInventory() == null
                || event.getClickedInventory().equals(event.getView().getTopInventory())) {
            return;
        }
        // The clicked slot must hold an item and the cursor must be this item.
        if (!AManager.isValid(event.getCurrentItem()) || !isItem(event.getCursor())) {
            return;
        }
        onItemInventoryMerge(event);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        // From 1.9 on, the event for the off hand is skipped so the hook runs once, for the main
        // hand.
        if (MinecraftVersion.getVersionNumber() >= 190 && event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        if (!isItem(new ItemInHand(event.getPlayer()).get())) {
            return;
        }
        onMainHandInteract(event);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // The held item is not checked here: the hook gets every death that has a player killer.
        if (event.getEntity().getKiller() == null) {
            return;
        }
        onPlayerKillEntity(event);
    }

    public static AdvancedEffect[] getEffectFlags() {
        return effectFlags;
    }

    public static AdvancedEffect[] getFlowState() {
        return flowState;
    }

    /**
     * Replaces the array for all items at once.
     */
    public static void setFlowState(AdvancedEffect[] flowState) {
        AEItem.flowState = flowState;
    }

    public static AdvancedEffect[] getGuardEffects() {
        return guardEffects;
    }
}
