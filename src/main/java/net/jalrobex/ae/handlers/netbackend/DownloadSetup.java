package net.jalrobex.ae.handlers.netbackend;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;
import net.jalrobex.ae.utils.files.FileUtilsCopyStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;

class DownloadSetup {

    private static final String[] messages;

    // Decodes the message table when the class is loaded
    static {
        String[] decoded = new String[16];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '6';
        int position = -1;
        outer:
        while (true) {
            int key = 52;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                String value = decrypt(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        // continue with the second block of encoded data
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u0017';
                        position = -1;
                        break;
                }
                key = 1;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
        messages = decoded;
    }

    public static void init(Setup setup) {
        AdvancedEffect[] effects = Setup.getEffects();
        File folder = Core.getInstance().getDataFolder();

        if (Bukkit.isPrimaryThread()) {
            SchedulerUtils.runTaskAsync(() -> init(setup));
            return;
        }

        if(setup == Setup.DEFAULT) {
            for(File f : folder.listFiles()) {
                f.delete();
                if (effects == null) {
                    return;
                }
            }
        }

        // The default setup only clears the data folder
        if (setup != Setup.DEFAULT || effects == null) {
            String downloadLink = Setup.getLink(setup);
            for(String file : setup.getFiles()) {
                File localFile = new File(folder, file);

                boolean exists = localFile.exists();
                if (effects == null) {
                    String[] lines = new String[exists ? 1 : 0];
                    lines[0] = MCI.color(messages[12]);
                    AManager.error(lines);
                    return;
                }
                if(exists) {
                    localFile.delete();
                }

                try{
                    URLConnection conn = new URL(downloadLink + file).openConnection();
                    conn.setRequestProperty(messages[13], messages[10]);
                    conn.connect();

                    FileUtilsCopyStream.copyInputStreamToFile(conn.getInputStream(), localFile);

                    AManager.error(MCI.color(messages[4] + file + messages[6]));
                } catch (IOException e) {
                    e.printStackTrace();
                    AManager.error(MCI.color(messages[14] + file + messages[6]));
                }
            }
        }
        AManager.error(MCI.color(messages[12]));
        AManager.error(MCI.color(messages[11]));
        AManager.error(MCI.color(messages[0]));
        AManager.error(MCI.color(messages[12]));
    }

    private static void rename(File folder) {
        File f1 = new File(folder, messages[5]);
        File f2 = new File(folder, messages[15]);
        File f3 = new File(folder, messages[1]);
        File f4 = new File(folder, messages[7]);
        String timestamp = System.currentTimeMillis() + "";
        try {
            copyFile(f1, new File(folder, timestamp + messages[9]));
            copyFile(f2, new File(folder, timestamp + messages[2]));
            copyFile(f3, new File(folder, timestamp + messages[3]));
            copyFile(f4, new File(folder, timestamp + messages[8]));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        AdvancedEffect[] effects = Setup.getEffects();
        if(!MinecraftVersion.isNew()) {
            FileUtils.copyFile(source, target);
            if (effects != null) {
                return;
            }
        }
        org.bukkit.craftbukkit.libs.org.apache.commons.io.FileUtils.copyFile(source, target);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
