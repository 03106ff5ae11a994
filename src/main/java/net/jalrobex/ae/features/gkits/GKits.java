package net.jalrobex.ae.features.gkits;

/** Whether the gkits feature is switched on (set from the GKITS file on reload). */
public class GKits {

    /**
     * False until setStatus is called.
     */
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setStatus(boolean status) {
        enabled = status;
    }
}
