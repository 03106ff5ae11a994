/*
 * Lets other code suppress knockback on a living entity for a number of ticks by storing an expiry
 * timestamp as metadata. A MONITOR-priority damage listener then acts on entities still inside
 * that window and drops expired entries the first time damage arrives after expiry. On Paper at
 * version number 1120 or above, KnockbackListener cancels the knockback directly and the handler
 * stops there when FreezeEffect holds no effects. Otherwise velocity is zeroed by a scheduled
 * task.
 */
package net.jalrobex.ae.enchanthandler.effects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class DisableKnockback implements Listener {

    private static final String tag;
    static {
        tag = decryptString(118, toXorCharArray(""));
        String tag1 = tag;
    }

    /**
     * The expiry is in milliseconds, with each tick converted at 50 ms; the 50L makes the product
     * a long so large tick counts cannot overflow int. For example, 40 ticks set an expiry 2000 ms
     * from now.
     */
    public static void disableKnockback(LivingEntity entity, int ticks) {
        entity.setMetadata(tag, new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis() + ticks * 50L));
    }

    /**
     * MONITOR with ignoreCancelled means this runs after other handlers and skips damage that one
     * of them already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
    // Read before any early return; a null value is what makes the Paper branch stop after
    // cancelling knockback.
    AdvancedEffect[] effects = FreezeEffect.getEffects();
        if (!(event.getEntity() instanceof LivingEntity))
            return;

        LivingEntity entity = (LivingEntity) event.getEntity();
        if (!entity.hasMetadata(tag))
            return;

        // Only the first metadata value under the tag is read, as the expiry timestamp.
        long time = entity.getMetadata(tag).get(0).asLong();
        // Zero or negative remaining time means the window is over, so the tag is dropped and this
        // hit keeps its normal knockback.
        if (time - System.currentTimeMillis() <= 0) {
            entity.removeMetadata(tag, Core.getInstance());
            return;
        }

        if (MinecraftVersion.isPaper() && MinecraftVersion.getVersionNumber() >= 1120) {
            KnockbackListener.cancelKnockback(entity);
            if (effects == null)
                return;
        }

        // Zeroing is handed to SchedulerUtils.runTaskLater rather than applied inside the handler.
        SchedulerUtils.runTaskLater(() -> entity.setVelocity(new Vector(0.0F, 0.0F, 0.0F)));
    }
    
    /**
     * An input shorter than two characters has its first character XORed with 'Y'; longer inputs
     * are returned unchanged.
     */
    private static char[] toXorCharArray(String text){
        char[] chars = text.toCharArray();
        if(chars.length < 2){
            char value = chars[0];
            char key = 'Y';
            value = (char) (value ^ key);
            chars[0] = value;
        }
        return chars;
    }
    /**
     * Each character is XORed in place with key ^ mask, with the mask chosen by position modulo 7,
     * then the result is interned.
     */
    private static String decryptString(int key, char[] txtChars){
         int len = txtChars.length;
         char[] txt = txtChars;
         int pos = 0;
        while (len > pos) {
            int salt = key;
            int index = pos;
            char current = txt[index];
            int mask = 0;
            switch(pos % 7)
            {
            case 4: 
                mask = 19;
            break;
            case 0: 
                mask = 88;
            break;
            case 2: 
                mask = 47;
            break;
            case 3: 
                mask = 52;
            break;
            case 1: 
                mask = 84;
            break;
            case 6: 
                mask = 89;
            break;
            case 5: 
                mask = 73;
            break;
            }
            txt[index] = ((char)(current ^ (salt ^ mask)));
            pos += 1;
        }
        String result = new String(txt);
          return result.intern();
    }
}
