/*
 * Holds one shared custom Enchantment, GLOW, and adds it to Bukkit's enchantment registry when it
 * is missing. The static initializer fills decodedStrings from a packed literal: a reflected field
 * name, an error message and the enchantment key. It then builds GLOW as an EnchantmentWrapper
 * with that key in the minecraft namespace, an empty name and max level 1. register checks
 * Enchantment.values() for GLOW. registerEnchantment checks by name, sets a static boolean field
 * of Enchantment through reflection before calling Enchantment.registerEnchantment, and logs
 * through Core's logger if that fails.
 */
package net.jalrobex.ae.utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.jalrobex.ae.Core;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GlowEffect {
    /**
     * Created during class initialization, so it exists before register or registerEnchantment can
     * run.
     */
    public static final Enchantment GLOW; 
    private static final String[] decodedStrings;

    public static void register() {
            // Copies every registered enchantment into a list just to test whether GLOW is among
            // them.
            boolean registered = Arrays.stream(Enchantment.values()).collect(Collectors.toList()).contains(GLOW);

            if (!registered) {
                registerEnchantment(GLOW);
            }

    }

    /**
     * The lookup uses GLOW's name, not the argument's; when that name is already taken, registered
     * stays true and nothing is registered or logged.
     */
    public static void registerEnchantment(Enchantment enchantment){
        boolean registered = true;
        // See if there is an enchantment already registered with this name.
        if (Enchantment.getByName(GLOW.getName()) == null) {
            try {
                Field field = Enchantment.class.getDeclaredField(decodedStrings[0]);
                field.setAccessible(true);
                // The null target means a static field; it is set to Boolean true before
                // registration is attempted.
                field.set(null, true);
                Enchantment.registerEnchantment(enchantment);
            } catch (IllegalArgumentException | NoSuchFieldException | IllegalAccessException e) {
                registered = false;
                e.printStackTrace();
            }
        }
        if (!registered) {
            Core.getInstance().getLogger().severe(decodedStrings[1]);
        }
    }

    static {
        // The first chunk is 12 chars long; each later chunk's length is stored in the char just
        // before it.
        String[] arrayOfString = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\f';
        int index = -1;
        // The packed literal holds length-prefixed chunks, each decoded separately.
        while (true) {
            // Steps past the length char; starting from -1 makes the first chunk begin at 0.
            index++;
            arrayOfString[count++] = decryptString(6, xorChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        decodedStrings = arrayOfString;
        GLOW = new EnchantmentWrapper(decodedStrings[2],"", 1);
    }
    
    // Decodes an obfuscated string literal.
    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int mask;
            switch (index % 7) {
                case 0:{
                	mask = 26;
                	break;
                }
                case 1:{
                	mask = 10;
                	break;
                }
                case 2:{
                	mask = 38;
                	break;
                }
                case 3:{
                	mask = 121;
                	break;
                }
                case 4:{
                	mask = 62;
                	break;
                }
                case 5:{
                	mask = 59;
                	break;
                }
                default:{
                	mask = 29;
                	break;
                }
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }

        return new String(chars).intern();
    }
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if(c.length < 2) {
            c[0] = (char) (c[0] ^ 29);
        }
        return c;
    }
    /**
     * An enchantment that applies to no item, conflicts with nothing and starts at level 0.
     */
    private static class EnchantmentWrapper extends Enchantment {
        private final String name;
        private final int maxLvl;
        public EnchantmentWrapper(String key, String name, int maxLvl) {
            super(NamespacedKey.minecraft(key));
            this.name = name;
            this.maxLvl = maxLvl;
        }

        @Override
        public boolean canEnchantItem(@NotNull ItemStack item) {
            return false;
        }

        @Override
        public boolean conflictsWith(@NotNull Enchantment other) {
            return false;
        }

        @NotNull
        public EnchantmentTarget getItemTarget() {
            //NOOP
            return null;
        }

        @Override
        public int getMaxLevel() {
            return maxLvl;
        }

        @NotNull
        @Override
        public String getName() {
            return name;
        }

        public int getStartLevel() {
            return 0;
        }

        public boolean isCursed() {
            return false;
        }

        public boolean isTreasure() {
            return false;
        }
    }
}
