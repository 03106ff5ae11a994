/*
 * Builds and shows a configurable chest GUI from the ALCHEMIST YAML config. The constructor reads
 * the title, size, slot positions and the plugin check into static fields that every later call
 * shares, so it has to run before open or build. open fills the template with a tagged filler,
 * clears the two player slots, places the preview and explanation items, plays a sound and hands
 * the player a cloned inventory. build turns one config section into a named, lored item carrying
 * an NBT marker, and isAlchemistInventory later recognises an open view by its title, that marker
 * and its size.
 */
package net.jalrobex.ae.features.alchemist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class AlchemistInventory {

    /**
     * Holds strings[16], the same prefix build puts in front of every item key it looks up.
     */
    private final static String path;
    /**
     * Template created once by the constructor; open shows players the result of
     * AManager.cloneInventory on it, not this object.
     */
    private static Inventory alchemistInventory;
    public static String inventoryTitle;
    /**
     * Preview and explanation are rebuilt on every open for the viewing player, while confirm is
     * built once in the constructor with no player.
     */
    public static ItemStack previewItem, explanationItem, confirmItem, fillerItem;
    /**
     * Read from config by the constructor with no range check against the inventory size.
     */
    public static int playerFirstItemSlot, playerSecondItemSlot, previewItemSlot, explanationItemSlot,
            confirmItemSlot;
    /**
     * Set by the constructor; build resolves placeholders only when this is true and a player is
     * passed.
     */
    private static boolean isPapiEnabled;

    /**
     * Only whether this is null is ever checked, in open and build; the static block sets a
     * four-element array and the constructor may replace it with a two-element one.
     */
    private static String[] sessionStrings;
    /**
     * Fixed table of 25 entries that every config key and default in this class is taken from by
     * index.
     */
    private final static String[] strings;


    static {
        // Builds the string table from two encoded segments of length-prefixed chunks
        String[] decoded = new String[25];
        AlchemistInventory.setSessionStrings(new String[4]);
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk is 12 chars long; each later chunk's length is the char just before it,
        // so after a chunk position lands on that length char and the next ++ steps past it.
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            // Chunks of this first segment use key 81; the second segment starts with length 16,
            // uses key 51 and keeps filling from the same count.
            decoded[count++] = AlchemistInventory.decodeString(81, AlchemistInventory.toKeyChars(chunk));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\u0010';
        position = -1;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            decoded[count++] = AlchemistInventory.decodeString(51, AlchemistInventory.toKeyChars(chunk));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
        path = AlchemistInventory.strings[16];
    }


    public AlchemistInventory() {
        // Stores whether the plugin named by strings[12] is enabled.
        isPapiEnabled = Bukkit.getPluginManager().isPluginEnabled(strings[12]);
        // Falls back to strings[24] when the config has no title; inventoryTitle keeps the
        // unformatted text, only the inventory title below is colour-formatted.
        inventoryTitle = YamlFile.ALCHEMIST.getString(strings[19]) == null ? strings[24] : YamlFile.ALCHEMIST.getString(strings[19]);
        // The configured size (default 27) is used only if AManager.isMultipleOf accepts it with
        // 9, so 54 gives 54 while 30 gives 27.
        alchemistInventory = Bukkit.createInventory(null, AManager.isMultipleOf(YamlFile.ALCHEMIST.getInt(strings[17], 27), 9) ? YamlFile.ALCHEMIST.getInt(strings[17]) : 27, ColorUtils.format(inventoryTitle));
        confirmItem = AlchemistInventory.build(strings[0], null);
        confirmItem = confirmItem.clone();
        playerFirstItemSlot = YamlFile.ALCHEMIST.getInt(strings[11]);
        playerSecondItemSlot = YamlFile.ALCHEMIST.getInt(strings[4]);
        previewItemSlot = YamlFile.ALCHEMIST.getInt(strings[21]);
        explanationItemSlot = YamlFile.ALCHEMIST.getInt(strings[15]);
        confirmItemSlot = YamlFile.ALCHEMIST.getInt(strings[6]);
        // Swaps in a two-element session array when AdvancedEffect already holds session data.
        if (AdvancedEffect.getSessionData() != null) {
            AlchemistInventory.setSessionStrings(new String[2]);
        }
    }

    public static void open(Player player) {
        // Built with the player so placeholders resolve per viewer, but the results land in shared
        // static fields.
        previewItem = AlchemistInventory.build(strings[18], player);
        explanationItem = AlchemistInventory.build(strings[14], player);
        String[] session = AlchemistInventory.getSessionStrings();
        if (YamlFile.ALCHEMIST.getBoolean(strings[5])) {
            fillerItem = AlchemistInventory.build(strings[1], player);
            // Every slot gets the filler tagged strings[7]=strings[22]; the setItem calls after
            // this loop then overwrite the specific slots.
            for (int slot = 0; slot < AlchemistInventory.getAlchemistInventory().getSize(); ++slot) {
                AlchemistInventory.getAlchemistInventory().setItem(slot, NBTapi.addNBTTag(strings[7], strings[22], AlchemistInventory.getFillerItem()));
                if (session == null) return;
            }
        }
        // Writing AIR empties the two player input slots that the filler pass covered.
        AlchemistInventory.getAlchemistInventory().setItem(AlchemistInventory.getPlayerFirstItemSlot(), new ItemStack(Material.AIR));
        AlchemistInventory.getAlchemistInventory().setItem(AlchemistInventory.getPlayerSecondItemSlot(), new ItemStack(Material.AIR));
        // The preview gets the same tag as the filler, while the explanation keeps only the marker
        // build added.
        AlchemistInventory.getAlchemistInventory().setItem(AlchemistInventory.getPreviewItemSlot(), NBTapi.addNBTTag(strings[7], strings[22], AlchemistInventory.getPreviewItem()));
        AlchemistInventory.getAlchemistInventory().setItem(AlchemistInventory.getExplanationItemSlot(), AlchemistInventory.getExplanationItem());
        // Sound name comes from config, with strings[23] as the default.
        PlayAESound.playSound(player, YamlFile.ALCHEMIST.getString(strings[8], strings[23]));
        player.openInventory(AManager.cloneInventory(AlchemistInventory.getAlchemistInventory(), AlchemistInventory.getInventoryTitle()));
    }

    public static boolean isAlchemistInventory(@NotNull InventoryView inventoryView) {
        // Exact string match against the raw title that open passes to cloneInventory.
        if (!inventoryView.getTitle().equals(AlchemistInventory.getInventoryTitle())) {
            return false;
        }
        // the explanation item is always there, with or without the filler
        if (inventoryView.getItem(AlchemistInventory.getExplanationItemSlot()) == null) {
            return false;
        }
        // build adds the strings[20] tag to every item it makes, so a built explanation item
        // passes this check.
        if (!NBTapi.contains(strings[20], inventoryView.getItem(AlchemistInventory.getExplanationItemSlot()))) {
            return false;
        }
        // Compared with the configured size value (default 27), not with the template's actual
        // size.
        return inventoryView.getTopInventory().getSize() == YamlFile.ALCHEMIST.getInt(strings[17], 27);
    }

    public static ItemStack build(String key, @Nullable Player player) {
        String[] session = AlchemistInventory.getSessionStrings();
        // Every lookup for an item is strings[16] + key + a suffix, so each key names one config
        // section.
        String line = YamlFile.ALCHEMIST.getString(strings[16] + key + strings[2]);
        String name = MCI.color(line);
        if (isPapiEnabled && player != null) {
            name = PlaceholderAPI.setPlaceholders(player, name);
        }
        List<String> lore = new ArrayList<>();
        Iterator<String> iterator = YamlFile.ALCHEMIST.getStringList(strings[16] + key + strings[9]).iterator();
        int customModelData;
        while (true) {
            if (iterator.hasNext()) {
                line = iterator.next();
                String loreLine = ColorUtils.format(line);
                // customModelData serves as the placeholder flag while lore lines are read; once
                // the list runs out it is overwritten with the configured value.
                customModelData = isPapiEnabled ? 1 : 0;
                if (session == null) break;
                if (customModelData != 0 && player != null) {
                    loreLine = PlaceholderAPI.setPlaceholders(player, loreLine);
                }
                lore.add(loreLine);
                if (session != null) continue;
                AdvancedEffect.setSessionData(new int[2]);
            }
            customModelData = YamlFile.ALCHEMIST.getInt(strings[16] + key + strings[10]);
            break;
        }
        // The int is narrowed to a byte, so 300 becomes 44, and passed to matchMaterial as a data
        // value with an amount of 1.
        byte data = (byte)YamlFile.ALCHEMIST.getInt(strings[16] + key + strings[13]);
        ItemStack itemStack = AManager.matchMaterial(YamlFile.ALCHEMIST.getString(strings[16] + key + strings[3]), 1, data);
        // Adds the strings[20] marker that isAlchemistInventory looks for.
        itemStack = NBTapi.addNBTTag(strings[20], strings[22], itemStack);
        return new ItemBuilder(itemStack).setName(name).setLore(lore).setCustomModelData(customModelData).toItemStack();
    }

    public static Inventory getAlchemistInventory() {
        return alchemistInventory;
    }

    public static String getInventoryTitle() {
        return inventoryTitle;
    }

    public static ItemStack getPreviewItem() {
        return previewItem;
    }

    public static ItemStack getExplanationItem() {
        return explanationItem;
    }

    public static ItemStack getConfirmItem() {
        return confirmItem;
    }

    public static ItemStack getFillerItem() {
        return fillerItem;
    }

    public static int getPlayerFirstItemSlot() {
        return playerFirstItemSlot;
    }

    public static int getPlayerSecondItemSlot() {
        return playerSecondItemSlot;
    }

    public static int getPreviewItemSlot() {
        return previewItemSlot;
    }

    public static int getExplanationItemSlot() {
        return explanationItemSlot;
    }

    public static int getConfirmItemSlot() {
        return confirmItemSlot;
    }

    public static boolean isIsPapiEnabled() {
        return isPapiEnabled;
    }

    public static void setSessionStrings(String[] session) {
        sessionStrings = session;
    }

    public static String[] getSessionStrings() {
        return sessionStrings;
    }

    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-char string has its first char XORed with 0x5D; longer strings come back
        // unchanged.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x5D);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles over seven values by index, so index 8 reuses index 1's mask; with
            // key 81 and i % 7 == 3 each char is XORed with 81 ^ 1 = 80.
            switch (i % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
