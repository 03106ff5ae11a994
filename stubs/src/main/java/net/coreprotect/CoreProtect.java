// Stand-in for CoreProtect's CoreProtect (the plug-in's main class).
package net.coreprotect;

import org.bukkit.plugin.java.JavaPlugin;

public class CoreProtect extends JavaPlugin {

    private final CoreProtectAPI api = new CoreProtectAPI(this);

    public CoreProtectAPI getAPI() {
        return api;
    }
}
