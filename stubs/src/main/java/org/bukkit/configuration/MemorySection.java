// Stand-in for the Bukkit API's MemorySection: a section kept in an ordered map, reached by dotted paths,
// falling back to its defaults' section where a path is not set.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration tree kept in insertion-ordered maps: a dotted path is split at each dot and walked
 * through child sections, and a value not set here is read from the defaults section, found by
 * setDefaults or by the parent's defaults under this section's name. Setting a Map stores it as a
 * new child section, setting null removes the key, and the typed getters return their default when
 * the value has another type. Unlike Bukkit, setting null on a path whose parents are missing
 * creates them as empty sections, and getString gives the default for a section instead of its
 * text.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;
    private MemorySection defaults;

    protected MemorySection() {
        this(null, "");
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public void setDefaults(MemorySection defaults) {
        this.defaults = defaults;
    }

    private MemorySection defaultSection() {
        if (defaults != null) {
            return defaults;
        }
        if (parent == null) {
            return null;
        }
        MemorySection parentDefaults = parent.defaultSection();
        if (parentDefaults == null) {
            return null;
        }
        return parentDefaults.getConfigurationSection(name) instanceof MemorySection section ? section : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        MemorySection defaultSection = defaultSection();
        if (defaultSection != null) {
            values.putAll(defaultSection.getValues(deep));
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection section) {
                section.getValues(true).forEach((key, value) -> values.put(entry.getKey() + "." + key, value));
            }
        }
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public String getCurrentPath() {
        if (parent == null) {
            return "";
        }
        String parentPath = parent.getCurrentPath();
        return parentPath.isEmpty() ? name : parentPath + "." + name;
    }

    private Object getOwn(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection section ? section.getOwn(path.substring(dot + 1)) : null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        Object value = getOwn(path);
        if (value == null) {
            MemorySection defaultSection = defaultSection();
            value = defaultSection == null ? null : defaultSection.get(path);
        }
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(path);
            } else if (value instanceof Map<?, ?> values) {
                MemorySection section = new MemorySection(this, path);
                values.forEach((key, child) -> section.set(String.valueOf(key), child));
                map.put(path, section);
            } else {
                map.put(path, value);
            }
            return;
        }
        String head = path.substring(0, dot);
        Object child = map.get(head);
        MemorySection section = child instanceof MemorySection existing ? existing : (MemorySection) createSection(head);
        section.set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            MemorySection section = new MemorySection(this, path);
            map.put(path, section);
            return section;
        }
        String head = path.substring(0, dot);
        Object child = map.get(head);
        MemorySection section = child instanceof MemorySection existing ? existing : (MemorySection) createSection(head);
        return section.createSection(path.substring(dot + 1));
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof MemorySection ? def : String.valueOf(value);
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, 0);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        if (list == null) {
            return new ArrayList<>();
        }
        List<String> strings = new ArrayList<>();
        for (Object value : list) {
            if (value != null && !(value instanceof Map) && !(value instanceof List)) {
                strings.add(String.valueOf(value));
            }
        }
        return strings;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof MemorySection section ? section.toMap() : value));
        return out;
    }
}
