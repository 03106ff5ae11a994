/*
 * Tells whether a living entity is a MythicMobs mob, through the MythicMobs API helper.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import io.lumine.mythic.bukkit.MythicBukkit;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.LivingEntity;

public class MythicMobsHook extends PluginHookInstance {

    public MythicMobsHook(String pluginName) {
        super(pluginName);
    }

    public boolean isMythicMob(LivingEntity entity) {
        return MythicBukkit.inst().getAPIHelper().isMythicMob(entity);
    }
}
