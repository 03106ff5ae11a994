/*
 * Reports whether a block break event came from mcMMO itself and adds mcMMO skill experience, both
 * through mcMMO's API.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

public class McMMOHook extends PluginHookInstance {

    public McMMOHook(String pluginName) {
        super(pluginName);
    }

    /** Whether mcMMO fired this break itself (tree feller, super breaker ...) rather than the player. */
    public boolean isFakeBlockBreak(BlockBreakEvent event) {
        return event instanceof FakeBlockBreakEvent;
    }

    public void addSkillExperience(Player player, String skill, int amount) {
        // The skill is passed by name as given, without checking it here.
        ExperienceAPI.addXP(player, skill, amount);
    }
}
