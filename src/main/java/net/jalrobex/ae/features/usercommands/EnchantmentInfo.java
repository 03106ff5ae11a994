/*
 * Shows one enchantment's details in a chest inventory and provides the chat command that opens
 * it. onCommand catches a configured command, checks permission and the argument, looks the
 * enchantment up by name, sends a message, then builds a new instance and calls open. open fills
 * the slots from configuration through setItems before showing the inventory. onInventoryClick
 * blocks moving the shown items, and parseVariables fills placeholders. Config paths and message
 * keys all come from the static strings table.
 */
package net.jalrobex.ae.features.usercommands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class EnchantmentInfo implements Listener {

    private final boolean isEnabled;
    /**
     * Lowercased so it can be compared with the lowercased command message in onCommand.
     */
    private final String inputCommand;
    /**
     * Compared by identity in onInventoryClick, so each instance only guards its own inventory.
     */
    private final Inventory inventory;
    private final Player player;
    private final AdvancedEnchantment advancedEnchantment;


    public EnchantmentInfo(Player player, @NotNull AdvancedEnchantment advancedEnchantment) {
        UserEnchantmentsHandler.getFlowState();
        isEnabled = YamlFile.COMMANDS.getBoolean(strings[14]);
        inputCommand = YamlFile.COMMANDS.getString(strings[5]).toLowerCase(Locale.ROOT);
        this.player = player;
        this.advancedEnchantment = advancedEnchantment;

        // The configured size is used only when it is a multiple of 9, one full chest row each;
        // for example 27 is kept, while 40 falls back to 45.
        int size = 45;
        if (AManager.isMultipleOf(YamlFile.COMMANDS.getInt(strings[7], 45), 9)) {
            size = YamlFile.COMMANDS.getInt(strings[7]);
        }
        this.inventory = Bukkit.createInventory(null,
                size,
                ColorUtils.format(YamlFile.COMMANDS.getString(strings[32],
                        strings[30]).replace(strings[27], advancedEnchantment.getName())));

        // Every constructed instance registers itself, so each one receives both command and click
        // events.
        Bukkit.getPluginManager().registerEvents(this, Core.getInstance());
        if (AdvancedEffect.getFlowState() != null) {
            UserEnchantmentsHandler.setFlowState(strings[1]);
        }
    }

    /**
     * Each key under the configured section is a slot number whose item settings sit under that
     * key's own path.
     */
    private void setItems() {
        String flowState = UserEnchantmentsHandler.getFlowState();
        for (String key : YamlFile.COMMANDS.getKeys(strings[16])) {
            // A slot outside 0 to size-1 is logged; for example key 45 in a 45-slot inventory
            // warns, and it is skipped only when flowState is set.
            if (MathUtils.isInteger(key) && (inventory.getSize() <= Integer.parseInt(key) || Integer.parseInt(key) < 0)) {
                Core.getInstance().getLogger().warning(strings[21] + Integer.parseInt(key) + strings[35] + inventory.getSize() + strings[6]);
                if (flowState != null) continue;
            }

            // The item's material, amount 1, data value, model data, name, lore and glow are all
            // read per slot, with placeholders filled in the name and lore.
            ItemStack item = new ItemBuilder(AManager.matchMaterial(YamlFile.COMMANDS.getString(strings[18] + key + strings[11], strings[20]), 1, YamlFile.COMMANDS.getInt(strings[18] + key + strings[31], 0)))
                    .setCustomModelData(YamlFile.COMMANDS.getInt(strings[18] + key + strings[25], 0))
                    .setName(parseVariables(YamlFile.COMMANDS.getString(strings[18] + key + strings[13], ""), this.advancedEnchantment))
                    .setLore(parseVariables(YamlFile.COMMANDS.getStringList(strings[18] + key + strings[37], new ArrayList<>()), this.advancedEnchantment))
                    .setGlowing(YamlFile.COMMANDS.getBoolean(strings[18] + key + strings[8], false)).toItemStack();

            String descriptionPrefix = YamlFile.COMMANDS.getString(strings[18] + key + strings[23], strings[28]);

            ItemMeta itemMeta = item.getItemMeta();

            assert itemMeta != null;

            // Copied into a new list so lines can be removed and added; an item with no lore gives
            // an empty list.
            List<String> lore = new ArrayList<>(itemMeta.getLore() == null ? new ArrayList<>() : itemMeta.getLore());

            // Replaces the first lore line holding the description marker with the enchantment description
            Iterator<String> loreIterator = lore.iterator();
            // Lines without the marker are passed over; once a marker line is found, the rest of
            // its lore is handled and the item is placed. If no line matches, the lore is kept as
            // it is.
            loreLoop:
            while (true) {
                if (loreIterator.hasNext()) {
                    String line = loreIterator.next();
                    boolean containsMarker = line.contains(strings[22]);
                    if (flowState != null) {
                        if (!containsMarker) continue;

                        // The marker line is taken out and re-added at the end with the marker
                        // removed, and the description lines follow it.
                        lore.remove(line);
                        lore.add(line.replace(strings[22], ""));
                        // The description is split on newlines, with each piece prefixed; for
                        // example "a\nb" gives two formatted lines, prefix+"a" and prefix+"b".
                        for (String descLine : this.advancedEnchantment.getDescription().split("\n")) {
                            lore.add(ColorUtils.format(descriptionPrefix + descLine));
                            if (flowState == null) break loreLoop;
                        }

                        itemMeta.setLore(lore);
                        item.setItemMeta(itemMeta);
                    }
                } else {
                    itemMeta.setLore(lore);
                    item.setItemMeta(itemMeta);
                }

                // The tag lets onInventoryClick recognise these items and cancel clicks on them.
                ItemStack toAdd = NBTapi.addNBTTag(strings[12],
                        strings[2],
                        item);

                inventory.setItem(Integer.parseInt(key), toAdd);
                break;
            }

            // When flowState is null, only the first configured key is placed.
            if (flowState == null) return;
        }
    }

    /**
     * setItems must run before the inventory is opened, or the player sees an empty inventory; it
     * always returns true.
     */
    public boolean open() {
        setItems();
        this.player.openInventory(inventory);
        return true;
    }

    /**
     * ignoreCancelled skips commands already cancelled by another listener.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (!isEnabled) return;

        // "/Info Fire" becomes ["/info","fire"]; the first token keeps its slash when compared
        // with inputCommand.
        String[] split = event.getMessage().toLowerCase(Locale.ROOT).split(" ");
        if (!split[0].equalsIgnoreCase(inputCommand)) return;

        Player player = event.getPlayer();
        // Cancelled before any check, so the server never handles the matched command itself, even
        // when the permission check or argument checks fail.
        event.setCancelled(true);

        String permission = YamlFile.COMMANDS.getString(strings[3], "");

        // An empty or missing permission means no permission is needed.
        if (permission != null && !permission.isEmpty()) {
            if (!player.hasPermission(permission)) {
                Lang.sendMessage(player, strings[10]);
                return;
            }
        }

        if (split.length == 1) {
            Lang.sendMessage(player, strings[34], strings[26] + inputCommand);
            return;
        }

        // The lowercased name is checked first so that getEnchantmentFromName is only called with
        // a known enchantment.
        if (!LocalAPI.isEnchantment(split[1])) {
            Lang.sendMessage(player, strings[17], strings[0] + split[1]);
            return;
        }

        AdvancedEnchantment enchantmentFromName = LocalAPI.getEnchantmentFromName(split[1]);
        player.sendMessage(parseVariables(Lang.get(strings[4], player).getAsString(), enchantmentFromName));
        // A fresh instance is built for each command, with its own inventory and listener
        // registration.
        new EnchantmentInfo(player, enchantmentFromName).open();
    }

    /**
     * Acts only on this instance's inventory and ignores clicks outside any inventory. It cancels
     * every click in the player's own lower inventory, and in the top inventory only clicks on
     * valid items that carry the tag.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {

        if (!((e.getInventory() != this.inventory))) {
            if (!((e.getClickedInventory() == null))) {
                if (!((e.getClickedInventory() == e.getView().getBottomInventory()))) {
                    if (!(!AManager.isValid(e.getCurrentItem()))) {
                        if (NBTapi.contains(strings[12],
                                e.getCurrentItem())) {
                            e.setCancelled(true);
                        }
                    }
                } else {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * replaceAll reads each placeholder as a regex and each value as a replacement pattern, so "$"
     * or "\" in enchantment text is treated specially. A null enchantment returns the text
     * unchanged.
     */
    public static String parseVariables(String s, AdvancedEnchantment enchantment) {
        if (enchantment == null) return s;
        return s.replaceAll(strings[27], enchantment.getName())
                .replaceAll(strings[29], enchantment.getDisplay())
                .replaceAll(strings[33], enchantment.getApplies())
                .replaceAll(strings[9], enchantment.getAppliesTo())
                .replaceAll(strings[24], Integer.toString(enchantment.getHighestLevel()))
                .replaceAll(strings[19], DecimalToRoman.toRoman(enchantment.getHighestLevel()))
                .replaceAll(strings[36], enchantment.getMaterialsNice())
                .replaceAll(strings[15], enchantment.getGroup().getColor());
    }

    public static List<String> parseVariables(List<String> list, AdvancedEnchantment enchantment) {
        // A null enchantment returns the same list; otherwise a new list is built with each entry
        // filled.
        if (enchantment == null) return list;
        return list.stream().map(entry -> parseVariables(entry, enchantment)).collect(Collectors.toList());
    }

    /**
     * Indexed all through the class for config paths, message keys and placeholders, and filled
     * once by the static initializer.
     */
    private static final String[] strings;

    // Decodes the string table from two length-prefixed blocks
    static {
        String[] tmpStrings = new String[38];
        int tmpOffs = 0;

        String packedStrings = "";
        int length = packedStrings.length();
        char c = 10;
        int k = -1;
        R:
        while ( true ) {

            // The first block is read with key 58 and a first entry length of 10; the char after
            // each entry gives the next entry's length.
            int key = 58;
            k++;
            String substring = packedStrings.substring(k, k + c);
            int phase = -1;
            while ( true ) {

                String decryptedString = decodeString(key, toDecodeChars(substring));

                if (phase == 0) {
                    tmpStrings[tmpOffs++] = decryptedString;
                    if ((k += c) < length) {
                        c = packedStrings.charAt(k);
                    } else {
                        break R;
                    }
                } else {
                    tmpStrings[tmpOffs++] = decryptedString;
                    if ((k += c) < length) {
                        c = packedStrings.charAt(k);
                        continue R;
                    }

                    // When the first block runs out, reading moves to the second block with key 8
                    // and a first length of 19; entries keep filling tmpStrings in order.
                    packedStrings = "";
                    length = packedStrings.length();
                    c = 19;
                    k = -1;
                }

                key = 8;
                k++;
                substring = packedStrings.substring(k, k + c);
                phase = 0;
            }
        }
        strings = tmpStrings;
    }


    /**
     * Single-char entries get an extra XOR with 37 before decodeString.
     */
    private static char[] toDecodeChars(String decode) {
        char[] cdecode = decode.toCharArray();
        if (cdecode.length < 2) {
            cdecode[0] ^= 37;
        }
        return cdecode;
    }

    private static String decodeString(int i, char[] cdecode) {
        // Each char is XORed with the key and with a value that repeats every 7 positions, so
        // decoding depends on both position and key.
        for (int l = cdecode.length, j = 0; l > j; j++) {
            cdecode[j] ^= i ^ (j % 7 != 0 ?
                    j % 7 != 1 ?
                            j % 7 != 2 ?
                                    j % 7 != 3 ?
                                            j % 7 != 4 ?
                                                    j % 7 != 5 ?
                                                            37 : 32 : 112 : 17 : 86 : 39 : 35);
        }
        // Interned so that equal table entries share one String instance.
        return new String(cdecode).intern();
    }
}
