package net.jalrobex.ae.abilities;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemEnchantsReader implements AbilitiesReader {

    private static boolean active;

    private static final String[] debugMessages;

    // Unpacks the message table from two packed strings made of length-prefixed chunks.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\t';
        setActive(false);
        int position = -1;
        int seed = 64;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decodeString(seed, splitChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            position = -1;
            seed = 52;
            secondPart = true;
        }
        debugMessages = decoded;
    }


    public static void setActive(boolean active) {
        ItemEnchantsReader.active = active;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
		return !isActive();
	}
    
    
    @Override
    public List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder actionBuilder) {
        boolean wasActive = isActive();
        ItemStack item = actionBuilder.getItem();
        ASManager
                .debug(debugMessages[2] + actionBuilder.getType() + " " + (item == null ? debugMessages[6] : item
                        .getType()
                        .name()) + (debugMessages[5] + actionBuilder.getStackItem()));
        List<AdvancedAbility> effectsList = new ArrayList<>();

        if ((actionBuilder.getStackItem() == null || actionBuilder.getStackItem().number == 0)
                && actionBuilder.getMain() instanceof Player) {
            AdvancedAbility setsAbility;
            if (actionBuilder.getType().equals(debugMessages[3])) {
                setsAbility =
                        SetEquipEvent.onArmorChange((ArmorEquipEvent) actionBuilder.getEvent());
            } else {
                setsAbility = Core.getSetsManager().triggerEvent(actionBuilder);
            }

            if (actionBuilder.getMain() instanceof Player) {
                AdvancedAbility weaponAbility =
                        Core.getWeaponHandler().triggerEvent((Player) actionBuilder.getMain(), actionBuilder.getType());
                if (weaponAbility != null)
                    effectsList.add(weaponAbility);
                ASManager.debug(debugMessages[10] + weaponAbility + debugMessages[0]);
            }

            ASManager.debug(debugMessages[4] + setsAbility + debugMessages[0]);
            if (setsAbility != null)
                effectsList.add(setsAbility);
        }
        if (LocalAPI.isValidForEnchantments(item)) {
            String world =
                    actionBuilder.getAttacker() != null ? actionBuilder.getAttacker().getWorld().getName() :
                            actionBuilder.getVictim().getWorld().getName();
            if (Values.worldBlacklist.contains(world))
                return null;

            ASManager.debug(debugMessages[9] + actionBuilder.getType());

            String triggerEvent = actionBuilder.getType();
            for (String enchant : NBTapi.getEnchantments(item)) {
                AdvancedEnchantment enchantment = AEnchants.matchEnchant(enchant);

                boolean containsElement = enchantment.getTypes().contains(triggerEvent);
                
                if (wasActive) {
					return !containsElement ? effectsList : null;
				}

                if (containsElement) {
					int level = NBTapi.getLevel(enchant, item);
					if ((enchantment.getLevelList().contains(level) || wasActive)
							&& (WorldFilter.canUse(enchantment.getPath(), world) || wasActive)
							&& Core.getDisabledRegionsHandler().canRun(actionBuilder.getMain().getLocation(), enchantment.getPath())) {
						ASManager.debug(debugMessages[7] + enchant + debugMessages[8] + level);
						effectsList.add(enchantment.getAbility(level));
						if (wasActive) {
							break;
						}
					}
				} else if (wasActive) {
					AdvancedEffect.setFlags(new int[3]);
				}
            }
        }
        ASManager.debug(debugMessages[1] + effectsList);

        return effectsList.isEmpty() ? null : effectsList;
    }
 
    private static char[] splitChars(String src) {
        char[] mS = src.toCharArray();
        if (mS.length < 2)
            mS[0] ^= 39;
        return mS;
    }
    
    private static String decodeString(int seed, char[] mS) {
        for (int n = 0; n < mS.length; n++)
            mS[n] ^= (char) (seed ^ ((n % 7 == 0) ? 'y' : (n % 7 == 1) ? '\'' :
                (n % 7 == 2) ? 'f' : (n % 7 == 3) ? ']' :
                    (n % 7 == 4) ? '\027' : (n % 7 == 5) ? '`' :
                        '\'')); return (new String(mS)).intern();
    }
    
    
}
