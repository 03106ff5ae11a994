/*
 * Gives the entity the potion named by the first argument, at the amplifier in the second.
 * Permanent actions add the potion at PERMANENT_LENGTH on apply and remove it on removal. Other
 * actions use the third argument as the duration, or PERMANENT_LENGTH when it is absent.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ApplyPotionEffect extends AdvancedEffect {

    private static final int PERMANENT_LENGTH = Integer.MAX_VALUE;

    public ApplyPotionEffect(JavaPlugin plugin) {
        super(plugin, "APPLY_POTION", "", "");
        addArgument(0, PotionEffectType.class);
        addArgument(1, Integer.class);
    }

    /** The duration, in ticks, of a potion effect that lasts while the item is worn or held. */
    public static int getPermanentLength() {
        return PERMANENT_LENGTH;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Both the potion name and the amplifier are required. With fewer than two arguments it
        // returns false.
        if (args.length < 2) return false;

        PotionEffectType type = PotionEffectMatcher.matchPotion(args[0]);
        // A name that PotionEffectMatcher cannot match returns false, and no potion is applied.
        if (type == null) return false;

        int amplifier = ASManager.parseInt(args[1]);
        if (task.getBuilder().isPermanent()) {
            if (task.getBuilder().isRemoved()) {
                // Removal clears every effect of this type on the entity, whatever its source.
                entity.removePotionEffect(type);
                return true;
            }
            entity.addPotionEffect(new PotionEffect(type, PERMANENT_LENGTH, amplifier));
            return true;
        }
        // With three arguments and a third of 200, the potion lasts 200 ticks. With only two
        // arguments, it gets Integer.MAX_VALUE ticks, just as a permanent action does.
        int duration = args.length > 2 ? ASManager.parseInt(args[2]) : PERMANENT_LENGTH;
        entity.addPotionEffect(new PotionEffect(type, duration, amplifier));
        return true;
    }
}
