package net.jalrobex.ae.handlers.lootPopulation;

import java.io.File;
import java.io.IOException;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PopulationFile {
    private final File file;
    private FileConfiguration fc;
    private static final String fileName = PopulationFile.decodeString(58, PopulationFile.decodeChars(""));

    public PopulationFile(JavaPlugin javaPlugin) {
        this.file = new File(Core.getInstance().getDataFolder(), fileName);
        if (!this.file.exists()) {
            javaPlugin.saveResource(fileName, true);
        }
        this.fc = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration get() {
        return this.fc;
    }

    public void set(FileConfiguration fileConfiguration) {
        this.fc = fileConfiguration;
    }

    public void save() {
        try {
            this.fc.save(this.file);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        if (((char[])cArray).length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ '\u000e');
        }
        return cArray;
    }

    private static String decodeString(int n, char[] cArray) {
        int n2 = ((char[])cArray).length;
        char[] cArray2 = cArray;
        int n3 = n;
        int n4 = 0;
        while (true) {
            int n5 = n2;
            char[] cArray3 = cArray2;
            int n6 = n3;
            n2 = n5;
            if (n5 <= n4) {
                return new String(cArray2).intern();
            }
            char[] cArray4 = cArray2;
            int n7 = n3;
            int n8 = n4;
            cArray4[n8] = (char)(cArray4[n8] ^ n7 ^ (n4 % 7 == 0 ? (char)103 : (n4 % 7 == 1 ? (char)29 : (n4 % 7 == 2 ? (char)122 : (n4 % 7 == 3 ? (char)20 : (n4 % 7 == 4 ? (char)16 : (n4 % 7 == 5 ? (char)23 : (char)14)))))));
            ++n4;
        }
    }
}
