/*
 * Checks the enchantment registry against stubbed collaborators. The first test swaps in a trigger
 * handler through a static mock, so AEnchants builds its per-trigger lists from the two stubbed
 * names. The second points Core's data folder at a temporary directory, writes an enchantments
 * YAML file there and reloads it, so LocalAPI reads real file contents.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.TriggerHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class EnchantRegistryTest {

    @TempDir
    Path dataFolder;

    private static AdvancedTrigger trigger(String name) {
        AdvancedTrigger trigger = mock(AdvancedTrigger.class);
        when(trigger.getTriggerName()).thenReturn(name);
        return trigger;
    }

    @Test
    void enchantsAreListedByTheTriggersOfTheEngine() {
        List<AdvancedTrigger> engineTriggers = List.of(trigger("ATTACK"), trigger("DEFENSE"));
        TriggerHandler triggers = mock(TriggerHandler.class);
        when(triggers.getTriggers()).thenReturn(engineTriggers);
        // The static mock lasts only until the try block closes, so the stub does not leak into
        // other tests.
        try (MockedStatic<EffectsHandler> effects = mockStatic(EffectsHandler.class)) {
            effects.when(EffectsHandler::getTriggerHandler).thenReturn(triggers);
            AEnchants.getTypeList("ATTACK").add("lifesteal");
            // After clear, each engine trigger maps to a new empty list and the added entry is
            // gone, while a name the engine lacks, such as MINING, has no list at all.
            AEnchants.clear();

            assertEquals(List.of(), AEnchants.getTypeList("ATTACK"));
            assertEquals(List.of(), AEnchants.getTypeList("DEFENSE"));
            assertNull(AEnchants.getTypeList("MINING"));
            // no group was given an enchantment, so none can be drawn
            assertNull(AEnchants.getRandomEnchant(null));
        }
    }

    @Test
    void anEnchantmentIsAPathOfTheEnchantmentsFile() throws Exception {
        try (MockedStatic<Core> core = mockStatic(Core.class)) {
            Core plugin = mock(Core.class);
            when(plugin.getDataFolder()).thenReturn(dataFolder.toFile());
            core.when(Core::getInstance).thenReturn(plugin);
            Path file = YamlFile.ENCHANTMENTS.getFile().toPath();
            Files.createDirectories(file.getParent());
            // The top-level key lifesteal is the name isEnchantment finds below, and nope is
            // absent from the file, so it reports false.
            Files.writeString(file, "lifesteal:\n  display: Lifesteal\n");
            // Reloads so the config reads the file just written.
            YamlFile.ENCHANTMENTS.reload();

            assertTrue(LocalAPI.isEnchantment("lifesteal"));
            assertFalse(LocalAPI.isEnchantment("nope"));
            assertFalse(LocalAPI.isValidForEnchantments(new ItemStack(Material.AIR)));
        }
    }
}
