/*
 * Intercepts player commands and, when the message matches a configured command, cancels it and
 * opens a chest-style preview menu built from the sets-preview YAML config. previewSet is the
 * other way in: it records which set a player wants to see in the static previewing map, and
 * openMenu then reads that map. openMenu walks the keys of a config section, builds one display
 * item per key (configured material, name and lore, or an actual armor piece or weapon of the
 * set), and places it in the slot or slots the key names. Config paths, placeholders and messages
 * all come from the static strings table, looked up by index.
 */
package net.jalrobex.ae.features.setsPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetsPreviewCommand implements Listener {
    /**
     * Config keys, placeholders and message keys used by index across the class; filled once in
     * the static initializer and never changed.
     */
    private static final String[] strings;

    public static void setCurrentSetName(String name) {
        currentSetName = name;
    }

    public static String getCurrentSetName() {
        return currentSetName;
    }

    /**
     * Loaded lazily on the first command event and kept afterwards; null until then.
     */
    private static List<String> commands;
    /**
     * Player UUID to the set name passed to previewSet; entries are overwritten on the next
     * preview, and the shown code never removes them.
     */
    private static final HashMap<UUID, String> previewing = new HashMap<>();
    private static String currentSetName = "";

    // Decodes the string table used throughout this class
    static {
        String[] d = new String[31];
        int i = 0;

        setCurrentSetName("");
        String str = "";
        int length = "".length();
        char c0 = '\t';
        int n = -1;

        while (true) {
            n++;
            String s1 = str.substring(n, n + c0);
            d[i++] = decryptString(22, toXorChars(s1));
            if ((n += c0) >= length) {
                break;
            }
            c0 = str.charAt(n);
        }

        str = "";
        length = "".length();
        c0 = '\u0019';
        n = -1;

        while (true) {
            n++;
            String s1 = str.substring(n, n + c0);
            d[i++] = decryptString(120, toXorChars(s1));
            if ((n += c0) >= length) {
                break;
            }
            c0 = str.charAt(n);
        }
        strings = d;
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        String prevSetName = getCurrentSetName();
        // Lowercased with Locale.ROOT so matching does not depend on the server locale; configured
        // entries therefore only match by startsWith if they are lowercase too.
        String cmd = event.getMessage().toLowerCase(Locale.ROOT);
        if (commands == null) {
            // The two-entry default list applies when the config key is missing.
            commands = YamlFile.ASETS_PREVIEW.getStringList(strings[24], Arrays.asList(strings[2], strings[21]));
        }

        // startsWith makes an entry "/x" match "/x", "/x 2" and also "/xy".
        if(!commands.stream().anyMatch(command -> cmd.startsWith(command) || cmd.equalsIgnoreCase(command))) {
            return;
        }

        // Cancelling stops the server from dispatching the command itself.
        event.setCancelled(true);
        openMenu(event.getPlayer(), true);

        if(AdvancedEffect.getFlags() != null) {
            setCurrentSetName(strings[7]);
        }
    }

    public static void previewSet(Player p, String setName) {
        // Must be stored before openMenu runs, because openMenu reads the set name back from this
        // map.
        previewing.put(p.getUniqueId(), setName);
        openMenu(p, false);

    }

    public static void openMenu(Player p, boolean fromCommand) {
        String currentSet = getCurrentSetName();

        // fromCommand chooses between two config layouts: size, title, item section and item path
        // prefix all switch together.
        String property = fromCommand ? strings[14] : strings[17];
        // Defaults to 27 slots and an empty title; Bukkit expects the size to be a multiple of 9.
        Inventory inventory = Bukkit.createInventory(null, YamlFile.ASETS_PREVIEW.getInt(fromCommand ? strings[4] : strings[13], 27), YamlFile.ASETS_PREVIEW.getString(fromCommand ? strings[12] : strings[8], ""));
        // Only direct child keys are read; each key names the slot or slots its item goes into.
        Iterator<String> iterator = YamlFile.ASETS_PREVIEW.getConfig().getConfigurationSection(fromCommand ? strings[0] : strings[16]).getKeys(false).iterator();
        while (iterator.hasNext()) {
            String itemPlace = iterator.next();
            String itemPath = property + strings[25] + itemPlace + "";

            if (currentSet == null) return;
            // In command mode each item names its own set in config; in preview mode every item
            // shows the player's stored set.
            String setName = fromCommand ? YamlFile.ASETS_PREVIEW.getString(itemPath + strings[3], "") : previewing.get(p.getUniqueId());

            // A null or empty name yields no set, so the placeholders below are replaced with
            // empty strings.
            ArmorSet armorSet = (setName == null || setName.isEmpty()) ? null : Core.getSetsManager().getSet(setName);
            ItemStack setSample = null;


            if (YamlFile.ASETS_PREVIEW.getConfig().contains(itemPath + strings[30])) {
                String materialName = YamlFile.ASETS_PREVIEW.getString(itemPath + strings[5], "");
                // Preset ID defaults to 0 when not configured.
                int presetID = YamlFile.ASETS_PREVIEW.getInt(itemPath + strings[11], 0);

                setSample = AManager.matchMaterial(materialName, 1, presetID);

                ItemMeta oldMeta = setSample.getItemMeta();

                String setNameString = armorSet != null ? armorSet.getSetName() : "";
                String setMaterialStr = armorSet != null ? StringUtils.capitalize(armorSet.getMaterial().toLowerCase(Locale.ROOT)) : "";

                // replaceAll treats each placeholder as a regular expression, so regex
                // metacharacters in it are significant.
                oldMeta.setDisplayName(YamlFile.ASETS_PREVIEW.getString(itemPath + strings[27], "").replaceAll(strings[9], setNameString).replaceAll(strings[22], setMaterialStr));
                List<String> newLore = new ArrayList<>();
                for (String line : YamlFile.ASETS_PREVIEW.getStringList(itemPath + strings[15], null)) {
                    newLore.add(line.replaceAll(strings[9], setNameString).replaceAll(strings[22], setMaterialStr));
                    if (currentSet == null) {
                        break;
                    }
                    if (currentSet != null) continue;
                    AdvancedEffect.setFlags(new int[5]);
                }
                oldMeta.setLore(newLore);
                setSample.setItemMeta(oldMeta);

                // The set name is tagged onto the item under the same table entry used as its
                // config suffix.
                if (setName != null)
                    setSample = NBTapi.addNBTTag(strings[3], setName, setSample);
            }

            // A piece type replaces the built sample with the set's real item.
            if (YamlFile.ASETS_PREVIEW.getConfig().contains(itemPath + strings[28])) {
                String pieceType = YamlFile.ASETS_PREVIEW.getConfig().getString(itemPath + strings[28]);
                // Without a set only one piece type is allowed; any other sends a message and
                // aborts, so no menu opens at all.
                if (armorSet == null && !pieceType.equalsIgnoreCase(strings[23])) {
                    Lang.sendMessage(p, strings[29]);
                    return;
                }
                if (pieceType.equals(strings[10])) {
                    setSample = armorSet.getItem(SetPiece.HELMET);
                } else if (pieceType.equals(strings[18])) {
                    setSample = armorSet.getItem(SetPiece.CHESTPLATE);
                } else if (pieceType.equals(strings[19])) {
                    setSample = armorSet.getItem(SetPiece.LEGGINGS);
                } else if (pieceType.equals(strings[6])) {
                    setSample = armorSet.getItem(SetPiece.BOOTS);
                } else if (pieceType.equals(strings[26])) {
                    // Looked up by set name; when no weapon matches, the sample built from config
                    // is kept.
                    AdvancedWeapon weapon = Core.getWeaponHandler().getRequiresSet(setName);
                    if (weapon != null) {
                        setSample = weapon.getItem();
                    }
                } else if (pieceType.equals(strings[23])) {
                    // This type keeps the configured sample and only adds an NBT tag to it.
                    setSample = NBTapi.addNBTTag(strings[1], strings[20], setSample);
                } else {
                    // Unknown piece type: the menu is not opened
                    return;
                }
            }
            if (setSample == null && currentSet != null) continue;

            // A key is either a single slot or a range of slots
            String[] range = itemPlace.split("");

            // A one-character key is put straight into the slot it names.
            if (range.length == 1) {
                inventory.setItem(Integer.parseInt(itemPlace), setSample);
                if (currentSet != null) continue;
            }

            // Longer keys fill from the slot of the first character up to, but not including, the
            // slot of the second: "25" fills slots 2, 3 and 4. Occupied slots are skipped and each
            // filled slot gets its own clone.
            for (int slot = Integer.parseInt(range[0]); slot < Integer.parseInt(range[1]); slot++) {
                ItemStack item = inventory.getItem(slot);
                if (currentSet == null) break;
                if (item != null && currentSet != null) continue;
                inventory.setItem(slot, setSample.clone());
            }
            if (currentSet == null) break;
        }
        // The menu opens even when no slot received an item.
        p.openInventory(inventory);
    }

    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        // One-character strings get an extra XOR with 44 before the main pass.
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 44);
        }
        return data;
    }

    /**
     * Each char is XORed with the key and a constant that cycles every seven positions; the result
     * is interned.
     */
    private static String decryptString(int key, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= key ^ (i % 7 == 0 ? 84 : (i % 7 == 1 ? 24 : (i % 7 == 2 ? 5 : (i % 7 == 3 ? 9 : (i % 7 == 4 ? 118 : (i % 7 == 5 ? 112 : 44))))));
        }
        return (new String(data)).intern();
    }
}
