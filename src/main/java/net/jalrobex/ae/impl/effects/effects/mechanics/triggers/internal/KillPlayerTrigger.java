package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class KillPlayerTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[4];
        int next = decodeSegment("", '\u000b', 27, decoded, 0);
        decodeSegment("", '\t', 52, decoded, next);
        STRINGS = decoded;
    }

    public KillPlayerTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
        setComboEnabled(true);
    }
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDamageByEntityEvent event) {
        boolean flowFlag = HoldItemTrigger.flowFlag();
        if (!(event.getEntity() instanceof Player)) return;
        if (event.getEntity().hasMetadata(STRINGS[2])) return;
        if (!(event.getDamager() instanceof LivingEntity)) {
            if (!(event.getDamager() instanceof Arrow)) return;
            if (!(((Arrow)event.getDamager()).getShooter() instanceof LivingEntity)) return;
            if (!flowFlag) return;
        }

        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        LivingEntity attacker = event.getDamager() instanceof Arrow ? (LivingEntity)((Arrow) event.getDamager()).getShooter() : (LivingEntity) event.getDamager();
        if (!flowFlag && event.getDamager() instanceof Arrow) attacker = (LivingEntity) event.getDamager();
        if (attacker == null) return;

        Player victim = (Player) event.getEntity();

        if (victim.getHealth() - event.getFinalDamage() > 0) {
            return;
        }
         if (victim.isBlocking() && event.getFinalDamage() <= 0.0) {
            return;
        }
        ItemStack weapon = victim.getEquipment().getItemInMainHand();
        ItemStack offhand = victim.getEquipment().getItemInOffHand();
        if (weapon.getType().name().equalsIgnoreCase(STRINGS[3]) || offhand.getType().name().equalsIgnoreCase(STRINGS[3])) {
            return;
        }
        this.resetCombo(victim.getUniqueId());
        for (StackItem stackItem : GetAllRollItems.getMainItems(attacker)) {
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(victim)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            if (!flowFlag) break;
        }
    }

    // Reads length-prefixed entries from data; the first entry's length is passed in
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decode(key, toChars(data.substring(pos, pos + length)));
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
