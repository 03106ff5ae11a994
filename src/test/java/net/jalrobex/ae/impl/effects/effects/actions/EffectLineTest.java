/*
 * Tests how ActionExecution prepares and checks a single effect line for an attack without letting
 * an effect run. Setup gives a plugin, one effect named RECORD and two functions, wrap and never,
 * and stubs the static lookups of EffectsHandler to return only these, every other name giving
 * null. Each line is wrapped in a fresh one-line AdvancedAbility and ExecutionTask, then
 * prepareLine (the resolved text, or null) or executeLine (false when the line is refused) is
 * called on it.
 */
package net.jalrobex.ae.impl.effects.effects.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * How one effect line is resolved (variables, functions) or refused. A line that is to run reaches the
 * EffectActivationEvent, whose constructor loads AEAPI and its hidden string table, so no effect runs here.
 */
class EffectLineTest {

    private final World world = mock(World.class);
    private MockedStatic<EffectsHandler> engine;
    private Player attacker;
    private LivingEntity victim;

    @BeforeEach
    void start() {
        Bukkit.setServer(new PlainServer());
        JavaPlugin plugin = new JavaPlugin() {
        };
        // The anonymous plugin is not loaded by a plugin manager, so it is given a server, a
        // description and a folder here before effects are built on it.
        plugin.init(Bukkit.getServer(), new PluginDescriptionFile("ae", "1.0", "x"), new File("."));
        attacker = mock(Player.class);
        victim = mock(LivingEntity.class);
        // RECORD reports success and does nothing, so the effect itself never makes a line fail.
        AdvancedEffect effect = new AdvancedEffect(plugin, "RECORD", "", "") {
            @Override
            public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
                return true;
            }
        };
        FunctionType wrap = function("wrap", content -> "[" + content + "]");
        // never returns FunctionType.STOP for any content, which is what turns a whole line into
        // null.
        FunctionType never = function("never", content -> FunctionType.STOP);
        engine = mockStatic(EffectsHandler.class);
        engine.when(EffectsHandler::getInstance).thenReturn(plugin);
        engine.when(() -> EffectsHandler.getEffect(anyString())).thenAnswer(call ->
                effect.getName().equals(call.getArgument(0)) ? effect : null);
        // Any function name other than wrap or never resolves to null, which the unknown-function
        // case relies on.
        engine.when(() -> EffectsHandler.getFunction(anyString())).thenAnswer(call ->
                "wrap".equals(call.getArgument(0)) ? wrap : "never".equals(call.getArgument(0)) ? never : null);
    }

    @AfterEach
    void stop() {
        engine.close();
        // Custom variables live in a static map shared by all tests, so it is emptied after each
        // one.
        DynamicVariable.getCustomVariables().clear();
    }

    private static FunctionType function(String name, java.util.function.UnaryOperator<String> body) {
        return new FunctionType() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String parse(String content, LivingEntity entity, ExecutionTask task) {
                return body.apply(content);
            }
        };
    }

    private ExecutionTask task(ActionExecutionBuilder builder, String line) {
        // A new ability and task for every line keeps state from one line out of the next.
        return new ExecutionTask(new ActionExecution(builder), new AdvancedAbility("test-1", List.of("TEST"),
                List.of(line), List.of(), List.of(), 0, 100, List.of()));
    }

    private boolean run(ActionExecutionBuilder builder, String line) {
        ExecutionTask task = task(builder, line);
        return task.getActionExecution().executeLine(task, line);
    }

    private String prepare(ActionExecutionBuilder builder, String line) {
        ExecutionTask task = task(builder, line);
        return task.getActionExecution().prepareLine(task, line);
    }

    private ActionExecutionBuilder attack() {
        // Every test acts as an attack in which the attacker is the main entity; further settings
        // such as soulbound-only are chained onto this builder.
        return new ActionExecutionBuilder("TEST").setAttacker(attacker).setVictim(victim).setAttackerMain(true);
    }

    @Test
    void triggerAndCustomVariablesAreReplacedBeforeTheLineIsSplit() {
        DynamicVariable.getCustomVariables().put("mode", "fast");

        // %block% is filled from processVariables and %mode% from the custom variables, so
        // RECORD:1:%block%-%mode% becomes RECORD:1:STONE-fast, the amount 1 untouched.
        assertEquals("RECORD:1:STONE-fast",
                prepare(attack().processVariables("%block%STONE", "no key"), "RECORD:1:%block%-%mode%"));
    }

    @Test
    void functionsAreReplacedInnermostFirstAndStopEndsTheLine() {
        // Innermost first: the inner wrap turns b into [b], then the outer one wraps a[b] into
        // [a[b]]; the second line shows a bare < or <= inside a function is kept as text.
        assertEquals("RECORD:1:[a[b]]", prepare(attack(), "RECORD:1:<wrap>a<wrap>b</wrap></wrap>"));
        assertEquals("RECORD:1:[2 < 3 <= 4]", prepare(attack(), "RECORD:1:<wrap>2 < 3 <= 4</wrap>"));
        // A STOP anywhere, even before the effect name, gives null for the whole line, and so does
        // a tag naming no registered function.
        assertNull(prepare(attack(), "<never>x</never>RECORD:1:c"));
        assertNull(prepare(attack(), "RECORD:1:<unknown>d</unknown>"));
    }

    @Test
    void lineIsRefusedForUnknownNamesAndSoulboundOnlyActions() {
        // Refused in turn: an unknown effect name, an unknown @ target, and any line once the
        // builder is set soulbound-only.
        assertFalse(run(attack(), "NOTHING:1"));
        assertFalse(run(attack(), "RECORD:1 @Far"));
        assertFalse(run(attack().setSoulboundOnly(true), "RECORD:1"));
    }

    @Test
    void changedBlockDropsReplaceTheEventsDrops() {
        Block block = mock(Block.class);
        Location location = new Location(world, 0, 64, 0);
        when(block.getLocation()).thenReturn(location);
        BlockBreakEvent event = new BlockBreakEvent(block, attacker);
        ActionExecutionBuilder builder = attack().setBlock(block).setEvent(event)
                .addDrops(block, List.of(new ItemStack(Material.COBBLESTONE, 2)));
        // With block breaking on and a multiplier of 3, handle turns off the event's own drops and
        // drops the stored 2 cobblestone as one stack of 6 at the block.
        builder.getDrops().getSettings().setBreakBlocks(true);
        builder.getDrops().getSettings().setDropsMultiplier(3);

        builder.getDrops().handle(event);

        assertFalse(event.isDropItems());
        verify(world).dropItemNaturally(eq(location),
                argThat(item -> item.getType() == Material.COBBLESTONE && item.getAmount() == 6));
    }
}
