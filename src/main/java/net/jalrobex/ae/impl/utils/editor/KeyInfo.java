package net.jalrobex.ae.impl.utils.editor;

import java.util.List;

import org.bukkit.Material;

/** A key that the config editor shows, with the item, the text and the suggested values it is shown with. */
public class KeyInfo {

    private final String key;
    private final Material material;
    /**
     * May be null; the menu then shows the item without lore.
     */
    public final String description;
    private final List<String> suggestions;
    private final String example;
    private String name;
    private boolean isDefault;
    private boolean menu;
    /**
     * A key without setType is edited as text.
     */
    private KeyType type = KeyType.STRING;

    /**
     * A key without an example.
     */
    public KeyInfo(String key, Material material, String description, List<String> suggestions) {
        this(key, material, description, suggestions, null);
    }

    public KeyInfo(String key, Material material, String description, List<String> suggestions, String example) {
        this.key = key;
        this.material = material;
        this.description = description;
        this.suggestions = suggestions;
        this.example = example;
    }

    /**
     * The setters return this so a key can be built in one chain.
     */
    public KeyInfo setName(String name) {
        this.name = name;
        return this;
    }

    /** The key belongs to the edited entry itself, not to one of its sub-sections. */
    public KeyInfo asDefault() {
        // Default and menu keys are independent flags; both may be set.
        this.isDefault = true;
        return this;
    }

    /** The key is a section whose sub-sections each hold the keys that are not default. */
    public KeyInfo asMenu() {
        this.menu = true;
        return this;
    }

    public KeyInfo setType(KeyType type) {
        this.type = type;
        return this;
    }

    public String getKey() {
        return key;
    }

    public Material getMaterial() {
        return material;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public String getExample() {
        return example;
    }

    /** The name to show: the one set, else the key. */
    public String getName() {
        // Falls back to the key, so the name shown is never null while the key isn't.
        return name == null ? key : name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isMenu() {
        return menu;
    }

    public KeyType getType() {
        return type;
    }
}
