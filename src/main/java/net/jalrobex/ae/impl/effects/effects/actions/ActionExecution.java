package net.jalrobex.ae.impl.effects.effects.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.api.EffectActivationEvent;
import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.api.EffectsActivateEvent;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.conditions.ConResult;
import net.jalrobex.ae.impl.effects.effects.conditions.ConditionType;
import net.jalrobex.ae.impl.effects.effects.conditions.Fractor;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.effects.effects.mechanics.pointers.PointersHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariablesHandler;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import net.jalrobex.ae.impl.effects.effects.utils.Combo;
import net.jalrobex.ae.impl.effects.effects.variables.Variables;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

/**
 * Runs one action: the abilities the readers find for the builder, each behind its conditions and chance and a
 * cancellable AbilityPreactivateEvent, then each effect line of the ability, behind a cancellable
 * EffectActivationEvent (the public API's).
 * <p>
 * An effect line is {@code EFFECT:arg:arg... @Target{key=value,...}}. Before it is split, trigger pointers
 * are resolved (PointersHandler), variables replaced (the builder's, the custom ones, VariablesHandler's) and
 * functions {@code <name>content</name>} replaced by their result, innermost first (the content, which may
 * compare with {@code <}, runs up to the matching closing tag); a line that then holds
 * {@link FunctionType#STOP} is skipped. Without a target the effect runs on the main entity, a block effect on
 * the builder's block when there is one.
 */
public class ActionExecution {

    /**
     * Matches only a tag whose content holds no other opening tag, so nested functions resolve
     * innermost first. \1 makes the closing name equal the opening one. Example:
     * <round><math>1/3</math></round> resolves math first, then round on its result.
     */
    private static final Pattern FUNCTION = Pattern.compile("<([A-Za-z]+)>((?:(?!<[A-Za-z]+>).)*?)</\\1>");
    private static final Pattern TARGET = Pattern.compile("(?:^|\\s)@([A-Za-z]+)(?:\\{([^}]*)})?");
    private static final String COMBO = "%combo%";
    /**
     * For each entity, maps a lower-case ability name or prefix to the time in milliseconds until
     * which it stays disabled. Expired entries are pruned when the entity is looked up.
     */
    private static final Map<UUID, Map<String, Long>> DISABLED_ABILITIES = new ConcurrentHashMap<>();

    private final ActionExecutionBuilder builder;

    ActionExecution(ActionExecutionBuilder builder) {
        this.builder = builder;
    }

    public ActionExecutionBuilder getBuilder() {
        return builder;
    }

