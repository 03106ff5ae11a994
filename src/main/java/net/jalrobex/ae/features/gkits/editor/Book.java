/*
 * Builds written books from lists of lines and opens the held book for a player by calling server
 * internals through reflection. The static initializer fills a table of member names through
 * decode and toXorChars, and the constructor resolves server classes via ClassWrapper into static
 * fields that every instance shares, so send relies on a Book having been constructed first. send
 * picks the book-opening method by version number, passing a hand value only above 180. A static
 * token field, read by createBook and send, changes their flow when it is non-null.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

@SuppressWarnings( { "rawtypes", "unused" } )
public class Book {

    // Set by the constructor; being static, each new Book overwrites them for all instances, and
    // enumHand is only assigned when the version number exceeds 180.
    private static Class<?> entityHuman, craftItemStack, nmsItemStack, world, craftPlayer, craftMetaBook, chatBaseComponent, chatSerializer, enumHand;
    private static Method getHandle;
    // When non-null, createBook returns after the first line, and send also makes the
    // three-argument call after the four-argument one.
    private static String token;
    // Member names used by reflection, indexed in decode order; entries 0 to 7 are read.
    private static final String[] strings;

    // Builds the string table from the encoded chunks
    static {
        // Eight slots, filled one per decoded chunk.
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int length = "".length();
        // Length of the first chunk; after each chunk, the char at the new position gives the next
        // chunk's length.
        char chunkLength = '\u0015';
        // Class initialization resets token to null before any instance exists.
        setToken((String) null);
        int position = -1;
        outer:
        while (true) {
            int key = 34;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                key = 44;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    // Resolves the reflective classes and the handle method; any failure is printed and leaves the
    // remaining fields unset.
    public Book() {
        try {
            craftPlayer = ClassWrapper.CRAFT_Player.getClazz();
            entityHuman = ClassWrapper.NMS_EntityHuman.getClazz();
            if (MinecraftVersion.getVersionNumber() > 180) {
                enumHand = ClassWrapper.NMS_EnumHand.getClazz();
            }
            nmsItemStack = ClassWrapper.NMS_ItemStack.getClazz();
            craftItemStack = ClassWrapper.CRAFT_ItemStack.getClazz();
            world = ClassWrapper.NMS_World.getClazz();
            craftMetaBook = ClassWrapper.CRAFT_MetaBook.getClazz();
            chatBaseComponent = ClassWrapper.NMS_IChatBaseComponent.getClazz();
            chatSerializer = ClassWrapper.NMS_IChatBaseComponent$ChatSerializer.getClazz();
            // No-argument method on the craft player class that send uses to reach the server-side
            // player object.
            getHandle = craftPlayer.getDeclaredMethod(strings[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ItemStack createBook(List<String> pages) {
        String token = Book.getToken();
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta bookMeta = (BookMeta) book.getItemMeta();
        // Author and title both come from the same table entry.
        bookMeta.setAuthor(strings[5]);
        bookMeta.setTitle(strings[5]);
        StringBuilder page = new StringBuilder();

        // Each line gets a trailing newline, so ["a", "b"] becomes "a\nb\n".
        for (String line : pages) {
            page.append(line).append("\n");
            // With a token set, the book returns after one appended line, without meta, author or
            // title.
            if (token != null) {
                return book;
            }
            if (token != null) {
                break;
            }
        }

        // All lines share a single page.
        bookMeta.setPages(Collections.singletonList(page.toString()));
        book.setItemMeta(bookMeta);
        return book;
    }

    public void send(Player p) {
        String token = Book.getToken();
        // Without a held item there is nothing to open.
        if (p.getItemInHand() == null) {
            return;
        }
        try {
            Object handle = getHandle.invoke(p);
            // Target object is the field named strings[0] read from the server-side player.
            Object target = Reflection.getValue(handle, strings[0]);
            Method openBook;
            // Above 180 the method takes a fourth parameter of type enumHand; otherwise it takes
            // three.
            if (MinecraftVersion.getVersionNumber() > 180) {
                openBook = Reflection.getMethod(target, "", entityHuman, world, nmsItemStack, enumHand);
            } else {
                openBook = Reflection.getMethod(target, strings[3], entityHuman, world, nmsItemStack);
            }
            Method asNMSCopy = craftItemStack.getDeclaredMethod(strings[4], ItemStack.class);
            // World getter is declared three superclasses above the player handle's class.
            Object nmsWorld = handle.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod(strings[7]).invoke(handle);
            Object mainHand = null;
            try {
                if (MinecraftVersion.getVersionNumber() > 180) {
                    // Static field, so the receiver passed to get is null.
                    mainHand = Reflection.getField(enumHand.getDeclaredField(strings[6])).get(null);
                }
            } catch (Exception ex) {
                // passThrough returns the exception unchanged, so this rethrows it to the outer
                // catch, which prints it.
                throw passThrough(ex);
            }

            try {
                if (MinecraftVersion.getVersionNumber() > 180) {
                    openBook.invoke(target, handle, nmsWorld,
                            asNMSCopy.invoke(null, p.getItemInHand()), mainHand);
                    if (token == null) {
                        return;
                    }
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }

            // Only call made on versions 180 and below.
            openBook.invoke(target, handle, nmsWorld, asNMSCopy.invoke(null, p.getItemInHand()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Serializes the component to JSON, then passes it to a static method on chatSerializer;
    // returns null if reflection fails.
    private String getMessage(TextComponent component) {
        String text = null;

        try {
            Method serialize = chatSerializer.getMethod("", String.class);
            text = (String) serialize.invoke(null, ComponentSerializer.toString(component));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    // Calls the method named strings[1] on obj with extra as argument; errors are printed, not
    // thrown.
    private void addSibling(Object obj, Object extra) {
        try {
            Method addSiblingMethod = chatBaseComponent.getMethod(strings[1], chatBaseComponent);
            addSiblingMethod.invoke(obj, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setToken(String value) {
        Book.token = value;
    }

    public static String getToken() {
        return Book.token;
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }

    // Only a single-char array is changed, XORed with 'y'; longer arrays pass through as they are.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 'y';
        }

        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        // The mask repeats every seven chars, so index 0 and index 7 both use 65; with key 34,
        // index 0 is XORed with 34 ^ 65 = 99.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
