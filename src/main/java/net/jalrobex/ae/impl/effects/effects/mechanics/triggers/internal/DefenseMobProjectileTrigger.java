package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class DefenseMobProjectileTrigger extends AdvancedTrigger {

    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer:
        while (true) {
            int key = 48;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // second encoded block, read with another key
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        offset = -1;
                        break;
                }
                key = 106;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public DefenseMobProjectileTrigger() {
        super(messages[2]);
        setDescription(messages[4]);
        setComboEnabled(true);
    }


    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
        boolean allItems = HoldItemTrigger.iterateAllItems();
        if (!(e.getDamager() instanceof Projectile))
            return;

        Projectile projectile = (Projectile) e.getDamager();
        ProjectileSource shooter = projectile.getShooter();
        if (!(shooter instanceof LivingEntity))
            return;

        if (shooter instanceof Player)
            return;

        if (!(e.getEntity() instanceof LivingEntity))
            return;

        if (e.getEntity().hasMetadata(messages[6]))
            return;

        if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        LivingEntity attacker = (LivingEntity) shooter;
        LivingEntity defender = (LivingEntity) e.getEntity();

        if (defender.getHealth() - e.getFinalDamage() <= 0)
            return;

        addCombo(defender.getUniqueId());
        // projectile is more than 1.45 blocks above the defender's feet
        boolean strong = projectile.getLocation().getY() - defender.getLocation().getY() > 1.45;

        for (StackItem stackItem : GetAllRollItems.getMainItems(defender)) {
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(defender)
                    .setStackItem(stackItem)
                    .setAttackerMain(false)
                    .processVariables(new String[] {
                            messages[1] + strong,
                            messages[0] + (projectile instanceof Arrow ? messages[3] : messages[5])
                    })
                    .setAttackerMain(false)
                    .setEvent(e)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();

            if (!allItems)
                break;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x61;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ new int[] {119, 70, 1, 105, 89, 10, 97,}[j % 7]));
        }
        return new String(chars).intern();
    }

}
