package net.jalrobex.ae.impl.utils.configs;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** The .yml files of a folder in the data folder, each read once and handed out again until reloaded. */
public class YamlFolder {

    public static final YamlFolder ARMOR_SETS = new YamlFolder();
    public static final YamlFolder CUSTOM_WEAPONS = new YamlFolder();

    /**
     * Keyed by absolute file, so two File objects for one path share a YamlFile; the order is that
     * of first request.
     */
    private final Map<File, YamlFile> files = new LinkedHashMap<>();

    /** The files of this folder read so far that are still in it. */
    public Collection<YamlFile> getDataFiles() {
        // Files deleted on disk are forgotten here. The returned view is live and changes with
        // later calls.
        files.keySet().removeIf(file -> !file.exists());
        return files.values();
    }

    public YamlFile getDataFile(File file) {
        // Uses the constructor that takes the file as given.
        return files.computeIfAbsent(file.getAbsoluteFile(), YamlFile::new);
    }
}
