package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SoulsEvents implements Listener {
    // Decodes the class's string constants.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        while (true) {
            pos++;
            String value = decryptString(103, toXorChars(encoded.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    private static final String[] strings;

    @EventHandler
    public void onAbilityActivate(AbilityPreactivateEvent e) {
        String cachedValue = SoulsAPI.getCachedValue();
        AdvancedAbility effect = e.getEffect();
        if (effect.getSouls() == 0)
            return;

        LivingEntity player = e.getActionExecution().getBuilder().getMain();
        ItemStack item = e.getActionExecution().getBuilder().getItem();
        RollItemType itemType = e.getActionExecution().getBuilder().getItemType();

        if (player.hasPermission(strings[0]))
            return;

        int requiredSouls = effect.getSouls();


        if (requiredSouls > 0) {

            boolean hasEnough = SoulsAPI.getSoulsOnItem(item) - requiredSouls >= 0;

            SoulUseEvent soulUseEvent = new SoulUseEvent(item, player, requiredSouls, SoulsAPI.getSoulsOnItem(item) >= requiredSouls);
            soulUseEvent.setCancelled(!hasEnough);
            Bukkit.getPluginManager().callEvent(soulUseEvent);
            if (!hasEnough || soulUseEvent.isCancelled()) {
                e.setCancelled(true);
            }
            if (!soulUseEvent.isCancelled() && itemType != null) {
                ItemStack newItem = SoulsAPI.useSouls(item, requiredSouls);
                // Without a cached value only the matching slot is updated; with one, the following slots are updated too.
                switch (itemType) {
                    case HAND:
                        AManager.setItemStackHandByVersion((Player) player, newItem, true);
                        if (cachedValue == null)
                            break;
                    case BOOTS:
                        player.getEquipment().setBoots(newItem);
                        if (cachedValue == null)
                            break;
                    case OTHER:
                        if (cachedValue == null)
                            break;
                    case HELMET:
                        player.getEquipment().setHelmet(newItem);
                        if (cachedValue == null)
                            break;
                    case LEGGINGS:
                        player.getEquipment().setLeggings(newItem);
                        if (cachedValue == null)
                            break;
                    case CHESTPLATE:
                        player.getEquipment().setChestplate(newItem);
                        break;
                    default:
                        break;
                }
                if (cachedValue == null)
                    return;
            }
            if (!soulUseEvent.isCustom()) {
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        String cachedValue = SoulsAPI.getCachedValue();
        if (event.getEntity().getKiller() == null)
            return;
        Player killer = event.getEntity().getKiller();
        ItemStack item = new ItemInHand(killer).get();

        if (!SoulsAPI.isSoulsEnabled())
            return;
        if (!NBTapi.contains(strings[1], item))
            return;

        if (event.getEntity() instanceof Player) {
            if (!Values.m_collectSoulsfromPlayers)
                return;
            item = SoulsAPI.addSouls(item, Values.m_soulsPerKill);
            killer.setItemInHand(item);
            if (cachedValue == null)
                return;
        }
        if (Values.m_collectSoulsfromMobs) {
            ItemStack editedItem = SoulsAPI.addSouls(item, Values.m_soulsPerKill);
            killer.setItemInHand(editedItem);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 90;
        }
        return chars;
    }

    private static String decryptString(int key, char[] s) {
        int len = s.length;

        for (int i = 0;  len > i;  i++) {
            int k = key;

            switch (i % 7) {
                case 0:
                    k ^= 67;
                    break;
                case 1:
                    k ^= 45;
                    break;
                case 2:
                    k ^= 19;
                    break;
                case 3:
                    k ^= 73;
                    break;
                case 4:
                    k ^= 88;
                    break;
                case 5:
                    k ^= 74;
                    break;
                default:
                    k ^= 90;
            }
            s[i] ^= k;
        }

        return new String(s).intern();
    }

}
