// Stand-in for CoreProtect's CoreProtectAPI.
package net.coreprotect;

public class CoreProtectAPI {

    /** The version of the API this stand-in stands for. */
    private static final int API_VERSION = 9;

    private final CoreProtect plugin;

    CoreProtectAPI(CoreProtect plugin) {
        this.plugin = plugin;
    }

    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    public int APIVersion() {
        return API_VERSION;
    }
}
