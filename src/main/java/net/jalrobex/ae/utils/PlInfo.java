/*
 * Builds a plain-text report of this plugin's version, a version read from a bundled properties
 * resource, the server and Bukkit versions, two system properties and, when asked, the installed
 * plugins, then sends it in an HTTP request and returns a link made from the key in the JSON
 * reply. Every label, URL, header and key name comes from lookupStrings, which the static
 * initializer fills before any method can run. I/O failures come back as a message string rather
 * than an exception.
 */
package net.jalrobex.ae.utils;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PlInfo {
    /**
     * Prefix of the returned link; set to entry 3 of lookupStrings once the static initializer
     * finishes decoding.
     */
    private static final String HASTEBIN_LINK;
    /**
     * Decoded text table of 21 entries, read only by fixed index.
     */
    private static final String[] lookupStrings;

    /**
     * The call blocks on network I/O, bounded by the 10000 ms connect and read timeouts set below.
     */
    public static String createInfoLink(boolean pluginsToo) {
        int[] flags = AManager.getFlags();
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append(lookupStrings[8]).append(Core.getInstance().getDescription().getVersion()).append("\n");
        String version;
        try {
            Properties properties = new Properties();
            // If the resource is absent, getResourceAsStream gives null and Properties.load
            // throws, so the broad catch falls back to entry 7.
            properties.load(Core.class.getClassLoader().getResourceAsStream(lookupStrings[15]));
            version = properties.getProperty(lookupStrings[16]);
        } catch (Exception exception) {
            version = lookupStrings[7];
        }
        infoBuilder.append(lookupStrings[13]).append(version).append("\n");
        infoBuilder.append(lookupStrings[12]).append(Bukkit.getVersion()).append("\n");
        infoBuilder.append(lookupStrings[17]).append(Bukkit.getBukkitVersion()).append("\n");
        infoBuilder.append(lookupStrings[14]).append(System.getProperty(lookupStrings[19])).append("\n");
        infoBuilder.append(lookupStrings[11]).append(System.getProperty(lookupStrings[6])).append("\n");
        if (pluginsToo) {
            infoBuilder.append(lookupStrings[9]).append("\n");
            ArrayList<Plugin> pluginList = new ArrayList<>(Arrays.asList(Bukkit.getPluginManager().getPlugins()));
            // Sorting by name makes the list order stable; String comparison is case-sensitive, so
            // "Zed" sorts before "alpha".
            pluginList.sort(Comparator.comparing(Plugin::getName));
            for (Plugin plugin : pluginList) {
                // Each plugin adds three lines: its name, its version and whether it is enabled.
                infoBuilder.append(lookupStrings[18]).append(plugin.getName()).append("").append("\n")
                        .append(lookupStrings[10]).append(plugin.getDescription().getVersion()).append("\n")
                        .append(lookupStrings[4]).append(plugin.isEnabled()).append("\n");
                if (flags == null)
                    break;
            }
        }
        try {
            URL url = new URL(lookupStrings[1]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty(lookupStrings[20], lookupStrings[0]);
            // Enabling output makes HttpURLConnection send a request body, which turns the default
            // method into POST.
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            OutputStream outputStream = connection.getOutputStream();
            // UTF-8 bytes keep non-ASCII plugin names intact.
            byte[] infoBytes = infoBuilder.toString().getBytes(Charsets.UTF_8);
            outputStream.write(infoBytes);
            // Reading the input stream completes the request and waits for the reply, which must
            // be a JSON object.
            JsonObject json = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8), JsonObject.class);
            // If the reply lacks this field, get returns null and getAsString throws
            // NullPointerException, which is not an IOException and so leaves the method.
            String pasteKey = json.get(lookupStrings[2]).getAsString();
            return HASTEBIN_LINK + pasteKey;
        } catch (IOException exception) {
            // Connect failures, timeouts and HTTP error statuses raised by getInputStream all land
            // here.
            return lookupStrings[5] + exception.getMessage();
        }
    }

    // Decodes the lookup strings from two encoded blocks
    static {
        // Reads two encoded blocks as chunks, each preceded by a length character except the
        // first, whose length is set directly; the first block decodes with key 69 (pass -1), the
        // second with key 88 (pass 0).
        String[] decoded = new String[21];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 'r';
        int offset = -1;
        outer:
        while (true) {
            int key = 69;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        // offset now sits on the next chunk's length character; the extra offset++
                        // before each substring steps past it.
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        // Only after the second block ends are the table and link prefix
                        // published.
                        lookupStrings = decoded;
                        HASTEBIN_LINK = lookupStrings[3];
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\f';
                        offset = -1;
                        break;
                }
                key = 88;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * A one-character chunk gets an extra XOR with 0x78 before decode; longer chunks pass through
     * unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, the mask cycling over seven values by position mod 7;
     * with key 69, position 0 uses 69 ^ 98 = 39 and position 1 uses 69 ^ 106 = 47. Interning lets
     * equal results share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
