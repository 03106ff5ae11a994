/*
 * Checks that armour sets and custom weapons are read from their YAML files. Each test writes a
 * small file into a temporary folder, wraps it with the data file of YamlFolder.ARMOR_SETS or
 * CUSTOM_WEAPONS and builds an ArmorSet or AdvancedWeapon from it. The assertions cover names,
 * materials, items and their NBT tags, messages, per-trigger abilities and the values used when a
 * key is missing.
 */
package net.jalrobex.ae.features.sets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SetAndWeaponFilesTest {

    @TempDir
    Path folder;

    @BeforeEach
    void server() {
        Bukkit.setServer(new PlainServer());
    }

    /**
     * The lines are joined by newlines, so each string is one YAML line and its leading spaces set
     * the nesting.
     */
    private File write(String name, String... lines) throws Exception {
        Path file = folder.resolve(name);
        Files.writeString(file, String.join("\n", lines));
        return file.toFile();
    }

    @Test
    void armourSetIsReadFromItsFile() throws Exception {
        File file = write("dragon.yml",
                "name: '&cDragon'",
                "material: DIAMOND",
                "items:",
                "  helmet: {material: DIAMOND_HELMET, name: Dragon Helmet}",
                "  boots: {material: DIAMOND_BOOTS}",
                "messages:",
                "  equip: ['&aOn']",
                "  unequip: ['&cOff']");

        ArmorSet set = new ArmorSet(YamlFolder.ARMOR_SETS.getDataFile(file));

        // The set path is the file name without .yml, and the NBT tag on each of its items holds
        // this path, not the display name.
        assertEquals("dragon", set.getSetPath());
        assertEquals("\u00a7cDragon", set.getSetName());
        assertEquals("DIAMOND", set.getMaterial());
        ItemStack helmet = set.getItem(SetPiece.HELMET);
        assertEquals(Material.DIAMOND_HELMET, helmet.getType());
        assertEquals("dragon", new NBTItem(helmet).getString(ArmorSet.SET_TAG));
        assertEquals(Material.DIAMOND_BOOTS, set.getItem(SetPiece.BOOTS).getType());
        // A piece with no entry under items gives null rather than an item.
        assertNull(set.getItem(SetPiece.LEGGINGS));
        // Each getItem call gives a separate ItemStack instance, so what one caller gets is not
        // the object the next call returns.
        assertNotSame(set.getItem(SetPiece.HELMET), set.getItem(SetPiece.HELMET));
        assertEquals(List.of("\u00a7aOn"), set.getEquipMessage(true));
        assertEquals(List.of("\u00a7cOff"), set.getEquipMessage(false));
    }

    @Test
    void armourSetHasOneAbilityPerTrigger() throws Exception {
        File file = write("knight.yml",
                "events:",
                "  DEFENSE: {effects: ['HEAL:2'], souls: 3}",
                "  ATTACK: {effects: ['BURN:20', 'SOUND:x']}");

        ArmorSet set = new ArmorSet(YamlFolder.ARMOR_SETS.getDataFile(file));

        // Each key under events becomes one ability, keyed by that trigger name.
        assertEquals(Set.of("DEFENSE", "ATTACK"), set.getSetEvents().keySet());
        AdvancedAbility defense = set.getSetEvent("DEFENSE");
        assertEquals(List.of("HEAL:2"), defense.getEffects());
        // The ability's types list holds just the trigger key it was read under, and souls comes
        // from the same section.
        assertEquals(List.of("DEFENSE"), defense.getTypes());
        assertEquals(3, defense.getSouls());
        assertEquals(List.of("BURN:20", "SOUND:x"), set.getSetEvent("ATTACK").getEffects());
        assertNull(set.getSetEvent("MINING"));
        // With no name key the set name falls back to the path, here knight.
        assertEquals("knight", set.getSetName());
    }

    @Test
    void weaponIsReadFromItsFileWithItsRequiredSetAndAbilities() throws Exception {
        File sword = write("excalibur.yml",
                "name: Excalibur",
                "item: {material: DIAMOND_SWORD, name: '&6Excalibur'}",
                "require-set: knight",
                "events:",
                "  ATTACK: {effects: ['LIGHTNING']}");
        File bow = write("longbow.yml",
                "item: {material: BOW}");

        AdvancedWeapon weapon = new AdvancedWeapon(YamlFolder.CUSTOM_WEAPONS.getDataFile(sword));
        AdvancedWeapon plain = new AdvancedWeapon(YamlFolder.CUSTOM_WEAPONS.getDataFile(bow));

        // The weapon name comes from the top-level name key; the item's own display name is set
        // separately in the item section.
        assertEquals("Excalibur", weapon.getWeaponName());
        assertEquals(Material.DIAMOND_SWORD, weapon.getItem().getType());
        assertEquals("excalibur", new NBTItem(weapon.getItem()).getString(AdvancedWeapon.WEAPON_TAG));
        assertEquals("knight", weapon.getRequireSet());
        assertEquals(List.of("LIGHTNING"), weapon.getWeaponEvent("ATTACK").getEffects());
        assertEquals(Set.of("ATTACK"), weapon.getWeaponEvents().keySet());
        // With no require-set key the required set is null, with no name key the name is the file
        // name, and with no events the map is empty rather than null.
        assertNull(plain.getRequireSet());
        assertEquals("longbow", plain.getWeaponName());
        assertEquals(Set.of(), plain.getWeaponEvents().keySet());
    }
}