    /** Stops the abilities whose name is the given name, or starts with it and a separator, for some seconds. */
    public static void addDisabledAbility(UUID uuid, String ability, int seconds) {
        // seconds * 1000L multiplies in long, so a large value of seconds cannot overflow int.
        // Example: 5 gives now + 5000 ms. Calling again for the same name replaces the end time.
        DISABLED_ABILITIES.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>())
                .put(ability.toLowerCase(Locale.ROOT), System.currentTimeMillis() + seconds * 1000L);
    }

    static boolean isDisabled(UUID uuid, String abilityName) {
        Map<String, Long> disabled = DISABLED_ABILITIES.get(uuid);
        if (disabled == null || abilityName == null) {
            return false;
        }
        String name = abilityName.toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        // Expired entries are removed first, so an ability runs again as soon as its time has
        // passed. The entity's map itself stays, even when empty.
        disabled.values().removeIf(until -> until <= now);
        for (String prefix : disabled.keySet()) {
            // A prefix also matches when the name goes on past it with a character that is not a
            // letter or digit, e.g. "fire" disables "fire-2" but not "fireball". charAt cannot go
            // out of range, because the name is longer than the prefix whenever equals failed.
            if (name.equals(prefix)
                    || name.startsWith(prefix) && !Character.isLetterOrDigit(name.charAt(prefix.length()))) {
                return true;
            }
        }
        return false;
    }

    void execute() {
        LivingEntity main = builder.getMain();
        // The combo count is put in before any ability runs, so %combo% is available to every
        // line.
        if (builder.getTrigger() != null && builder.getTrigger().isComboEnabled() && main != null) {
            builder.getVariables().put(COMBO, Integer.toString(Combo.getCombo(main.getUniqueId())));
        }
        for (AdvancedAbility ability : collectAbilities()) {
            // && binds tighter than ||. So the disabled check needs a main entity, and without one
            // only the chance is rolled.
            if (main != null && isDisabled(main.getUniqueId(), ability.getName()) || !rollsChance(ability)) {
                continue;
            }
            AbilityPreactivateEvent preactivate = new AbilityPreactivateEvent(ability, this);
            Bukkit.getPluginManager().callEvent(preactivate);
            if (preactivate.isCancelled()) {
                continue;
            }
            // One task per ability, shared by all of its effect lines and their damage handler.
            ExecutionTask task = new ExecutionTask(this, ability);
            Bukkit.getPluginManager().callEvent(new EffectsActivateEvent(task, main));
            for (String line : ability.getEffects()) {
                // A failing line is reported but does not stop the lines after it.
                executeLine(task, line);
            }
        }
        // Drops are handled once, after every ability has run.
        builder.getDrops().handle(builder.getEvent());
    }

    /**
     * Whether the ability runs this time. Each condition (Fractor) may skip it (STOP), run it whatever the chance
     * (FORCE) or raise or lower the chance (ADD, REMOVE); the others go on. Then the chance is rolled.
     */
    private boolean rollsChance(AdvancedAbility ability) {
        int chance = ability.getChance();
        for (String condition : ability.getConditions()) {
            ConResult result = Fractor.getResult(condition, builder.getAttacker(), builder.getVictim(), this);
            // A null result counts as NONE. The first STOP or FORCE ends the loop, so conditions
            // after it are not evaluated.
            switch (result == null ? ConditionType.NONE : result.getCondition()) {
                case STOP:
                    return false;
                case FORCE:
                    return true;
                case ADD:
                    // Example: chance 30, ADD 20, then REMOVE 10 gives 40. Each result is cast to
                    // int, which drops any fraction.
                    chance += (int) result.getResult();
                    break;
                case REMOVE:
                    chance -= (int) result.getResult();
                    break;
                default:
                    break;
            }
        }
        // nextInt(100) gives 0 to 99, so a chance of 40 passes on 40 of the 100 values.
        return ThreadLocalRandom.current().nextInt(100) < chance;
    }

    private List<AdvancedAbility> collectAbilities() {
        List<AdvancedAbility> abilities = new ArrayList<>();
        for (AbilitiesReader reader : EffectsHandler.getReaders()) {
            // A reader may return null when it finds nothing.
            List<AdvancedAbility> found = reader.getRawAbilities(builder);
            if (found != null) {
                abilities.addAll(found);
            }
        }
        return abilities;
    }

    /** Resolves one effect line and runs its effect on each target; returns whether the effect ran. */
    boolean executeLine(ExecutionTask task, String line) {
        String parsed = prepareLine(task, line);
        if (parsed == null) {
            return false;
        }
        TargetType target = null;
        String targetData = null;
        Matcher targetMatcher = TARGET.matcher(parsed);
        if (targetMatcher.find()) {
            target = EffectsHandler.getTarget(targetMatcher.group(1));
            if (target == null) {
                task.reportIssue(line, "unknown target " + targetMatcher.group(1));
                return false;
            }
            targetData = targetMatcher.group(2);
            // Only the first target is used. It is cut out of the line so that its {} data does
            // not end up among the arguments.
            parsed = parsed.substring(0, targetMatcher.start()) + parsed.substring(targetMatcher.end());
        }
        // The limit -1 keeps trailing empty parts, so "EFFECT:a:" gives the arguments "a" and "".
        // parts[0] is the effect name.
        String[] parts = parsed.trim().split(":", -1);
        AdvancedEffect effect = EffectsHandler.getEffect(parts[0].trim());
        if (effect == null) {
            task.reportIssue(line, "unknown effect " + parts[0].trim());
            return false;
        }
        // On a soulbound-only action only KeepOnDeathEffect lines run. The others return false
        // without a report.
        if (builder.isSoulboundOnly() && !(effect instanceof KeepOnDeathEffect)) {
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // Fired for each line after parsing, so listeners see the resolved arguments.
        EffectActivationEvent activation = new EffectActivationEvent(args, builder.getVictim(), builder.getAttacker(),
                task.getAbility().getName(), builder.getType(), task.getAbility().getEffects(), builder.getEvent(),
                builder.getMain(), builder.isRemoved(), builder.getItem(), builder.getItemType());
        Bukkit.getPluginManager().callEvent(activation);
        if (activation.isCancelled()) {
            return false;
        }
        boolean ran = true;
        if (target == null) {
            // Without a target, a block effect goes to the builder's block when there is one,
            // otherwise the effect goes to the main entity. With neither, nothing runs and ran
            // stays true.
            if (effect.isBlockEffect() && builder.getBlock() != null) {
                ran = effect.executeEffect(task, builder.getBlock().getLocation(), args);
            } else if (builder.getMain() != null) {
                ran = effect.executeEffect(task, builder.getMain(), args);
            }
        } else {
            TargetResults results = target.getTargets(line, targetData, task);
            for (LivingEntity entity : results.getTargetList()) {
                if (entity != null) {
                    // &= still runs the effect on every target after one fails. The line fails if
                    // any target failed, and an empty result counts as ran.
                    ran &= effect.executeEffect(task, entity, args);
                }
            }
            for (Location location : results.getTargetLocations()) {
                if (location != null) {
                    ran &= effect.executeEffect(task, location, args);
                }
            }
        }
        if (!ran) {
            // A failure logs the effect's usage text.
            task.reportIssue(line, effect.getUsage());
        }
        return ran;
    }

    /** The line with pointers, variables and functions resolved, or null when it is not to run. */
    String prepareLine(ExecutionTask task, String line) {
        LivingEntity main = builder.getMain();
        PointersHandler pointers = EffectsHandler.getPointersHandler();
        if (pointers != null) {
            // An empty result from the pointers drops the line.
            line = pointers.parseEffectLine(line, builder.getType(), task);
            if (line.isEmpty()) {
                return null;
            }
        }
        // The order matters: pointers, then the builder's and custom variables, then
        // VariablesHandler, then functions, so function content already has its values in place.
        line = Variables.replaceVariables(line, builder.getAttacker(), builder.getVictim(), this);
        VariablesHandler variables = EffectsHandler.getVariablesHandler();
        if (variables != null) {
            line = variables.parseEffectLine(line, main, task);
        }
        Matcher matcher = FUNCTION.matcher(line);
        while (matcher.find()) {
            FunctionType function = EffectsHandler.getFunction(matcher.group(1));
            if (function == null) {
                // One unknown function drops the whole line.
                task.reportIssue(line, "unknown function " + matcher.group(1));
                return null;
            }
            String result = function.parse(matcher.group(2), main, task);
            line = line.substring(0, matcher.start()) + result + line.substring(matcher.end());
            // The line has changed, so a fresh matcher is needed. A tag formed by a result is
            // resolved on a later pass.
            matcher = FUNCTION.matcher(line);
        }
        // A function that yields FunctionType.STOP anywhere in the line drops the line.
        return line.contains(FunctionType.STOP) ? null : line;
    }
}
