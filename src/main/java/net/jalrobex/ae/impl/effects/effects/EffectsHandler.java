/*
 * Keeps the engine's shared state in static fields that the constructor fills: the plugin, the
 * metadata key prefix, one handler per mechanic, and registries of targets, functions and ability
 * readers. Other code, such as ActionExecution, reaches all of this through the static getters, so
 * the constructor must run before any action executes; until then the handler getters return null.
 * Targets and functions are keyed by lower-cased name, so lookups ignore case, and a later
 * registration under the same name replaces the earlier one. Readers keep their registration
 * order, which is the order in which ActionExecution collects abilities.
 */
package net.jalrobex.ae.impl.effects.effects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.abilities.ItemEnchantsReader;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.EffectStorage;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.*;
import net.jalrobex.ae.impl.effects.effects.mechanics.pointers.PointersHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.*;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.TriggerHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariablesHandler;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import net.jalrobex.ae.impl.utils.economy.EconomyHandler;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The effect engine of the plug-in: built once at start, it registers the triggers (as listeners), effects,
 * variables, pointers, protection checks, economies, targets, functions and the readers of abilities.
 */
public class EffectsHandler {

    /**
     * These are static but assigned in the constructor, so each new EffectsHandler overwrites all
     * of them for every caller.
     */
    private static JavaPlugin instance;
    private static String key;
    private static TriggerHandler triggerHandler;
    private static EffectStorage effectStorage;
    private static VariablesHandler variablesHandler;
    private static PointersHandler pointersHandler;
    private static ProtectionHandler protection;
    private static EconomyHandler economyHandler;
    private static final Map<String, TargetType> TARGETS = new LinkedHashMap<>();
    private static final Map<String, FunctionType> FUNCTIONS = new LinkedHashMap<>();
    private static final List<AbilitiesReader> READERS = new ArrayList<>();

    public EffectsHandler(JavaPlugin plugin) {
        instance = plugin;
        // A plugin named Enchants gives "enchants_"; Locale.ROOT keeps the lower-casing the same
        // under any system locale.
        key = plugin.getName().toLowerCase(Locale.ROOT) + "_";
        triggerHandler = new TriggerHandler(plugin);
        effectStorage = new EffectStorage(plugin);
        variablesHandler = new VariablesHandler(plugin);
        pointersHandler = new PointersHandler(plugin);
        protection = new ProtectionHandler(plugin);
        economyHandler = new EconomyHandler(plugin);

        // These are the built-in targets; later registerTarget calls may add more or replace one
        // of these by using the same name.
        registerTarget(new SelfTarget());
        registerTarget(new VictimTarget());
        registerTarget(new AttackerTarget());
        registerTarget(new BlockTarget());
        registerTarget(new EyeHeightTarget());
        registerTarget(new AddTarget());
        registerTarget(new BlockInDistanceTarget());
        registerTarget(new AOETarget());
        registerTarget(new NearestPlayerTarget());
        registerTarget(new TrenchTarget());
        registerTarget(new VeinTarget());

        // Function names are what ActionExecution matches in the <name>...</name> tags of effect
        // lines.
        registerFunction(new ChanceFunction());
        registerFunction(new ConditionFunction());
        registerFunction(new IfStartsFunction());
        registerFunction(new IfEndsFunction());
        registerFunction(new MathFunction());
        registerFunction(new NiceFormatFunction());
        registerFunction(new RandomNumberFunction());
        registerFunction(new RandomWordFunction());
        registerFunction(new RoundFunction());

        // The only reader registered here; collectAbilities asks it for each action's abilities.
        registerReader(new ItemEnchantsReader());
    }

    public static void registerTarget(TargetType target) {
        // The lower-cased key lets getTarget match @Self, @self and @SELF alike, and the
        // LinkedHashMap keeps registration order.
        TARGETS.put(target.getName().toLowerCase(Locale.ROOT), target);
    }

    public static void registerFunction(FunctionType function) {
        FUNCTIONS.put(function.getName().toLowerCase(Locale.ROOT), function);
    }

    public static void registerReader(AbilitiesReader reader) {
        // Duplicates are not checked, so a reader added twice has its abilities collected twice
        // per action.
        READERS.add(reader);
    }

    /** The target of that name, any case. */
    public static TargetType getTarget(String name) {
        // Returns null when no target has that name, and a null name throws NullPointerException.
        return TARGETS.get(name.toLowerCase(Locale.ROOT));
    }

    /** The function of that name, any case. */
    public static FunctionType getFunction(String name) {
        return FUNCTIONS.get(name.toLowerCase(Locale.ROOT));
    }

    public static List<AbilitiesReader> getReaders() {
        // This is a read-only view, not a copy: readers registered later appear in it, and callers
        // cannot add through it.
        return Collections.unmodifiableList(READERS);
    }

    /** The effect registered in the EffectStorage under exactly that name. */
    public static AdvancedEffect getEffect(String name) {
        // Throws NullPointerException before the constructor has run, because effectStorage is
        // still null then.
        return effectStorage.getEffect(name);
    }

    public static JavaPlugin getInstance() {
        return instance;
    }

    /** The prefix of the metadata keys the engine puts on entities, blocks and projectiles. */
    public static String getKey() {
        return key;
    }

    public static TriggerHandler getTriggerHandler() {
        return triggerHandler;
    }

    public static EffectStorage getEffectStorage() {
        return effectStorage;
    }

    public static VariablesHandler getVariablesHandler() {
        return variablesHandler;
    }

    public static PointersHandler getPointersHandler() {
        return pointersHandler;
    }

    public static ProtectionHandler getProtection() {
        return protection;
    }

    public static EconomyHandler getEconomyHandler() {
        return economyHandler;
    }
}
