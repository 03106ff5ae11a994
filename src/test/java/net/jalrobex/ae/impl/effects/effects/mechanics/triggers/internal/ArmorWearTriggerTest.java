/*
 * Checks that ArmorWearTrigger fires an ArmorEquipEvent through Bukkit's plugin manager only when
 * a player's worn armour differs from what it last recorded for that player. A registered listener
 * turns each event into one line of text, and the test compares the full list of lines at the end.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/** Worn armour is compared with the last known one, which the plug-in's own changes update: one event a changed slot. */
class ArmorWearTriggerTest {

    @Test
    void eachChangedSlotCallsAnEquipEventWithTheOldAndNewPiece() {
        // A real server and an initialised plug-in are needed because events are dispatched
        // through Bukkit.getPluginManager() and a listener has to be registered to a plug-in.
        Bukkit.setServer(new PlainServer());
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(Bukkit.getServer(), new PluginDescriptionFile("ae", "1.0", "x"), new File("."));
        List<String> events = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onEquip(ArmorEquipEvent event) {
                // Each event becomes "TYPE old > new", with "none" standing for a null piece.
                events.add(event.getType() + " " + name(event.getOldArmorPiece()) + " > " + name(event.getNewArmorPiece()));
            }
        }, plugin);
        Player player = mock(Player.class);
        EntityEquipment equipment = mock(EntityEquipment.class);
        // The trigger sees only these UUID and equipment mocks, and slots that are not stubbed
        // return null, which is read as empty.
        when(player.getUniqueId()).thenReturn(UUID.randomUUID());
        when(player.getEquipment()).thenReturn(equipment);
        ArmorWearTrigger trigger = new ArmorWearTrigger();

        when(equipment.getItem(EquipmentSlot.HEAD)).thenReturn(new ItemStack(Material.DIAMOND_HELMET));
        trigger.checkArmor(player);
        // A second check with nothing changed must add no event.
        trigger.checkArmor(player);
        when(equipment.getItem(EquipmentSlot.HEAD)).thenReturn(null);
        when(equipment.getItem(EquipmentSlot.FEET)).thenReturn(new ItemStack(Material.IRON_BOOTS));
        // One call sees two slots change and gives one event for each.
        trigger.checkArmor(player);
        when(equipment.getItem(EquipmentSlot.FEET)).thenReturn(null);
        // Reporting the removal through updateWornArmor first means the next check finds the boots
        // already gone and fires nothing; without it a fourth event would appear.
        trigger.updateWornArmor(player, new ItemStack(Material.IRON_BOOTS), null, ArmorType.BOOTS);
        trigger.checkArmor(player);

        assertEquals(List.of("HELMET none > DIAMOND_HELMET", "HELMET DIAMOND_HELMET > none", "BOOTS none > IRON_BOOTS"),
                events);
    }

    private static String name(ItemStack item) {
        return item == null ? "none" : item.getType().name();
    }
}
