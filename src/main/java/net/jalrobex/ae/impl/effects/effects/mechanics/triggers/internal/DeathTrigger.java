package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DeathTrigger extends AdvancedTrigger {

    private static final String[] messages;

    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            int key = 115;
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
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                key = 63;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public DeathTrigger() {
        super(messages[3]);

        setComboEnabled(true);
        setDescription(messages[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDeath(EntityDamageByEntityEvent event) {
        boolean firstOnly = HoldItemTrigger.stopAfterFirstItem();
        if (event.getCause().name().contains(messages[0]))
            return;
        if(!(event.getEntity() instanceof LivingEntity))
            return;
        if(!(event.getDamager() instanceof LivingEntity))
            return;
        if (event.getEntity().hasMetadata(messages[2]))
            return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        LivingEntity attacker = (LivingEntity) event.getDamager();
        LivingEntity defender = (LivingEntity) event.getEntity();

        if (defender.getHealth() - event.getFinalDamage() > 0) return;

        if (defender instanceof Player) {
            Player player = (Player) defender;
            if (ASManager.hasTotem(player))
                return;
        }

        for (StackItem stackItem : GetAllRollItems.getInventoryItems(defender)) {
            // items of type OTHER only fire when soulbound
            boolean soulboundRequired = stackItem.rollItemType.equals(RollItemType.OTHER);

            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(defender)
                    .setStackItem(stackItem)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .setSoulboundOnly(soulboundRequired)
                    .buildAndExecute();

            if (firstOnly)
                break;
        }

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7f;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ new int[] {124, 38, 81, 75, 12, 32, 127,}[j % 7]));
        }
        return new String(chars).intern();
    }
}
