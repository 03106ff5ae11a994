package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.projectiles.ProjectileSource;

@SuppressWarnings("unused")
public class ShootTrigger extends AdvancedTrigger {
    public ShootTrigger() {
        super(strings[7]);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        decodeLoop:
        while (true) {
            int seed = 86;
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
                    chunkLength = '\u000e';
                    offset = -1;
                }
                seed = 114;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x72;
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
                    magicNum = 85;
                } break;
                case 1: {
                    magicNum = 1;
                } break;
                case 2: {
                    magicNum = 91;
                } break;
                case 3: {
                    magicNum = 11;
                } break;
                case 4: {
                    magicNum = 24;
                } break;
                case 5: {
                    magicNum = 52;
                } break;
                default: {
                    magicNum = 114;
                } break;
            }
            decoded[index] = (char) (chr ^ (seedValue3 ^ magicNum));
        }
        return new String(decoded).intern();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        // control-flow flag consulted while resolving the used item
        boolean flowFlag = HoldItemTrigger.flowFlag();
        if (!(event.getDamager() instanceof Projectile)) {
            return;
        }
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        if (event.getEntity().hasMetadata(strings[2])) {
            return;
        }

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
                if (flowFlag) break resolveItem;
            }
            if (!MinecraftVersion.isNew() || !(projectile instanceof Trident)) {
                return;
            }
            usedBow = TridentShootHandler.getItem(shooter.getUniqueId());
            if (usedBow == null) return;
            rollItemType = RollItemType.HAND;
            if (!flowFlag) return;
        }

        if (usedBow.getType() != Material.BOW && usedBow.getType() != Material.TRIDENT && usedBow.getType() != Material.CROSSBOW) {
            return;
        }

        if (projectile.hasMetadata(EffectsHandler.getKey() + strings[5])) {
            if (!projectile.getMetadata(EffectsHandler.getKey() + strings[5]).get(0).asBoolean()) {
                return;
            }
        }

        Player target = (Player) event.getEntity();

        boolean overHit = projectile.getLocation().getY() - target.getLocation().getY() > 1.45;

        executionBuilder().setAttacker(shooter)
                .processVariables(new String[]{strings[6] + overHit,
                        strings[3] + (projectile instanceof Arrow ? strings[1] : strings[4])})
                .setVictim(target).setAttackerMain(true)
                .setEvent(event).setItemType(rollItemType).setItem(usedBow)
                .buildAndExecute();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        // control-flow flag consulted while resolving the slot
        boolean flowFlag = HoldItemTrigger.flowFlag();
        boolean powerfulEnough = event.getForce() >= .5f;
        event.getProjectile().setMetadata(EffectsHandler.getKey() + strings[5], new FixedMetadataValue(EffectsHandler.getInstance(), powerfulEnough));
        EquipmentSlot slot = EquipmentSlot.HAND;

        if (MinecraftVersion.getVersionNumber() < 1_16_0) {
            resolveSlot:
            {
                if (event.getEntity() instanceof Player) {
                    slot = RollItemType.getHand((Player) event.getEntity(), event.getBow()).getSlot();
                    if (flowFlag) break resolveSlot;
                    AdvancedEffect.setFlowKeys(new int[5]);
                }
                if (event.getEntity().getEquipment() != null) {
                    slot = event.getEntity().getEquipment().getItemInMainHand().equals(event.getBow()) ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND;
                    if (!flowFlag) slot = event.getHand();
                }
            }
        } else {
            slot = event.getHand();
        }
        event.getProjectile().setMetadata(EffectsHandler.getKey() + strings[0], new FixedMetadataValue(EffectsHandler.getInstance(), RollItemType.getFromEquipment(slot)));
    }
}
