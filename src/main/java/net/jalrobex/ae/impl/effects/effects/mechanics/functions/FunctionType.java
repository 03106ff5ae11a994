package net.jalrobex.ae.impl.effects.effects.mechanics.functions;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import org.bukkit.entity.LivingEntity;

/** A function of an effect line, {@code <name>content</name>}, replaced by what parse returns for the content. */
public interface FunctionType {

    /** A result holding this stops the effect line. */
    String STOP = "%stop%";

    String getName();

    /**
     * content is the text between the tags. The return value takes the function's place in the
     * line.
     */
    String parse(String content, LivingEntity entity, ExecutionTask task);
}
