package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ArrowHitTrigger extends AdvancedTrigger {

    private static final String[] encodedStrings;

    public ArrowHitTrigger() {
        super(encodedStrings[4]);
        setDescription(
                encodedStrings[2]
        );

    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHit(ProjectileHitEvent event) {

        boolean all = HoldItemTrigger.processAllItems();

        if (!(event.getEntity().getShooter() instanceof LivingEntity)) {
            return;
        }
        LivingEntity shooter = (LivingEntity) event.getEntity().getShooter();
        LivingEntity victim = event.getHitEntity() instanceof LivingEntity ? (LivingEntity) event.getHitEntity() : null;
        if (victim == null && event.getHitBlock() == null) {
            return;
        }
        Location location = (victim != null ? victim.getLocation()
                : event.getHitBlock() != null ? event.getHitBlock().getLocation() : event.getEntity().getLocation());

        for (StackItem item : GetAllRollItems.getMainItems(shooter)) {
            executionBuilder()
                    .setAttacker(shooter)
                    .processVariables(
                            encodedStrings[6] + (location.getX() + 0.5) + "" + (location.getY() + 0.5) + "" + (location.getZ() + 0.5),
                            encodedStrings[0] + (location.getX() + 0.5),
                            encodedStrings[1] + (location.getY() + 0.5),
                            encodedStrings[7] + (location.getZ() + 0.5),
                            encodedStrings[5] + (event.getHitBlock() != null ? event.getHitBlock().getType().name() : encodedStrings[3])
                    )
                    .setVictim(victim)
                    .setAttackerMain(true)
                    .setStackItem(item)
                    .setEvent(event)
                    .setBlock(event.getHitBlock())
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();

            if (!all) {
                break;
            }
        }

    }

    // Decodes the string table in two segments, each with its own key.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        outer:
        while (true) {
            int key = 90;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int segment = -1;
            while (true) {
                String value = decryptString(key, decodeChars(chunk));
                switch (segment) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000f';
                        position = -1;
                        break;
                }
                key = 15;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                segment = 0;
            }
        }
        encodedStrings = decoded;
    }

    private static char[] decodeChars(String encodedString) {
        char[] eChars = encodedString.toCharArray();
        if (eChars.length < 2) { eChars[0] = (char) (eChars[0] ^ 'E'); }
        return eChars;
    }

    private static String decryptString(int key, char[] eChars) {
        for (int i = 0, stringLength = eChars.length; i < stringLength; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 69;
                    break;
            }
            eChars[i] = (char) (eChars[i] ^ key ^ mask);
        }
        return new String(eChars).intern();
    }

}
