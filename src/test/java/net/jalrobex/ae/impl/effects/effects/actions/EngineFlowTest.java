/*
 * Runs abilities end to end through the real trigger classes on a PlainServer. A mocked player
 * swaps hotbar slots or puts on armour, the trigger builds an action, the single reader returned
 * by the stubbed EffectsHandler turns it into one ability read from the level configuration, and a
 * listener records each EffectsActivateEvent as the item's type plus added or removed. The reader
 * reads level and abilityName each time it runs, so tests change them between calls to alter the
 * next ability.
 */
package net.jalrobex.ae.impl.effects.effects.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.api.EffectsActivateEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Actions run through a trigger, a reader's ability (read from a level's section) and its checks, as the plug-in
 * joins them.
 */
class EngineFlowTest {

    private final List<String> runs = new ArrayList<>();
    private final List<ItemStack> newPieces = new ArrayList<>();
    /**
     * Starts empty; tests set keys such as chance on it before a trigger fires.
     */
    private final YamlConfiguration level = new YamlConfiguration();
    private JavaPlugin plugin;
    private MockedStatic<EffectsHandler> engine;
    private HoldItemTrigger trigger;
    private Player player;
    /**
     * Read by the reader lambda at each run, not when the lambda was made, so reassigning it
     * renames the next ability.
     */
    private String abilityName = "test-1";

    @BeforeEach
    void start() {
        Bukkit.setServer(new PlainServer());
        plugin = new JavaPlugin() {
        };
        plugin.init(Bukkit.getServer(), new PluginDescriptionFile("ae", "1.0", "x"), new File("."));
        // The only reader the engine gets; every run builds a fresh ability whose only type is the
        // builder's type.
        AbilitiesReader reader = builder -> List.of(
                AdvancedAbility.readFromConfig(abilityName, List.of(builder.getType()), level));
        engine = mockStatic(EffectsHandler.class);
        engine.when(EffectsHandler::getInstance).thenReturn(plugin);
        engine.when(EffectsHandler::getReaders).thenReturn(List.of(reader));
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void record(EffectsActivateEvent event) {
                ActionExecutionBuilder builder = event.getExecutionTask().getBuilder();
                // isRemoved tells the removal pass from the apply pass, and this text is what the
                // assertions compare.
                runs.add(builder.getItem().getType() + (builder.isRemoved() ? " removed" : " added"));
                if (builder.getEvent() instanceof ArmorEquipEvent equip) {
                    newPieces.add(equip.getNewArmorPiece());
                }
            }
        }, plugin);

        trigger = new HoldItemTrigger();
        Bukkit.getPluginManager().registerEvents(trigger, plugin);
        player = mock(Player.class);
        PlayerInventory inventory = mock(PlayerInventory.class);
        when(player.getInventory()).thenReturn(inventory);
        when(player.getUniqueId()).thenReturn(UUID.randomUUID());
        // Slot 0 holds the sword and slot 1 the pickaxe, matching the event below as a move from
        // slot 0 to slot 1.
        when(inventory.getItem(0)).thenReturn(new ItemStack(Material.DIAMOND_SWORD));
        when(inventory.getItem(1)).thenReturn(new ItemStack(Material.IRON_PICKAXE));
    }

    @AfterEach
    void stop() throws Exception {
        engine.close();
        // DISABLED_ABILITIES is a private static map that outlives a test, so it is emptied
        // through reflection after each one.
        Field disabled = ActionExecution.class.getDeclaredField("DISABLED_ABILITIES");
        disabled.setAccessible(true);
        ((Map<?, ?>) disabled.get(null)).clear();
    }

    @Test
    void heldItemChangeRemovesTheOldItemsAbilitiesAtOnceAndAppliesTheNewOnesOnceTheSlotHasChanged() {
        // The old item's removal runs inside the event call, while the new item is applied one
        // scheduler tick later, so it shows only after the tick.
        Bukkit.getPluginManager().callEvent(new PlayerItemHeldEvent(player, 0, 1));
        assertEquals(List.of("DIAMOND_SWORD removed"), runs);

        Bukkit.getScheduler().tick();
        assertEquals(List.of("DIAMOND_SWORD removed", "IRON_PICKAXE added"), runs);
    }

    @Test
    void cancelledPreactivationSkipsTheAbility() {
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancel(AbilityPreactivateEvent event) {
                // Cancels only the removal pass, so only the apply pass records.
                event.setCancelled(event.getActionExecution().getBuilder().isRemoved());
            }
        }, plugin);

        Bukkit.getPluginManager().callEvent(new PlayerItemHeldEvent(player, 0, 1));
        Bukkit.getScheduler().tick();

        assertEquals(List.of("IRON_PICKAXE added"), runs);
    }

    @Test
    void disabledTriggerRunsNothing() {
        // With the trigger disabled neither pass records, even after the tick has run.
        trigger.setEnabled(false);

        Bukkit.getPluginManager().callEvent(new PlayerItemHeldEvent(player, 0, 1));
        Bukkit.getScheduler().tick();

        assertTrue(runs.isEmpty());
    }

    @Test
    void disabledAbilityIsSkippedForThatEntityOnly() {
        // The key TEST matches the ability named test-1 but not tester-1, so the first check is
        // skipped and only the second one records.
        ActionExecution.addDisabledAbility(player.getUniqueId(), "TEST", 60);

        trigger.executeCheck(player, null, new ItemStack(Material.IRON_PICKAXE));
        abilityName = "tester-1";
        trigger.executeCheck(player, null, new ItemStack(Material.IRON_PICKAXE));

        assertEquals(List.of("IRON_PICKAXE added"), runs);
    }

    /** Conditions go through Fractor, whose string table is hidden: only the chance is rolled here. */
    @Test
    void abilityRunsByTheChanceItsLevelSets() {
        // Chance 0 stops the sword's ability and chance 100 lets the pickaxe's run, so only the
        // pickaxe is recorded.
        level.set("chance", 0);
        trigger.executeCheck(player, null, new ItemStack(Material.DIAMOND_SWORD));
        level.set("chance", 100);
        trigger.executeCheck(player, null, new ItemStack(Material.IRON_PICKAXE));

        assertEquals(List.of("IRON_PICKAXE added"), runs);
    }

    /**
     * The set reader puts a set on or takes it off by the event's new piece: the removal pass (here of the AIR an
     * empty slot reads as on a server) hands it none, so the set is put on in the apply pass only.
     */
    @Test
    void puttingOnAPieceHandsTheNewPieceToTheApplyPassOnly() {
        // Armour changes reach the engine through ArmorWearTrigger, registered only in this test.
        Bukkit.getPluginManager().registerEvents(new ArmorWearTrigger(), plugin);
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);

        Bukkit.getPluginManager().callEvent(new ArmorEquipEvent(player, ArmorEquipEvent.EquipMethod.DRAG,
                ArmorType.HELMET, new ItemStack(Material.AIR), helmet));

        assertEquals(List.of("AIR removed", "DIAMOND_HELMET added"), runs);
        // Arrays.asList is used because List.of rejects the null recorded by the removal pass.
        assertEquals(Arrays.asList(null, helmet), newPieces);
    }
}
