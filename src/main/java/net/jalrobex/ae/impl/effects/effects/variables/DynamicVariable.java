package net.jalrobex.ae.impl.effects.effects.variables;

import java.util.HashMap;

/** The custom variables that effects set (SetVariable, InvertVariable); lines read them as %name%. */
public class DynamicVariable {

    private static final HashMap<String, String> CUSTOM_VARIABLES = new HashMap<>();

    /**
     * The live map, not a copy: any change is seen by every later line.
     */
    public static HashMap<String, String> getCustomVariables() {
        return CUSTOM_VARIABLES;
    }
}
