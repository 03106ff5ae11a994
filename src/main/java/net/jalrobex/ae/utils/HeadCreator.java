package net.jalrobex.ae.utils;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class HeadCreator {
    private static final String MINECRAFT_TEXTURES_PATTERN;
    private static final String BASE64_PATTERN;
    private static final String[] decodedStrings;

    public static ItemStack getHead(ItemStack stack, String name, String texture) {
        SkullMeta skullMeta = (SkullMeta) stack.getItemMeta();
        GameProfile gameProfile = new GameProfile(UUID.nameUUIDFromBytes(texture.getBytes()), name);
        byte[] encodedTexture = texture.matches(MINECRAFT_TEXTURES_PATTERN) ?
                Base64.getEncoder()
                        .encode(String.format(decodedStrings[1], texture).getBytes()) : (texture.matches(
                                BASE64_PATTERN) ? texture
                        .getBytes() :
                        Base64.getEncoder()
                                .encode(String.format(decodedStrings[3], texture).getBytes()));
        PropertyMap properties = gameProfile.getProperties();
        properties.put(decodedStrings[2],
                new Property(decodedStrings[0], new String(encodedTexture)));

        try {
            Field field = skullMeta.getClass().getDeclaredField(decodedStrings[5]);
            field.setAccessible(true);
            field.set(skullMeta, gameProfile);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw sneakyThrow(e);
        }
        stack.setItemMeta(skullMeta);
        return stack;
    }

    static {
        String[] arrayOfString = new String[7];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0007';
        int index = -1;
        // Each packed literal holds length-prefixed chunks, each decoded separately.
        while (true) {
            index++;
            arrayOfString[count++] = decryptString(65, xorChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        packed = "";
        length = packed.length();
        chunkLength = '\u0007';
        index = -1;
        while (true) {
            index++;
            arrayOfString[count++] = decryptString(53, xorChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        decodedStrings = arrayOfString;
        BASE64_PATTERN = decodedStrings[4];
        MINECRAFT_TEXTURES_PATTERN = decodedStrings[6];
    }

    // Decodes an obfuscated string literal.
    private static String decryptString(int j, char[] c) {
        int length = c.length;
        int index = 0;
        while(length > index) {
            int mask;
            char current = c[index];
            switch (index%7) {
                case 0: {
                    mask = 99;
                    break;
                }
                case 1: {
                    mask = 61;
                    break;
                }
                case 2: {
                    mask = 64;
                    break;
                }
                case 3: {
                    mask = 119;
                    break;
                }
                case 4: {
                    mask = 67;
                    break;
                }
                case 5: {
                    mask = 125;
                    break;
                }
                default: {
                    mask = 112;
                }
            }
            c[index] = (char)((int)current ^ (j^mask));
            index = index+1;
        }
        return new String(c).intern();
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 112);
        }
        return c;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
