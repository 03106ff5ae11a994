/*
 * Models each configured enchantment group as a fixed record built from the groups config file,
 * and keeps a static registry of these records keyed by upper-case name. loadGroups must run
 * before the lookups and random pickers can return anything. It clears the registry and builds one
 * instance for each name that AEAPI.getGroups() reports. Each constructor reads a display name,
 * colour, slot size, two dust chance ranges and a display item from a config path for that group.
 * The path pieces come from the stringConstants table filled in the static initializer. update()
 * renames older keys in the same groups file.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ConfigUpdater;

import org.bukkit.Color;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class AdvancedGroup {
    /**
     * Registry shared by all the static methods, with upper-case group names as keys. loadGroups
     * refills this same map, so a reference obtained from getGroups sees later reloads.
     */
    private final static Map<String, AdvancedGroup> groups;
    private final String name;
    private final String displayName;
    /**
     * Position of the name in AEAPI.getGroups(), so the order of that list sets rarity. It is -1
     * when the upper-case name is not in that list as written.
     */
    private final int rarity;
    private final String color;
    private final int slotIncreaserSize;
    /**
     * Lower bound at index 0 and upper bound at index 1 of the magic dust chance. Equal bounds
     * mean a fixed chance.
     */
    private final byte[] magicDustSuccess;
    private final byte[] mysteryDustSuccess;
    /**
     * Template display item. getItem hands out clones, so callers never alter this one.
     */
    private final ItemStack item;

    // Decodes the table of config paths in two segments, each with its own key
    static {
        String[] s = new String[22];
        String[] s1 = new String[3];
        int ix = 0;
        String dec = "";
        int ix2 = ""
                .length();
        char mixChar = 7;
        int ix1 = -1;
        AdvancedGroup.setStringTable(s1);
        outer:
        while (true) {
            int key = 98;
            ix1++;
            String part = dec.substring(ix1, ix1 + mixChar);
            int state = -1;
            while (true) {
                String plain = decrypt(key, AdvancedGroup.prepareChars(part));
                // State -1 handles the first segment with key 98. Once that segment runs out,
                // state 0 handles the second with key 17. Every piece is appended to s in order.
                switch (state) {
                    case 0:
                        s[ix++] = plain;
                        if ((ix1 += mixChar) < ix2) {
                            mixChar = dec.charAt(ix1);
                            break;
                        }
                        // Reached only after the second segment is used up. Both static finals are
                        // assigned here before the loops exit.
                        stringConstants = s;
                        groups = new HashMap<String, AdvancedGroup>();
                        break outer;
                    default:
                        s[ix++] = plain;
                        if ((ix1 += mixChar) < ix2) {
                            mixChar = dec.charAt(ix1);
                            continue outer;
                        }
                        dec = "";
                        ix2 = ""
                                .length();
                        mixChar = '!';
                        ix1 = -1;
                        break;
                }
                key = 17;
                ix1++;
                part = dec.substring(ix1, ix1 + mixChar);
                state = 0;
            }
        }
    }

    public static Map<String, AdvancedGroup> getGroups() {
        return groups;
    }

    public static AdvancedGroup matchGroup(String name) {
        if (name == null) return null;
        // For an unknown name the fallback is whichever group the HashMap iterates first, not the
        // lowest rarity. It is null only when no groups are loaded.
        AdvancedGroup defaultGroup = getGroups().values().stream().findFirst().orElse(null);
        return getGroups().getOrDefault(name.toUpperCase(Locale.ROOT), defaultGroup);
    }

    public static AdvancedGroup getRandomGroup() {
        List<String> list = new ArrayList<>(groups.keySet());
        // nextInt(0) throws when no groups are loaded, so loadGroups must have succeeded first.
        String randomKey = list.get(ThreadLocalRandom.current().nextInt(groups.size()));
        return getGroups().get(randomKey);
    }


    public static AdvancedGroup getRandomGroupExcluded(Collection<AdvancedGroup> groupsToExclude) {
        // Exclusion matches on the stored upper-case name. If every group is excluded, the set is
        // empty and nextInt(0) throws.
        Set<String> set = new HashSet<>(groups.keySet());
        groupsToExclude.forEach(group -> set.remove(group.name));
        List<String> list = new ArrayList<>(set);
        String randomKey = list.get(ThreadLocalRandom.current().nextInt(set.size()));
        return getGroups().get(randomKey);
    }

    public static boolean isGroup(String name) {
        // The name must be non-null. Keys are stored upper-case, so the lookup ignores case.
        return getGroups().containsKey(name.toUpperCase(Locale.ROOT));
    }

    public static void loadGroups() {
        try {
            // Because the map is cleared first, a failure part-way leaves only the groups built so
            // far. The exception is printed, not rethrown.
            getGroups().clear();
            AEAPI.getGroups().forEach(group -> {
                String groupName = group.toUpperCase(Locale.ROOT);
                getGroups().put(groupName, new AdvancedGroup(groupName));
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdvancedGroup(String name) {
        this.name = name.toUpperCase(Locale.ROOT);
        this.rarity = AEAPI.getGroups().indexOf(getName());
        // Every setting for this group is read from root plus a suffix taken from stringConstants,
        // each with a default when absent.
        String root = this.stringConstants[0] + getName();
        final String[] table = AdvancedGroup.getStringTable(); GroupsFile instance = GroupsFile.getInstance();
        displayName = instance.getString(root + this.stringConstants[11], getName());
        color = instance.getString(root + this.stringConstants[13], this.stringConstants[3]);
        slotIncreaserSize = instance.getInt(root + this.stringConstants[17], 1);

        magicDustSuccess = new byte[2];
        // split("") breaks the value into single characters, so each bound is one digit. For
        // example "37" gives bounds 3 and 7, and "5" gives 5 and 5.
        String[] magicDust = instance.getString(root + this.stringConstants[2], this.stringConstants[10]).split("");
        magicDustSuccess[0] = Byte.parseByte(magicDust[0]);
        magicDustSuccess[1] = Byte.parseByte(magicDust.length > 1 ? magicDust[1] : magicDust[0]);

        mysteryDustSuccess = new byte[2];
        String[] mysteryDust = instance.getString(root + this.stringConstants[19], this.stringConstants[12]).split("");
        mysteryDustSuccess[0] = Byte.parseByte(mysteryDust[0]);
        mysteryDustSuccess[1] = Byte.parseByte(mysteryDust.length > 1 ? mysteryDust[1] : mysteryDust[0]);

        // When the group names no material, the material comes from a key in the main config.
        String materialName = instance.getString(root + this.stringConstants[14], YamlFile.CONFIG.getString(this.stringConstants[4]));
        ItemStack itemStack = AManager.matchMaterial(materialName, 1, instance.getInt(root + this.stringConstants[21]));
        ItemBuilder itemBuilder = new ItemBuilder(itemStack);
        // Custom model data is applied only when the server version number is at least 1140. Older
        // versions skip the call.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            itemBuilder.setCustomModelData(instance.getInt(root + this.stringConstants[9]));
        }
        if (instance.contains(root + this.stringConstants[18])) {
            // Each colour channel is parsed from one character of the value, in red, green, blue
            // order.
            String[] colors = instance.getString(root + this.stringConstants[18]).split("");
            itemBuilder.setColor(Color.fromRGB(
                    Integer.parseInt(colors[0]),
                    Integer.parseInt(colors[1]),
                    Integer.parseInt(colors[2])
            ));
        }
        // All item flags are set, which hides every flag-controlled part of the item's tooltip.
        itemBuilder.setItemFlags(ItemFlag.values());
        item = itemBuilder.toItemStack();
        if(table == null) AdvancedEffect.setIntTable(new int[5]);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRarity() {
        return rarity;
    }

    public String getColor() {
        return color;
    }

    public int getSlotIncreaserSize() {
        return slotIncreaserSize;
    }

    /**
     * Returns the fixed value when both bounds match. Otherwise it returns a random value from the
     * lower bound up to one below the upper, so bounds 3 and 7 give 3 to 6. A lower bound above
     * the upper makes nextInt throw.
     */
    public int getMagicDustChance() {
        if (magicDustSuccess[0] == magicDustSuccess[1])
            return magicDustSuccess[0];
        return ThreadLocalRandom.current().nextInt(
                magicDustSuccess[0],
                magicDustSuccess[1]
        );
    }

    /**
     * Uses the same range rule as getMagicDustChance, with the mystery dust bounds.
     */
    public int getMysteryDustChance() {
        if (mysteryDustSuccess[0] == mysteryDustSuccess[1])
            return mysteryDustSuccess[0];
        return ThreadLocalRandom.current().nextInt(
                mysteryDustSuccess[0],
                mysteryDustSuccess[1]
        );
    }

    public ItemStack getItem() {
        return item.clone();
    }

    public static void update() {
        // Each builder pairs an old config path with its replacement. The groups file instance is
        // passed as both source and target.
        List<ConfigUpdater.Builder> replacements = new ArrayList();
        replacements.add((new ConfigUpdater.Builder()).setPathFrom(AdvancedGroup.stringConstants[5]).setPathTo(AdvancedGroup.stringConstants[1]));
        replacements.add((new ConfigUpdater.Builder()).setPathFrom(AdvancedGroup.stringConstants[20]).setPathTo(AdvancedGroup.stringConstants[16]));
        replacements.add((new ConfigUpdater.Builder()).setPathFrom(AdvancedGroup.stringConstants[7]).setPathTo(AdvancedGroup.stringConstants[15]));
        replacements.add((new ConfigUpdater.Builder()).setPathFrom(AdvancedGroup.stringConstants[6]).setPathTo(AdvancedGroup.stringConstants[8]));

        ConfigUpdater.update(replacements, GroupsFile.getInstance(), GroupsFile.getInstance());
    }



    /**
     * Set to a fresh three-slot array during static initialization, before any group is built.
     */
    public static void setStringTable(String[] stringTable) {
        AdvancedGroup.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return AdvancedGroup.stringTable;
    }

    private static String[] stringTable;
    private static final String[] stringConstants;
    private static char[] prepareChars(String s3) {
        char[] charArray = s3.toCharArray();
        if(charArray.length < 2) {
            charArray[0] ^= 100;
        }
        return charArray;
    }

    /**
     * XORs each char in place with the key combined with a mask that repeats every seven
     * positions, then interns the result. prepareChars has already flipped single-character input
     * with one more XOR.
     */
    private static String decrypt(int n, char[] charArray) {
        for (int i = 0, j = charArray.length; i < j; i++) {
            charArray[i]= (char) (charArray[i] ^  (n ^ (char) ((i % 7) == 0 ? 111 : (i % 7) == 1 ? 78 : (i % 7) == 2 ? 68 :  (i % 7) == 3 ? 14 :  (i % 7) == 4 ? 110 :   (i % 7) == 5 ? 112 :  100)));
        }
        return new String(charArray).intern();
    }
}
