package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

import java.util.HashMap;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;

/** A target of an effect line, {@code @Name} or {@code @Name{key=value,...}}, looked up by its name. */
public abstract class TargetType {

    private final String name;

    public TargetType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The targets for the line; data is the text between the braces, null without braces. */
    public abstract TargetResults getTargets(String line, String data, ExecutionTask task);

    /** Reads {@code key=value} pairs split by commas; unknown keys are left out. */
    protected HashMap<TargetArgument, String> classifyTarget(String data) {
        HashMap<TargetArgument, String> arguments = new HashMap<>();
        // Without braces there are no arguments, so every key reads as absent.
        if (data == null) {
            return arguments;
        }
        for (String pair : data.split(",")) {
            // Split at the first '=' only, so a value may itself hold '=': "a=b=c" gives key a and
            // value "b=c".
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            try {
                // Keys match TargetArgument names in any case; a repeated key keeps its last
                // value.
                arguments.put(TargetArgument.valueOf(keyValue[0].trim().toUpperCase(Locale.ROOT)), keyValue[1].trim());
            } catch (IllegalArgumentException ignored) {
                // not a target argument
            }
        }
        return arguments;
    }

    protected TargetResults noTarget() {
        return TargetResults.builder().build();
    }
}
