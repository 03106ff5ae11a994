package net.jalrobex.ae;

import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    private static Core instance;

    public static Core getInstance() {
        return instance;
    }

    public static String getPluginVersion() {
        return instance.getDescription().getVersion();
    }

    @Override
    public void onEnable() {
        instance = this;
        getDataFolder().mkdirs();
    }

    @Override
    public void onDisable() {
    }
}
