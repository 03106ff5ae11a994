/*
 * Writes two text files into the plugin's data folder: one lists the name of every Sound constant
 * of the running server, the other every Material constant, and each starts with a header line
 * carrying Bukkit.getVersion(). generateFiles builds both name lists and passes each to
 * generateFile, which replaces any existing file. A static mode, set to 0 during class
 * initialization, is turned by modeCode into a code that generateFile checks after each entry and
 * generateFiles checks at the end. File names, the header prefix and the log message come from a
 * four-entry string table decoded at class initialization.
 */
package net.jalrobex.ae.handlers.additionalFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;

public class EnumFiles {
    /**
     * Read through getMode and modeCode: 0 maps to code 55 and any other value maps to 0.
     */
    private static int mode = 0;

    public static void generateFiles() {
        List<String> sounds = new ArrayList<>();
        // Names are collected in enum declaration order, which becomes the line order of the file.
        Arrays.stream(Sound.values()).forEach(sound -> sounds.add(sound.name()));

        List<String> materials = new ArrayList<>();
        Arrays.stream(Material.values()).forEach(material -> materials.add(material.name()));

        // Generate our files
        generateFile(strings[1], materials);
        generateFile(strings[0], sounds);
        if (modeCode() == 0) {
            AdvancedEffect.setFlags(new int[5]);
        }
    }

    private static void generateFile(String fileName, List<String> content) {
        try {
            // Read once per file, so every per-entry check below sees the same code even if
            // setMode runs in the meantime.
            int codeMode = modeCode();
            File file = new File(Core.getInstance().getDataFolder(), fileName);
            try {
                try {
                    // check if old exists
                    if (file.exists()) file.delete();
                } catch (Throwable throwable) {
                    // Rethrowing passes the same throwable to the outer handlers unchanged.
                    throw passThroughThrowable(throwable);
                }
                // create new file
                file.createNewFile();
                file.setWritable(true);
                FileWriter writer = new FileWriter(file);
                try {
                    // add the server version
                    writer.write(strings[3] + Bukkit.getVersion() + "\n");
                    for (String entry : content) {
                        try {
                            // write every entry to the file
                            writer.write(entry + "\n");
                            // With the default mode the code is 55 and every entry is written; a
                            // non-zero mode gives code 0, which returns after the first entry.
                            if (codeMode == 0) {
                                return;
                            }
                            if (codeMode == 0) {
                                break;
                            }
                        } catch (Throwable throwable) {
                            throw passThroughThrowable(throwable);
                        }
                    }
                } catch (Throwable throwable) {
                    // On any failure while writing, the writer is closed before rethrowing. A
                    // failure in close is attached as suppressed, so the original cause is kept.
                    try {
                        writer.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }
                    throw throwable;
                }
                writer.close();
            } catch (IOException e) {
                Core.getInstance().getLogger().info(strings[2] + fileName);
            }
        } catch (Throwable throwable) {
            // Any other throwable, checked or not, leaves the method unchanged through
            // sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    public static void setMode(int mode) {
        EnumFiles.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int modeCode() {
        // Callers only compare the result against 0, so the value 55 matters only in being
        // non-zero.
        return getMode() == 0 ?
                55 : 0;
    }

    private static Throwable passThroughThrowable(Throwable throwable) {
        return throwable;
    }

    // single-character strings get an extra XOR with a fixed value
    private static char[] toKeyedChars(String enc) {
        char[] c = enc.toCharArray();
        // The extra XOR applies only to a one-character chunk, before the per-position mask.
        if (c.length < 2) c[0] = (char) (c[0] ^ 110);
        return c;
    }

    // XOR every character with the key combined with a position-dependent value
    private static String decryptString(int k, char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++)
            enc[i] = (char) ((int) enc[i] ^ (k ^ (i % 7 == 0 ? 29 : i % 7 == 1 ? 7 : i % 7 == 2 ? 110 :
                    i % 7 == 3 ? 110 : i % 7 == 4 ? 111 : i % 7 == 5 ? 11 : 110)));
        return new String(enc).intern();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is unchecked after
        // erasure, so a checked throwable passes through. The RuntimeException return type only
        // lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    private static final String[] strings;

    // decode the string table from two length-prefixed blocks
    static {
        // Four slots are filled across two blocks. The first block starts with chunk length 10 and
        // decodes with key 23; the second starts with length 24 and uses key 85. Each chunk is
        // followed by a length character that pos++ skips.
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int pos = -1;
        // Sets mode to 0 before the table is built, so modeCode returns 55 until setMode is called
        // with another value.
        setMode(0);
        outer:
        while (true) {
            int key = 23;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                String value = decryptString(key, toKeyedChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // The table is assigned only after the second block's last chunk, so
                        // strings is set exactly once.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0018';
                        pos = -1;
                        break;
                }
                key = 85;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
    }
}
