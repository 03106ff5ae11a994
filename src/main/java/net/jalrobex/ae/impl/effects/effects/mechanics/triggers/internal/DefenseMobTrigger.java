package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DefenseMobTrigger extends AdvancedTrigger {

    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(120, toChars(encoded.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public DefenseMobTrigger() {
        super(messages[0]);
        setDescription(messages[2]);
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        boolean firstOnly = HoldItemTrigger.stopAfterFirstItem();
        if(!(event.getEntity() instanceof LivingEntity)) return;
        if (event.getEntity().hasMetadata(messages[1])) return;
        if(!(event.getDamager() instanceof LivingEntity)) return;
        if(event.getDamager() instanceof Player) return;

        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        LivingEntity attacker = (LivingEntity) event.getDamager();
        LivingEntity defender = (LivingEntity) event.getEntity();

        if(defender.getHealth() - event.getFinalDamage() <= 0) return;

        if (defender instanceof Player) {
            Player player = (Player) defender;

            if (player.isBlocking() && event.getFinalDamage() <= 0) return;
        }

        resetCombo(defender.getUniqueId());
        for (StackItem stackItem : GetAllRollItems.getMainItems(defender)) {
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(defender)
                    .setStackItem(stackItem)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();

            if (firstOnly)
                break;
        }

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x11;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ new int[] {102, 44, 92, 84, 46, 92, 17,}[j % 7]));
        }
        return new String(chars).intern();
    }

}
