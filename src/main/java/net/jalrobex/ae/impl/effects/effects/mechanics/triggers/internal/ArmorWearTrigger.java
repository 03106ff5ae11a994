package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Passive abilities of worn armour: the old piece's abilities run as removed, the new piece's as applied.
 * For players the builder's event is an ArmorEquipEvent, whose new piece the set abilities read: in the removal
 * pass it has none, so a set is only taken off there and only put on in the apply pass. A tick after anything
 * that can change a player's armour (a click, a right-click, a break, death, joining) the worn armour is
 * compared with the last known one and an ArmorEquipEvent is called for each changed slot.
 */
public class ArmorWearTrigger extends AdvancedTrigger {

    /**
     * The instance built last; null until one is constructed.
     */
    private static ArmorWearTrigger armorWearTrigger;

    /**
     * Last known armour per player, stored as clones so later changes to the worn stacks do not
     * alter the record. Dropped on quit.
     */
    private final Map<UUID, Map<ArmorType, ItemStack>> worn = new HashMap<>();

    public ArmorWearTrigger() {
        super("ARMOR_WEAR");
        setDescription("Worn armour");
        armorWearTrigger = this;
    }

    public static ArmorWearTrigger getArmorWearTrigger() {
        return armorWearTrigger;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEquip(ArmorEquipEvent event) {
        // Removal runs before apply, so the old piece's abilities end before the new piece's
        // start.
        run(event.getPlayer(), event.getOldArmorPiece(), event.getType(), true, event);
        run(event.getPlayer(), event.getNewArmorPiece(), event.getType(), false, event);
    }

    /**
     * A cancelled click changes no armour, so it needs no check.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player) {
            checkLater((Player) event.getWhoClicked());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInteract(PlayerInteractEvent event) {
        checkLater(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemBreak(PlayerItemBreakEvent event) {
        checkLater(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        checkLater(event.getEntity());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        checkLater(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        worn.remove(event.getPlayer().getUniqueId());
    }

    private void checkLater(Player player) {
        // Deferred to the next tick so the check sees the armour after the server has applied the
        // change.
        Bukkit.getScheduler().runTask(EffectsHandler.getInstance(), () -> checkArmor(player));
    }

    /** Calls an ArmorEquipEvent for each slot whose piece differs from the last known one. */
    void checkArmor(Player player) {
        Map<ArmorType, ItemStack> now = new EnumMap<>(ArmorType.class);
        ArmorType.getArmorContents(player).forEach((type, item) -> now.put(type, item.clone()));
        // With no record yet, as on the first check after joining, every worn piece counts as new
        // and is applied.
        Map<ArmorType, ItemStack> before = worn.put(player.getUniqueId(), now);
        for (ArmorType type : ArmorType.values()) {
            ItemStack oldItem = before == null ? null : before.get(type);
            ItemStack newItem = now.get(type);
            // ItemStack equality, so a change of amount or meta in the same slot also counts as a
            // swap.
            if (!Objects.equals(oldItem, newItem)) {
                // Every detected change is reported as DRAG, whatever actually caused it.
                Bukkit.getPluginManager().callEvent(
                        new ArmorEquipEvent(player, ArmorEquipEvent.EquipMethod.DRAG, type, oldItem, newItem));
            }
        }
    }

    /** Runs the abilities of a piece changed by the plug-in itself, and takes the new piece as the known one. */
    public void updateWornArmor(LivingEntity entity, ItemStack oldItem, ItemStack newItem, ArmorType type) {
        Map<ArmorType, ItemStack> known = worn.get(entity.getUniqueId());
        // Updating the record keeps the next check from reporting this same change a second time;
        // entities without a record get none.
        if (known != null && type != null) {
            if (newItem == null) {
                known.remove(type);
            } else {
                known.put(type, newItem.clone());
            }
        }
        // Only players get an event; other entities run with none.
        ArmorEquipEvent event = entity instanceof Player
                ? new ArmorEquipEvent((Player) entity, ArmorEquipEvent.EquipMethod.DRAG, type, oldItem, newItem)
                : null;
        run(entity, oldItem, type, true, event);
        run(entity, newItem, type, false, event);
    }

    private void run(LivingEntity entity, ItemStack item, ArmorType type, boolean removal, ArmorEquipEvent event) {
        // An empty slot, or no slot type, runs nothing.
        if (item == null || type == null) {
            return;
        }
        // In the removal pass the event is rebuilt with this piece as old and none as new, keeping
        // the player and the method.
        executionBuilder()
                .setAttacker(entity)
                .setVictim(entity)
                .setAttackerMain(true)
                .setEvent(removal && event != null
                        ? new ArmorEquipEvent(event.getPlayer(), event.getMethod(), type, item, null) : event)
                .setStackItem(new StackItem(item, type.getRollItemType()))
                .setItemType(type.getRollItemType())
                .setItem(item)
                .asPermanent()
                .setRemoval(removal)
                .buildAndExecute();
    }
}
