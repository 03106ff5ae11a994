package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ColorUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the rolled item of a player who is about to die: it is taken off the drops and given back on respawn.
 * Items carrying the holy white scroll's lore line are kept the same way, and lose that line. Nothing is kept in
 * the worlds of the holy white scroll's world blacklist.
 */
public class KeepOnDeathEffect extends AdvancedEffect {

    /** Items taken off a dead player's drops, given back when the player respawns. */
    public static Map<UUID, List<ItemStack>> returnItems = new HashMap<>();

    /** The lore line that a holy white scroll adds to an item. */
    public static String holyWhiteScrollDisplayLore;

    /**
     * Items this effect marked for each player, waiting for that player's next death.
     */
    private final Map<UUID, List<ItemStack>> toKeep = new HashMap<>();

    public KeepOnDeathEffect(JavaPlugin plugin) {
        super(plugin, "KEEP_ON_DEATH", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;

        ItemStack item = task.getBuilder().getItem();
        if (!ASManager.isValid(item)) return false;

        // A copy is stored. Each call adds another entry, so one item can be marked more than
        // once.
        toKeep.computeIfAbsent(entity.getUniqueId(), uuid -> new ArrayList<>()).add(item.clone());
        return true;
    }

    /**
     * LOW runs before the NORMAL and higher listeners. Those then see drops with the kept items
     * already taken off.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerDeath(PlayerDeathEvent e) {
        UUID uuid = e.getEntity().getUniqueId();
        // Marks are cleared on every death, even when nothing is kept, so they never carry over to
        // a later death.
        List<ItemStack> marked = toKeep.remove(uuid);
        // With keepInventory on, nothing drops, so nothing is taken off.
        if (e.getKeepInventory()
                || SettingValues.getHolyWhitescrollWorldBlacklist().contains(e.getEntity().getWorld().getName())) return;

        List<ItemStack> kept = new ArrayList<>();
        if (marked != null) {
            for (ItemStack item : marked) {
                // Only a drop equal to the marked copy is taken, and only its first match in the
                // drops.
                if (e.getDrops().remove(item)) {
                    kept.add(item);
                }
            }
        }
        if (holyWhiteScrollDisplayLore != null) {
            String lore = ColorUtils.format(holyWhiteScrollDisplayLore);
            // Removing through the iterator lets drops be taken off while the list is walked.
            for (Iterator<ItemStack> drops = e.getDrops().iterator(); drops.hasNext(); ) {
                ItemStack drop = drops.next();
                ItemMeta meta = drop.getItemMeta();
                // The lore is compared after colour formatting, the form it has on the item.
                if (meta == null || !meta.hasLore() || !meta.getLore().contains(lore)) continue;

                List<String> newLore = new ArrayList<>(meta.getLore());
                // Only the first matching lore line is removed.
                newLore.remove(lore);
                meta.setLore(newLore);
                drop.setItemMeta(meta);
                drops.remove();
                kept.add(drop);
            }
        }
        if (!kept.isEmpty()) {
            // Items are added, not replaced, so items from an earlier death that were not yet
            // given back are kept.
            returnItems.computeIfAbsent(uuid, id -> new ArrayList<>()).addAll(kept);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        // The list is removed as it is given, so one respawn returns the items once.
        List<ItemStack> items = returnItems.remove(e.getPlayer().getUniqueId());
        if (items == null) return;

        for (ItemStack item : items) {
            ASManager.giveItem(e.getPlayer(), item);
        }
    }
}
