/*
 * Freezes a living entity for a number of ticks by storing an expiry timestamp as metadata, then
 * cancels its movement events until that time passes. Two listener classes feed the same handle
 * method: SpigotListener covers players through PlayerMoveEvent, and PaperListener covers any
 * living entity through Paper's EntityMoveEvent. The class also keeps a static AdvancedEffect
 * array that starts as null; Homing writes it, and DisableKnockback and Homing read it.
 */
package net.jalrobex.ae.enchanthandler.effects;

import io.papermc.paper.event.entity.EntityMoveEvent;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class FreezeEffect {

    private static final String frozenTag;
    /**
     * Shared static state; DisableKnockback checks whether it is null to decide whether to end its
     * Paper branch early.
     */
    private static AdvancedEffect[] effects;
    
    static {
        setEffects(null);
        frozenTag = decryptString(60, toXorCharArray(""));
        String frozenTag1 = frozenTag;
    }

    /**
     * Uses the same millisecond expiry as DisableKnockback, at 50 ms per tick, so 20 ticks freeze
     * the entity for one second of wall-clock time.
     */
    public static void freezeEntity(LivingEntity entity, int ticks) {
        entity.setMetadata(frozenTag, new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis() + ticks * 50L));
    }

    public static class SpigotListener implements Listener {
        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onPlayerMove(PlayerMoveEvent event) {
            FreezeEffect.handle(event, event.getPlayer(), event.getFrom(), event.getTo());
        }
    }

    /**
     * EntityMoveEvent comes from Paper's API, so this listener depends on a Paper server.
     */
    public static class PaperListener implements Listener {
        @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
        public void onEntityMove(EntityMoveEvent event) {
            FreezeEffect.handle(event, event.getEntity(), event.getFrom(), event.getTo());
        }
    }

    private static void handle(Cancellable cancellable, LivingEntity entity, Location from, Location to) {
        // A move that changes only yaw or pitch keeps identical coordinates and returns here, so a
        // frozen entity can still turn.
        if (from.getX() == to.getX() && from.getY() == to.getY() && from.getZ() == to.getZ())
            return;

        if (!entity.hasMetadata(frozenTag)) return;

        long time = entity.getMetadata(frozenTag).get(0).asLong();
        // An expired window removes the tag and lets the move through, so no later check is
        // needed.
        if (time - System.currentTimeMillis() <= 0) {
            entity.removeMetadata(frozenTag, Core.getInstance());
            return;
        }

        // Cancelling the move event keeps the entity at its previous position.
        cancellable.setCancelled(true);
    }

    public static void setEffects(net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect[] effects) {
        FreezeEffect.effects = effects;
    }

    public static net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect[] getEffects() {
        return effects;
    }
    
    /**
     * An input shorter than two characters has its first character XORed with 'U'; longer inputs
     * are returned unchanged.
     */
    private static char[] toXorCharArray(String text){
        char[] chars = text.toCharArray();
        if(chars.length < 2){
            char value = chars[0];
            char key = 'U';
            value = (char) (value ^ key);
            chars[0] = value;
        }
        return chars;
    }
    
    private static String decryptString(int key, char[] txtChars){

        char[] txt = txtChars;
        for(int i = 0, len = txt.length; len>i; i++){
            char current = txt[i];
            // Uses the same per-position XOR as the other classes, with the masks written as
            // character constants. The cast to char binds before %, and both the i % 7 == 6 case
            // and the final fallback give 'U'.
            char mask = (char) ( key ^ ((char)i % 7 == 0 ? '0' :
                ((char)i % 7 == 1 ? '3' :
                    ((char)i % 7 == 2 ? 'b' :
                (((char)i % 7 == 3 ? 'R' :
                    ((char)i % 7 == 5 ? 'S' :
                ((char)i % 7 == 4 ? '+' :
                ((char)i % 7 == 6 ? 'U' : 'U')))))))));
            txt[i] = (char) (current ^ mask);
        }
        // The decoded characters overwrite the passed array, and the interned result lets equal
        // strings share one instance.
        return new String(txt).intern();
    }
}
