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
import org.bukkit.event.entity.EntityDeathEvent;

public class KillMobTrigger extends AdvancedTrigger{

    public KillMobTrigger(){
        super(STRINGS[3]);
        setDescription(STRINGS[2]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobDeath(EntityDeathEvent e){
        boolean multiTrigger = HoldItemTrigger.isMultiTrigger();

        LivingEntity attacker;
        if(e.getEntity() instanceof Player) return;

        if(e.getEntity().hasMetadata(STRINGS[0])) return;

        EntityDamageEvent lastDamageCause = e.getEntity().getLastDamageCause();
        if(!(lastDamageCause instanceof EntityDamageByEntityEvent)) return;
        EntityDamageByEntityEvent damageByEntityEvent = (EntityDamageByEntityEvent) lastDamageCause;

        if(!(damageByEntityEvent.getDamager() instanceof LivingEntity)){
            if(!(damageByEntityEvent.getDamager() instanceof Arrow)) return;
            if(!(((Arrow) damageByEntityEvent.getDamager()).getShooter() instanceof LivingEntity)) return;
            if(!multiTrigger) return;
        }
        if(damageByEntityEvent.getDamager() instanceof Arrow){
            attacker = (LivingEntity)((Arrow) damageByEntityEvent.getDamager()).getShooter();
            if(!multiTrigger){
                attacker = (LivingEntity)damageByEntityEvent.getDamager();
            }
        } else{
            attacker = (LivingEntity)damageByEntityEvent.getDamager();
        }
        LivingEntity defender = e.getEntity();
        if(attacker == null) return;
        if(attacker.isDead() || !attacker.isValid()) return;

        for(StackItem stackItem : GetAllRollItems.getMainItems(attacker)){
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(defender)
                    .processVariables(STRINGS[1] + e.getDroppedExp())
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            if(!multiTrigger){
                break;
            }
        }
    }

    private static final String[] STRINGS;
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer: while (true) {
            int key = 94;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decode(key, prepare(chunk));
                switch (pass) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        STRINGS = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // second table, decoded with another key
                        data = "";
                        dataLength = "".length();
                        chunkLength = '.';
                        pos = -1;
                        break;
                }
                key = 82;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] prepare(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // XOR-decodes a string table entry with the given key
    private static String decode(int key, char[] chars){
        int length = chars.length;
        for(int i = 0; length > i; ++i){
            switch (i % 7){
                case 0:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'I');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ (char)key ^ '\u000e');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ (char)key ^ '\u0010');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'd');
                    break;
                case 4:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 21);
                    break;
                case 5:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'L');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ (char)key ^ '\f');
                    break;
            }
        }
        String result = new String(chars);

        return result.intern();
    }
}
