package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * An armour set read from its file in the sets folder: {@code name}, {@code material}, one item section a piece
 * under {@code items.<piece>}, the {@code messages.equip}/{@code messages.unequip} lines and one ability a
 * trigger under {@code events.<trigger>}. Its pieces carry the set's path (the file name without extension)
 * in the NBT tag {@value #SET_TAG}.
 */
public class ArmorSet {

    /**
     * The tag's value is the set path, not the display name.
     */
    public static final String SET_TAG = "set";

    private final String setPath;
    private final String setName;
    private final String material;
    private final Map<SetPiece, ItemStack> items = new EnumMap<>(SetPiece.class);
    private final List<String> equipMessage;
    private final List<String> unequipMessage;
    private final Map<String, AdvancedAbility> setEvents = new HashMap<>();

    public ArmorSet(YamlFile file) {
        // The file name without its extension, e.g. "dragon.yml" gives "dragon". Files that differ
        // only in extension share one path.
        setPath = FilenameUtils.getBaseName(file.getFile().getName());
        // Defaults to the path when no name is set.
        setName = ColorUtils.format(file.getString("name", setPath));
        // Empty when no material is set.
        material = file.getString("material", "");
        for (SetPiece piece : SetPiece.values()) {
            // Locale.ROOT keeps lower-casing independent of the server's locale.
            ConfigurationSection section = file.getConfigSection("items." + piece.name().toLowerCase(Locale.ROOT));
            // A missing piece is left out of the map, and getItem returns null for it.
            if (section != null) {
                items.put(piece, new ItemBuilder(section).addNBTTag(SET_TAG, setPath).toItemStack());
            }
        }
        // Missing message lists become empty lists.
        equipMessage = format(file.getStringList("messages.equip", Collections.emptyList()));
        unequipMessage = format(file.getStringList("messages.unequip", Collections.emptyList()));
        ConfigurationSection events = file.getConfigSection("events");
        if (events != null) {
            for (String trigger : events.getKeys(false)) {
                // Each trigger is passed as a one-element list. A trigger whose value is not a
                // section passes null.
                setEvents.put(trigger, AdvancedAbility.readFromConfig(setPath, Collections.singletonList(trigger),
                        events.getConfigurationSection(trigger)));
            }
        }
    }

    /**
     * Builds a new list; the given lines are left untouched.
     */
    private static List<String> format(List<String> lines) {
        List<String> formatted = new ArrayList<>();
        for (String line : lines) {
            formatted.add(ColorUtils.format(line));
        }
        return formatted;
    }

    /** A copy of the piece, or null when the set has none. */
    public ItemStack getItem(SetPiece piece) {
        ItemStack item = items.get(piece);
        // Cloned so that callers can change amount or meta without altering the stored template.
        return item == null ? null : item.clone();
    }

    public String getSetName() {
        return setName;
    }

    public String getMaterial() {
        return material;
    }

    public String getSetPath() {
        return setPath;
    }

    /**
     * True gives the equip lines and false the unequip lines. The stored lists themselves are
     * returned, not copies.
     */
    public List<String> getEquipMessage(boolean equipped) {
        return equipped ? equipMessage : unequipMessage;
    }

    /**
     * Null for a trigger the file does not define. Keys match exactly as written in the file.
     */
    public AdvancedAbility getSetEvent(String trigger) {
        return setEvents.get(trigger);
    }

    /**
     * The live map, not a copy.
     */
    public Map<String, AdvancedAbility> getSetEvents() {
        return setEvents;
    }
}
