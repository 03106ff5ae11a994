package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class ShootMobTrigger extends AdvancedTrigger {
    public ShootMobTrigger() {
        super(strings[2]);
        setDescription(strings[5]);
        setComboEnabled(true);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        decodeLoop:
        while (true) {
            int seed = 66;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(seed, toXorChars(chunk));
                if (stage == 0) {
                    decoded[index++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        break decodeLoop;
                    }
                } else {
                    decoded[index++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue decodeLoop;
                    }
                    // switch over to the second encoded block
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u0012';
                    offset = -1;
                }
                seed = 126;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x37;
        return chars;
    }

    private static String decodeChars(int seedValue, char[] chars) {
        int seedValue2 = seedValue;
        char[] decoded = chars;
        int length = chars.length;
        char[] chars2 = decoded;
        int seedValue3 = seedValue2;
        for(int index = 0; index < length; index++) {
            char chr = chars2[index];
            int magicNum;
            switch (index % 7) {
                case 0: {
                    magicNum = 8;
                } break;
                case 1: {
                    magicNum = 51;
                } break;
                case 2: {
                    magicNum = 77;
                } break;
                case 3: {
                    magicNum = 125;
                } break;
                case 4: {
                    magicNum = 117;
                } break;
                case 5: {
                    magicNum = 20;
                } break;
                default: {
                    magicNum = 55;
                } break;
            }
            decoded[index] = (char) (chr ^ (seedValue3 ^ magicNum));
        }
        return new String(decoded).intern();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        // control-flow flag consulted while resolving the used item
        boolean flowFlag = HoldItemTrigger.altFlowFlag();
        if (!(event.getDamager() instanceof Projectile)) {
            return;
        }
        if (event.getEntity() instanceof Player) {
            return;
        }
        if (event.getEntity().hasMetadata(strings[6])) {
            return;
        }
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        Projectile projectile = (Projectile) event.getDamager();

        ProjectileSource projectileSource = projectile.getShooter();
        if (!(projectileSource instanceof LivingEntity)) {
            return;
        }

        LivingEntity shooter = (LivingEntity) projectileSource;
        ItemStack usedBow = null;
        RollItemType rollItemType = null;
        resolveItem:
        {
            if (projectile instanceof Arrow) {
                if (!projectile.hasMetadata(EffectsHandler.getKey() + strings[0])) {
                    return;
                }
                rollItemType = (RollItemType) projectile.getMetadata(EffectsHandler.getKey() + strings[0]).get(0).value();
                usedBow = shooter.getEquipment().getItem(rollItemType.getSlot());
                if (!flowFlag) break resolveItem;
            }
            if (!MinecraftVersion.isNew() || !(projectile instanceof Trident)) {
                return;
            }
            usedBow = TridentShootHandler.getItem(shooter.getUniqueId());
            if (usedBow == null) return;
            rollItemType = RollItemType.HAND;
            if (flowFlag) return;
        }

        if (!(usedBow.getType() == Material.BOW ||
                (MinecraftVersion.isNew() && (usedBow.getType() == Material.TRIDENT || usedBow.getType() == Material.CROSSBOW)))
        ) {
            return;
        }

        if (projectile.hasMetadata(EffectsHandler.getKey() + strings[7])) {
            if (!projectile.getMetadata(EffectsHandler.getKey() + strings[7]).get(0).asBoolean()) {
                return;
            }
        }

        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }

        LivingEntity target = (LivingEntity) event.getEntity();

        boolean overHit = event.getDamager().getLocation().getY() - target.getLocation().getY() > 1.45;

        addCombo(shooter.getUniqueId());
        executionBuilder().setAttacker(shooter)
                .processVariables(new String[]{strings[4] + overHit,
                        strings[1] + (projectile instanceof Arrow ? strings[3] : strings[8])})
                .setVictim(target).setAttackerMain(true)
                .setEvent(event).setItemType(rollItemType).setItem(usedBow)
                .buildAndExecute();
    }

}
