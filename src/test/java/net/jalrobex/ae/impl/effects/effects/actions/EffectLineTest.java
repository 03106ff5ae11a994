package net.jalrobex.ae.impl.effects.effects.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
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

/** How one effect line is resolved: variables, functions, targets, arguments and the effect's own target. */
class EffectLineTest {

    private final List<String> runs = new ArrayList<>();
    private final World world = mock(World.class);
    private MockedStatic<EffectsHandler> engine;
    private JavaPlugin plugin;
    private Player attacker;
    private LivingEntity victim;
    private Map<TargetArgument, String> targetArguments;
    private AdvancedEffect effect;

    @BeforeEach
    void start() {
        Bukkit.setServer(new PlainServer());
        plugin = new JavaPlugin() {
        };
        plugin.init(Bukkit.getServer(), new PluginDescriptionFile("ae", "1.0", "x"), new File("."));
        attacker = mock(Player.class);
        when(attacker.getName()).thenReturn("attacker");
        victim = mock(LivingEntity.class);
        when(victim.getName()).thenReturn("victim");
        effect = new AdvancedEffect(plugin, "RECORD", "records its runs", "RECORD:<amount>:<word>") {
            {
                addArgument(0, Integer.class);
                addArgument(1, String.class);
            }

            @Override
            public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
                runs.add(entity.getName() + " " + String.join(",", args));
                return true;
            }

            @Override
            public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
                runs.add(location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ() + " " + String.join(",", args));
                return true;
            }
        };
        TargetType near = new TargetType("Near") {
            @Override
            public TargetResults getTargets(String line, String data, ExecutionTask task) {
                targetArguments = classifyTarget(data);
                return TargetResults.builder().targetList(List.of(victim, attacker))
                        .targetLocations(List.of(new Location(world, 1, 2, 3))).build();
            }
        };
        FunctionType wrap = function("wrap", content -> "[" + content + "]");
        FunctionType never = function("never", content -> FunctionType.STOP);
        engine = mockStatic(EffectsHandler.class);
        engine.when(EffectsHandler::getInstance).thenReturn(plugin);
        engine.when(() -> EffectsHandler.getEffect(anyString())).thenAnswer(call ->
                effect.getName().equals(call.getArgument(0)) ? effect : null);
        engine.when(() -> EffectsHandler.getTarget(anyString())).thenAnswer(call ->
                "near".equalsIgnoreCase(call.getArgument(0)) ? near : null);
        engine.when(() -> EffectsHandler.getFunction(anyString())).thenAnswer(call ->
                "wrap".equals(call.getArgument(0)) ? wrap : "never".equals(call.getArgument(0)) ? never : null);
    }

    @AfterEach
    void stop() {
        engine.close();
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
        return new ActionExecutionBuilder("TEST").setAttacker(attacker).setVictim(victim).setAttackerMain(true);
    }

    @Test
    void triggerAndCustomVariablesAreReplacedBeforeTheLineIsSplit() {
        DynamicVariable.getCustomVariables().put("mode", "fast");

        run(attack().processVariables("%block%STONE", "no key"), "RECORD:1:%block%-%mode%");

        assertEquals(List.of("attacker 1,STONE-fast"), runs);
    }

    @Test
    void functionsAreReplacedInnermostFirstAndStopEndsTheLine() {
        run(attack(), "RECORD:1:<wrap>a<wrap>b</wrap></wrap>");
        assertFalse(run(attack(), "<never>x</never>RECORD:1:c"));
        assertFalse(run(attack(), "RECORD:1:<unknown>d</unknown>"));

        assertEquals(List.of("attacker 1,[a[b]]"), runs);
        assertEquals("RECORD:1:[2 < 3 <= 4]", prepare(attack(), "RECORD:1:<wrap>2 < 3 <= 4</wrap>"));
    }

    @Test
    void targetRunsTheEffectOnEachEntityAndLocationWithItsArguments() {
        run(attack(), "RECORD:2:x @Near{radius=4, limit = 2,bogus=1}");

        assertEquals(List.of("victim 2,x", "attacker 2,x", "1,2,3 2,x"), runs);
        assertEquals(Map.of(TargetArgument.RADIUS, "4", TargetArgument.LIMIT, "2"), targetArguments);
    }

    @Test
    void withoutTargetTheMainEntityIsTheTarget() {
        run(attack().setAttackerMain(false), "RECORD:3");

        assertEquals(List.of("victim 3"), runs);
    }

    @Test
    void blockEffectWithoutTargetRunsOnTheBlock() {
        Block block = mock(Block.class);
        when(block.getLocation()).thenReturn(new Location(world, 7, 8, 9));
        AdvancedEffect record = effect;
        effect = new AdvancedEffect(plugin, "RECORD", "", "") {
            {
                setBlockEffect(true);
            }

            @Override
            public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
                return record.executeEffect(task, location, args);
            }
        };

        run(attack().setBlock(block), "RECORD:4");

        assertEquals(List.of("7,8,9 4"), runs);
    }

    @Test
    void lineIsRefusedForUnknownNamesAndSoulboundOnlyActions() {
        assertFalse(run(attack(), "NOTHING:1"));
        assertFalse(run(attack(), "RECORD:1 @Far"));
        assertFalse(run(attack().setSoulboundOnly(true), "RECORD:1"));
        assertTrue(run(attack(), "RECORD:1"));

        assertEquals(List.of("attacker 1"), runs);
    }

    @Test
    void changedBlockDropsReplaceTheEventsDrops() {
        Block block = mock(Block.class);
        Location location = new Location(world, 0, 64, 0);
        when(block.getLocation()).thenReturn(location);
        BlockBreakEvent event = new BlockBreakEvent(block, attacker);
        ActionExecutionBuilder builder = attack().setBlock(block).setEvent(event)
                .addDrops(block, List.of(new ItemStack(Material.COBBLESTONE, 2)));
        builder.getDrops().getSettings().setBreakBlocks(true);
        builder.getDrops().getSettings().setDropsMultiplier(3);

        builder.getDrops().handle(event);

        assertFalse(event.isDropItems());
        verify(world).dropItemNaturally(eq(location),
                argThat(item -> item.getType() == Material.COBBLESTONE && item.getAmount() == 6));
    }
}
