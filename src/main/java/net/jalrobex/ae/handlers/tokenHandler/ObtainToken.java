package net.jalrobex.ae.handlers.tokenHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.netsharing.MarketInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.UnescapeHtml;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;

public class ObtainToken {

    private static String[] storedArgs;
    private static final String[] texts;

    static {
        String[] decoded = new String[10];
        int count = 0;
        ObtainToken.setStoredArgs((String[]) null);
        String data = "";
        int length = "".length();
        char chunkLength = '\n';
        int index = -1;
        int key = 24;
        boolean secondPart = false;
        // The packed strings come in two parts, each decoded with its own key;
        // every chunk after the first is prefixed by its length
        while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            decoded[count++] = xorDecode(key, toXorChars(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\b';
            index = -1;
            key = 16;
            secondPart = true;
        }
        texts = decoded;
    }

    public static List<String> readUrl(String urlStr) {
        String[] storedArgs = ObtainToken.getStoredArgs();
        List<String> lines = new ArrayList<>();

        try {
            URL url = new URL(urlStr.replaceAll(" ", ""));
            URLConnection connection = url.openConnection();
            connection.setRequestProperty(texts[0], texts[1]);
            connection.connect();

            BufferedReader reader;

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                    if (storedArgs == null) {
                        if (storedArgs == null) continue;
                    }
                    break;
                }
            } catch (Exception ex) {
                throw asException(ex);
            }

        } catch (Exception e) {
            return Collections.emptyList();
        }
        return lines;
    }

    @SneakyThrows
    public static void get(Player player, String token) {
        String[] storedArgs = getStoredArgs();
        String response;
        try {
            response = ObtainToken.readUrl(texts[7] + token).get(0);
        } catch (Exception ex) {
            player.sendMessage(AManager.color(texts[5]));
            ex.printStackTrace();
            return;
        }
        String unescaped = UnescapeHtml.unescape_perl_string(response);
        StringBuilder builder = new StringBuilder();
        String[] lines = unescaped.split(texts[9]);
        for (String line : lines) {
            try {
                builder.append(line.replaceAll(texts[3], texts[4])).append("\n");
                if (storedArgs != null) break;
            } catch (Exception ex) {
                throw asException(ex);
            }
        }
        String content = storedArgs != null
                ? builder.toString()
                : new StringBuilder().append(MarketInventory.readTextFile(texts[2])).append(builder).toString();

        MarketInventory.writeTextFile(texts[2], content);
        YamlFile.ENCHANTMENTS.reload();

        Lang.sendMessage(player, texts[6], texts[8] + token);
        MCI.reload(player);
    }

    public static void setStoredArgs(String[] args) {
        ObtainToken.storedArgs = args;
    }

    public static String[] getStoredArgs() {
        return storedArgs;
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static char[] toXorChars(String in) {
        char[] ca = in.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ ((int) '\''));
        }
        return ca;
    }

    private static String xorDecode(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int keyChar = switch (i % 7) {
                case 0 -> 96;
                case 1 -> 46;
                case 2 -> 61;
                case 3 -> 45;
                case 4 -> 10;
                case 5 -> 38;
                default -> 39;
            };
            ca[i] = (char) (ca[i] ^ (key ^ keyChar));
        }
        return new String(ca).intern();
    }
}
