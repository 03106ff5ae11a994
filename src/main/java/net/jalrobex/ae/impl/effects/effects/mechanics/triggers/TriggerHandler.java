/*
 * Keeps every ability trigger in a name-keyed map and registers each one with the server as an
 * event listener of the plug-in. The constructor registers the built-in triggers, and register can
 * add more later. Other code reads the map through getTriggers, getTriggersAsString and isValid.
 * Registering a second trigger under the same name replaces the first in the map, but both stay
 * registered as listeners.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.*;
import org.bukkit.plugin.java.JavaPlugin;

/** The triggers by name, each registered as a listener of the plug-in. */
public class TriggerHandler {

    /**
     * A LinkedHashMap keeps registration order, so both getters list the triggers in the order of
     * the constructor's calls.
     */
    private final Map<String, AdvancedTrigger> triggers = new LinkedHashMap<>();

    public TriggerHandler(JavaPlugin plugin) {
        register(plugin, new ArrowHitTrigger());
        register(plugin, new AttackTrigger());
        register(plugin, new AttackMobTrigger());
        register(plugin, new BowFireTrigger());
        register(plugin, new CatchFishTrigger());
        register(plugin, new DeathTrigger());
        register(plugin, new DefenseTrigger());
        register(plugin, new DefenseMobTrigger());
        register(plugin, new DefenseProjectileTrigger());
        register(plugin, new DefenseMobProjectileTrigger());
        register(plugin, new EatTrigger());
        register(plugin, new ElytraFlyTrigger());
        register(plugin, new ExplosionTrigger());
        register(plugin, new HookEntityTrigger());
        register(plugin, new ItemBreakTrigger());
        register(plugin, new JoinTrigger());
        register(plugin, new JumpTrigger());
        register(plugin, new KillMobTrigger());
        register(plugin, new KillPlayerTrigger());
        register(plugin, new MiningTrigger());
        register(plugin, new PassiveDeathTrigger());
        register(plugin, new ShieldBlockTrigger());
        register(plugin, new ShootTrigger());
        register(plugin, new ShootMobTrigger());
        register(plugin, new StruckTrigger());
        register(plugin, new SwingTrigger());
        register(plugin, new HoldItemTrigger());
        register(plugin, new ArmorWearTrigger());
    }

    /**
     * Adds the trigger to the map under the name it reports and registers it as a listener, so its
     * event handlers start firing at once.
     */
    public void register(JavaPlugin plugin, AdvancedTrigger trigger) {
        triggers.put(trigger.getTriggerName(), trigger);
        plugin.getServer().getPluginManager().registerEvents(trigger, plugin);
    }

    /**
     * A read-only view of the live map, so triggers registered later also appear in it.
     */
    public Collection<AdvancedTrigger> getTriggers() {
        return Collections.unmodifiableCollection(triggers.values());
    }

    /**
     * A fresh copy of the names, so the caller may change the list without touching the map.
     */
    public List<String> getTriggersAsString() {
        return new ArrayList<>(triggers.keySet());
    }

    /**
     * Exact, case-sensitive lookup: "hold_item" does not match "HOLD_ITEM".
     */
    public boolean isValid(String name) {
        return triggers.containsKey(name);
    }
}
