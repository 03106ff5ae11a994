/*
 * Removes the enchantment named by the first argument from the task's item, by vanilla meta,
 * through AEAPI, or both, depending on the RemoveSoulsEffect flag. When the triggering event is
 * damage that would bring a player to zero health, the swap is deferred. The player's UUID is
 * mapped to the item before and after removal, and a scheduled task applies the stripped item only
 * if the player is still alive. Otherwise the death handler drops the original from the drops, and
 * the respawn handler removes it from the inventory and keep-on-death list and gives the stripped
 * copy.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.SchedulerUtils;
import net.jalrobex.ae.utils.VanillaEnchants;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveEnchantEffect extends AdvancedEffect {
    /**
     * Three strings passed to the parent constructor in the order 1, 0, 2.
     */
    private static final String[] labels;

    // Decodes the label strings, stored as length-prefixed chunks
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0018';
        int offset = -1;
        // Chunk lengths come from the initial char and then from the character after each chunk.
        // There must be at most three chunks.
        while (true) {
            offset++;
            String value = decodeString(107, xorChars(encoded.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        labels = decoded;
    }

    /**
     * Key is the item before removal, value the item after. Entries are added only for lethal
     * damage and removed by the scheduled task when the player lives, or by the respawn handler.
     */
    public static final Map<UUID, Pair<ItemStack, ItemStack>> respawnRemoveAddItems = new HashMap<>();

    public RemoveEnchantEffect(JavaPlugin plugin) {
        super(plugin, labels[1], labels[0], labels[2]);

    }

    /**
     * Function executed when effect starts trigger
     *
     * @param entity entity the effect runs for
     * @param args   list of arguments to execute with
     */
    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Read once here and written back at the end when flow flags are set.
        boolean isDisabled = RemoveSoulsEffect.isDisabled();
        ItemStack item = task.getBuilder().getItem();
        // The clone is taken before the meta edit, because setItemMeta below changes item in place
        // and the pair key must keep the enchantment.
        ItemStack originalItem = item.clone();

        String displayName = args[0];

        Enchantment vanillaEnchant = VanillaEnchants.displayNameToEnchant(displayName);
        if (vanillaEnchant != null) {
            ItemMeta meta = item.getItemMeta();
            meta.removeEnchant(vanillaEnchant);
            item.setItemMeta(meta);

            // With the flag on, a vanilla name must also be known to the API, and is removed there
            // too.
            if (!isDisabled) {
                if (!AEAPI.isAnEnchantment(displayName))
                    return false;

                item = AEAPI.removeEnchantment(item, displayName);
            }
        } else {
            if (!AEAPI.isAnEnchantment(displayName))
                return false;

            item = AEAPI.removeEnchantment(item, displayName);
        }

        // Lethal check example: 4 health and 6 final damage gives -2, which is at most 0, so the
        // swap is deferred.
        if(task.getBuilder().getEvent() instanceof EntityDamageEvent) {
            EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
            if (event.getEntity() instanceof Player) {
                if (((Player) event.getEntity()).getHealth() - event.getFinalDamage() <= 0) {
                    Player dyingPlayer = (Player) event.getEntity();
                    respawnRemoveAddItems.put(dyingPlayer.getUniqueId(), new Pair<>(originalItem, item));
                    // one who lives on all the same (a totem, the damage lowered later) gets the item without it now
                    SchedulerUtils.runTaskLater(() -> {
                        // A dead player's entry is left for the death and respawn handlers. A
                        // living one's entry is removed and the stripped item applied now.
                        Pair<ItemStack, ItemStack> items = dyingPlayer.isDead() ? null : respawnRemoveAddItems.remove(dyingPlayer.getUniqueId());
                        if (items != null) updateItem(entity, items.getValue(), task.getBuilder().getItemType());
                    });
                    // Returning here skips updateItem and the flag write-back below.
                    return true;
                }
            }
        }
        updateItem(entity, item, task.getBuilder().getItemType());
        if(getFlowFlags() != null)
            RemoveSoulsEffect.setEnabled(!isDisabled);
        return true;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    private void onPlayerRespawn(PlayerRespawnEvent e) {
        Player player = e.getPlayer();
        if (!respawnRemoveAddItems.containsKey(player.getUniqueId()))
            return;

        // Takes the original out of the stored keep-on-death list so it is not handed back
        // alongside the stripped copy.
        List<ItemStack> list = KeepOnDeathEffect.returnItems.get(player.getUniqueId());
        if(list != null) {
            list.remove(respawnRemoveAddItems.get(player.getUniqueId()).getKey());
            KeepOnDeathEffect.returnItems.put(player.getUniqueId(), list);
        }
        // Removes stacks matching the original before giving the stripped item, so the player ends
        // with only the version without the enchantment.
        player.getInventory().removeItem(respawnRemoveAddItems.get(player.getUniqueId()).getKey());
        ASManager.giveItem(player, respawnRemoveAddItems.get(player.getUniqueId()).getValue());
        // Cleared last because the lines above read the entry.
        respawnRemoveAddItems.remove(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    private void onPlayerDeath(PlayerDeathEvent e) {
        if (!respawnRemoveAddItems.containsKey(e.getEntity().getUniqueId()))
            return;

        // List.remove matches by equals, so only a drop equal to the original item is left out.
        e.getDrops().remove(respawnRemoveAddItems.get(e.getEntity().getUniqueId()).getKey());
    }


    /**
     * Changes only one-character chunks.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 38);
        return chars;
    }

    private static String decodeString(int key, char[] input) {
        // Key per character cycles through seven constants by i % 7.
        for (int i = 0, input_length = input.length, k = key; i < input_length; i++, k = key) {
            char c = input[i];
            switch (i % 7) {
                case 0:
                    k ^= 85;
                    break;
                case 1:
                    k ^= 97;
                    break;
                case 2:
                    k ^= 12;
                    break;
                case 3:
                    k ^= 62;
                    break;
                case 4:
                    k ^= 28;
                    break;
                case 5:
                    k ^= 70;
                    break;
                default:
                    k ^= 38;
            }
            input[i] = (char) (c ^ k);
        }
        return new String(input).intern();
    }

}
