package net.jalrobex.ae.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.gkits.GInventory;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.gkits.Gpreview;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.orbs.OrbApply;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class AEAPI implements IAEAPI {
    public static List<String> runEvents;

    /**
     * Throws when all arguments are given, otherwise returns false.
     *
     * @param plugin Plugin to register effect for
     * @param effectName Name of the effect
     * @param effect Effect control instance
     * @return false
     */
    public static boolean registerEffect(Plugin plugin, String effectName, CustomEffect effect) {
        if(plugin != null && effectName != null && effect != null) throw new RuntimeException(strings[7]);
        return false;
    }

    public static boolean hasHolyWhiteScroll(ItemStack item) {
        if(item == null) throw new NullPointerException(strings[14]);
        return (NBTapi.contains(strings[20], item)) || (NBTapi.contains(strings[6], item));
    }

    public static ItemStack applyOrb(ItemStack item, int mod) {
        if(item == null) throw new NullPointerException(strings[12]);
        if(mod < 1) return item;
        return OrbApply.applyOrb(item, mod);
    }

    /**
     * RETRIEVE LIST OF EFFECTS FOR AN ENCHANTMENT
     * @param enchantmentName enchantment name
     * @param level level of enchantment
     * @return List of effects
     */
    public static List<String> getEffects(@NotNull String enchantmentName, int level) {
        if(!AEnchants.getEnchants().contains(enchantmentName.toLowerCase(Locale.ROOT))) return new ArrayList<>();
        if(AEnchants.matchEnchant(enchantmentName).getLevels() < 1) return new ArrayList<>();
        return AEnchants.matchEnchant(enchantmentName).getEffects(level);
    }

    @NotNull
    public static List<String> getEffectsOfItem(ItemStack itemStack) {
        List<String> effects = new ArrayList<>();
        getEnchantmentsOnItem(itemStack).forEach((enchant, level) ->
            effects.addAll(getEffects(enchant, level)));
        return effects;
    }

    public static boolean hasEffect(String effect, ItemStack item) {
        for(String line : getEffectsOfItem(item)) {
            if(line.startsWith(effect.split("")[0])) return true;
        }
        return false;
    }

    public static int getMinecraftVersion() {
        return MinecraftVersion.getVersionNumber();
    }
    public static int getEnchantLevel(String enchantName, ItemStack itemStack) {
        if(!NBTapi.hasEnchantments(itemStack)) return 0;
        if(!NBTapi.hasEnchantment(enchantName, itemStack)) return 0;
        return NBTapi.getLevel(enchantName, itemStack);
    }

    public static ItemStack getRightClickBook(String enchantGroupName) {
        // API CALL: Get a book for an enchantment group
        AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(enchantGroupName);
        if(advancedGroup == null) throw new NullPointerException(strings[3]);
        return RightClickBook.create(advancedGroup);
    }


    public static ItemStack applyWhiteScroll(ItemStack itemStack) {
        String whiteScrollName = ColorUtils.format(YamlFile.CONFIG.getString(strings[10]));
        if(hasWhiteScroll(itemStack)) return itemStack;
        ItemMeta meta = itemStack.getItemMeta();
        if(meta != null) {
            List<String> lore = meta.getLore();
            if(lore == null) lore = new ArrayList<>();
            lore.add(whiteScrollName);
            meta.setLore(lore);
            itemStack.setItemMeta(meta);
        }
        return itemStack;
    }

    public static ItemStack removeWhiteScroll(ItemStack item) {
        if(!hasWhiteScroll(item)) return item;
        final String whiteScrollName = ColorUtils.format(YamlFile.CONFIG.getString(strings[10]));
        final ItemMeta meta = item.getItemMeta();
        if((meta == null || meta.getLore() == null)) return item;

        List<String> lore = meta.getLore();
        for (int i = 0; i < lore.size(); i++) {
            String line = lore.get(i);
            if(line.equalsIgnoreCase(whiteScrollName)) {
                lore.remove(i);
                lore.remove(whiteScrollName);
                break;
            }
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack removeEnchantment(ItemStack item, String enchantmentName) {
        if(!NBTapi.hasEnchantment(enchantmentName, item)) return item;
        return NBTapi.removeEnchantment(enchantmentName, item);
    }

    public static Set<String> getGKits() {
        return YamlFile.GKITS.getKeys(strings[9]);
    }

    /**
     * GIVE PLAYER GKIT
     *
     * @param player passToPlayer
     * @param kitName kitName
     * @param addDelay whether to add the kit delay
     */
    public static boolean openGKitForPlayer(Player player, String kitName, boolean addDelay) {
        if(!Gapi.isAKit(kitName)) return false;
        ItemStack[] items = GKitBuilder.build(kitName, player);
        for(ItemStack item : items) {
            if(!NBTapi.contains(strings[15], item)) {
                AManager.giveItem(player, item);
            }
        }
        if(addDelay) Gapi.addDelay(player, kitName);
        return true;
    }

    @Deprecated
    public static void forceEnchantToTriggerEvent(String path) {
        runEvents.add(path);
    }

    @Nullable
    public static String getGroup(@NotNull String enchantName) {
        if(!AEnchants.getEnchants().contains(enchantName.toLowerCase(Locale.ROOT))) return null;
        return AEnchants.matchEnchant(enchantName).getGroup().getName();
    }

    @Contract(" -> new")
    @NotNull
    public static List<String> getGroups() {
        Set<String> groups = GroupsFile.getInstance().getKeys(strings[19]);
        return new ArrayList<>(groups);
    }

    public static void registerEnchanterPayment(String key, Method method) {
        PaymentHandler.registerPayment(key, method, false);
    }

    @Contract(" -> new")
    @NotNull
    public static List<String> getAllEnchantments() {
        return AEnchants.getEnchants();
    }

    public static void skipEnchantActivation(UUID uuid, String enchant) {

    }

    /**
     * GET THE ENCHANTMENT GROUP FROM SPECIALLY MADE ENCHANT BOOK
     * @param item Item to get group from
     * @return Enchantment group
     */
    public static String getEnchantGroupFromBook(ItemStack item) {
        if(NBTapi.contains(strings[1], item)) {
            return AEnchants.matchEnchant(NBTapi.get(strings[1], item).split("")[1]).getGroup().getName();
        }

        return AEnchants.matchEnchant(item).getGroup().getName();
    }

    /**
     * CHECK IF THE ENCHANTMENT BOOK IS ONE CREATED BY ENCHANTS
     * @param item Item to determine if enchantment book
     * @return true if it is
     */
    public static boolean isCustomEnchantBook(ItemStack item) {
        if(NBTapi.contains(strings[1], item)) {
            String[] data = NBTapi.get(strings[1], item).split("");
            if(data.length < 3) return false;
            return data[0].equalsIgnoreCase(strings[5]);
        }
        else return NBTapi.contains(strings[25], item);
    }

    /**
     * GET THE ENCHANTMENT GROUP FROM A CUSTOM RIGHT CLICK ENCHANT BOOK
     * @param item Item to get group from
     * @return Enchantment group
     */
    public static String getEnchantGroupFromRightClickableBook(ItemStack item) {
        if(NBTapi.contains(strings[17], item))
            return NBTapi.get(strings[17], item).split("")[1];
        else return NBTapi.get(strings[4], item);
    }

    /**
     * GET A LIST OF MATERIALS FOR AN ENCHANTMENT
     * @param enchant Name of enchant to get materials for
     * @return List of material strings
     */
    @NotNull
    @Contract("_ -> new")
    public static List<String> getMaterialsForEnchantment(@NotNull String enchant) {
        if(AEnchants.getEnchants().contains(enchant.toLowerCase(Locale.ROOT))) {
            AdvancedEnchantment ench = AEnchants.matchEnchant(enchant);
            return new ArrayList<>(ench.getMaterialNames());
        }
        throw new NullPointerException();
    }

    /**
     * CHECK IF AN ENCHANTMENT NAME EXISTS
     * @param enchant Enchant name to check
     * @return true if enchant exists
     */
    public static boolean isAnEnchantment(@NotNull String enchant) {
        return AEnchants.getEnchants().contains(enchant.toLowerCase(Locale.ROOT));
    }

    /**
     * USE ENCHANT INSTANCE TO DO METHOD CALLS FOR SPECIFIC ENCHANTMENTS
     * @param enchant Name of enchant
     * @return Enchant instance
     */
    public static AdvancedEnchantment getEnchantmentInstance(@NotNull String enchant) {
        try {
            if(AEnchants.getEnchants().contains(enchant.toLowerCase(Locale.ROOT))) {
                return AEnchants.matchEnchant(enchant);
            }

        } catch(NullPointerException e) {
            throw rethrow(e);
        }
        throw new NullPointerException();
    }

    /**
     * GET ALL ENCHANTMENTS ON AN ITEM
     * @param item Item to get enchantments from
     */
    @NotNull
    public static HashMap<String, Integer> getEnchantmentsOnItem(ItemStack item) {
        HashMap<String, Integer> enchants = new HashMap<>();
        try {
            NBTapi.getEnchantments(item).forEach(ench -> enchants.put(ench, NBTapi.getLevel(ench, item)));
        } catch(Exception ignored) {}
        return enchants;
    }

    /**
     * GET ALL ENCHANTMENTS OF A GROUP
     * @param group Group name
     * @return List of enchantment paths
     */
    @NotNull
    public static List<String> getEnchantmentsByGroup(String group) {
        List<String> list = new ArrayList<>();
        for(AdvancedEnchantment ench : AEnchants.getGroupList(AdvancedGroup.matchGroup(group))) {
            list.add(ench.getPath());
        }
        return list;
    }

    /**
     * CHECK WHETHER OR NOT ITEM HAS A WHITE SCROLL
     *
     * @param item Item to check
     * @return true if white scroll is present
     */
    public static boolean hasWhiteScroll(@NotNull ItemStack item) {
        String whiteScrollName = ColorUtils.format(YamlFile.CONFIG.getString(strings[10], strings[22]));
        if(item.hasItemMeta() && item.getItemMeta() != null && item.getItemMeta().hasLore() && item.getItemMeta().getLore() != null) {
            for(String line : item.getItemMeta().getLore()) {
                if(line.equalsIgnoreCase(whiteScrollName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * GET SUCCESS PERCENTAGE FROM ENCHANTMENT BOOK
     * @param item Enchantment book to get success percentage for
     * @return Percentage of success
     */
    public static int getSuccessOnBook(ItemStack item) {
        if(NBTapi.contains(strings[1], item)) {
            String data[] = NBTapi.get(strings[1], item).split("");
            if(data.length < 4 || !data[0].equalsIgnoreCase(strings[5])) return 0;
            return 100 - Integer.parseInt(data[3]);
        }
        return NBTapi.getInt(strings[23], item);
    }

    /**
     * GET FAILURE PERCENTAGE FROM ENCHANTMENT BOOK
     * @param item Enchantment book to get failure percentage for
     * @return Percentage of failure
     */
    public static int getFailureOnBook(@NotNull ItemStack item) {
        if(NBTapi.contains(strings[1], item)) {
            String data[] = NBTapi.get(strings[1], item).split("");
            if(data.length < 4 || !data[0].equalsIgnoreCase(strings[5])) return 0;
            return Integer.parseInt(data[3]);
        }
        return NBTapi.getInt(strings[26], item);
    }

    /**
     * GET ENCHANTMENT FROM BOOK
     * @param item Enchantment book to get enchant from
     * @return Enchant name from enchant book
     */
    @Nullable
    public static String getBookEnchantment(ItemStack item) {
        if(NBTapi.contains(strings[1], item)) {
            String data[] = NBTapi.get(strings[1], item).split("");
            if(data.length < 3 || !data[0].equalsIgnoreCase(strings[5])) return null;
            return data[1];
        }
        String enchant = NBTapi.get(strings[25], item);
        if(enchant == null || enchant.equals("")) return null;
        return enchant;
    }


    /**
     * OPEN GKIT PREVIEW UI FOR PLAYER
     *
     * @param kitName kitname
     * @param player player
     */
    public static void openGKitPreview(String kitName, Player player) {
        if(!Gapi.isAKit(kitName)) return;
        Gpreview.openPreviewForPlayer(player, kitName);
    }

    /**
     * OPEN GKITS MENU FOR PLAYER
     *
     * @param player Player to open inventory for
     */
    public static void openGKitInventory(Player player) {
        GInventory.openForPlayer(player);
    }

    /**
     * @param item Get enchantment level from custom enchant book
     * @return Level of enchantment
     */
    public static int getBookEnchantmentLevel(ItemStack item) {
        if(NBTapi.contains(strings[1], item)) {
            String data[] = NBTapi.get(strings[1], item).split("");
            if(data.length < 3 || !data[0].equalsIgnoreCase(strings[5])) return 0;
            return Integer.parseInt(data[2]);
        }
        return NBTapi.getInt(strings[16], item);
    }

    /**
     * GET HIGHEST AVAILABLE TIER FOR AN ENCHANTMENT
     * @param enchantName Enchantment name
     * @return Amount of levels available
     */
    public static int getHighestEnchantmentLevel(String enchantName) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantName);

        return enchant.getHighestLevel();
    }

    /**
     * CREATE AN ENCHANT BOOK USING ENCHANT TOOLS, PLAYER MAY EQUL NULL
     */
    public static ItemStack createEnchantmentBook(String enchantName, int level, int successRate, int failureRate, @Nullable Player player) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantName);

        APloppableEnchantment plop = new APloppableEnchantment(successRate, failureRate, enchant, level, player);
        return BookMaker.createABook(plop);
    }
    /**
     * TRANSMOG AN ITEM WITH AN ITEM
     * @param input Item to transmog
     * @return Transmogged item
     */
    public static ItemStack applyTransmogScroll(ItemStack input) {
        return TransmogScroll.applyTransmog(input, true);
    }

    /**
     * ORGANIZE ENCHANTMENTS ON ITEM BASED ON CONFIG OPTIONS
     *
     * @param item passMeta
     * @return item
     */
    @Contract("_ -> param1")
    @NotNull
    public static ItemStack organizeEnchants(@NotNull ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if(meta == null) return item;
        List<String> lore = new ArrayList<>();
        Map<String, List<String>> enchants = new LinkedHashMap<>();
        getEnchantmentsOnItem(item).forEach((enchant, level) ->
                enchants.put(enchant, getEnchantLore(enchant, level)));
        List<String> enchantOrder = new ArrayList<>(enchants.keySet());
        switch (Values.m_organizeMode) {
            case 1: { // Organize by rarity
                enchantOrder.sort(AEAPI::compareRarity);
                break;
            }
            case 2: { // Organize by rarity + a-z
                enchantOrder.sort(String::compareTo);
                enchantOrder.sort(AEAPI::compareRarity);
                break;
            }
            case 3: { // Organize by a-z
                enchantOrder.sort(String::compareTo);
                break;
            }
        }
        // ORDERED enchant paths
        enchantOrder.forEach(ench -> lore.addAll(enchants.get(ench)));

        if(meta.getLore() != null) {
            for(String string : meta.getLore()) {
                if(isEnchantLine(string) || isDescriptionLine(string)) continue;
                lore.add(string);
            }
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * CHECK WHETHER OR NOT ENCHANTMENT CAN BE APPLIED TO TARGETED MATERIAL
     *
     * @param mat passMaterial
     * @param enchant enchant name
     * @return true if applyable
     */
    public static boolean isApplicable(Material mat, String enchant) {
        if(mat == null || mat.isAir()) return false;
        if(!LocalAPI.isEnchantment(enchant)) throw new NullPointerException(strings[8] + enchant + strings[2]);
        return LocalAPI.getEnchantmentFromName(enchant).isApplicable(mat);
    }

    /**
     * BASIC ENCHANT APPLICATION METHOD
     * @param enchant Enchant name
     * @param level Level to apply
     * @param item Item to apply enchant to
     * @return Item with enchant added
     */
    public static ItemStack applyEnchant(String enchant, int level, ItemStack item) {
        if(LocalAPI.getEnchantmentFromName(enchant) == null)
            throw new NullPointerException(strings[8] + enchant + strings[2]);
        return applyEnchant(enchant, level, false, true, item);
    }

    /**
     * BASIC ENCHANT APPLICATION METHOD
     * @param enchant Enchant name
     * @param level Level to apply
     * @param item Item to apply enchant to
     * @param skipSlotChecking skipSlotCheck
     * @return Item with enchant added
     */
    public static ItemStack applyEnchant(String enchant, int level, ItemStack item, boolean skipSlotChecking) {
        if(LocalAPI.getEnchantmentFromName(enchant) == null)
            throw new NullPointerException(strings[8] + enchant + strings[2]);
        return applyEnchant(enchant, level, skipSlotChecking, true, item);
    }

    /**
     * APPLY ENCHANTMENT TO ITEM / UPGRADE OPTIONS
     *
     * @param enchantName passEnchant
     * @param level level to use
     * @param skipSlotChecking skipSlotCheck
     * @param lore updateLore
     * @param item passMeta
     * @return item
     */
    public static ItemStack applyEnchant(String enchantName, int level, boolean skipSlotChecking, boolean lore, @NotNull ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if(null == meta) return item;
        List<String> loreList = new ArrayList<>();
        AdvancedEnchantment enchant = LocalAPI.getEnchantmentFromName(enchantName);
        if(enchant == null) throw new NullPointerException(strings[8] + enchantName + strings[2]);
        if(lore) {
            String enchantDisplay = enchant.getDisplay();
            if(meta.hasLore() && meta.getLore() != null) { // Remove existing lore if already enchanted
                for(String loreString : meta.getLore()) {
                    if(!loreString.startsWith(enchantDisplay)) {
                        loreList.add(loreString);
                    }
                }
            }
            meta.setLore(loreList);
            // Clear list after temporarily storing existing lore.
            loreList.clear();
            loreList.addAll(getEnchantLore(enchantName, level));
            if(meta.hasLore() && meta.getLore() != null) {
                loreList.addAll(meta.getLore());
            }
        }
        String whiteScroll = ColorUtils.format(YamlFile.CONFIG.getString(strings[10]));
        // Move the white scroll line to the end of the lore
        for(int i = 0; i < loreList.size(); i++) {
            if(loreList.get(i).equals(whiteScroll)) {
                loreList.remove(i);
                loreList.add(whiteScroll);
                break;
            }
        }

        if(lore) meta.setLore(loreList);
        item.setItemMeta(meta);


        int hasLevel = getEnchantLevel(enchant.getPath(), item);
        if(hasLevel == level)  return item;

        if(YamlFile.CONFIG.getBoolean(strings[11], true) &&
                !skipSlotChecking)
            item = NBTapi.takenSlots(item);

        item = NBTapi.addEnchantment(enchant.getPath(), level, item);
        item = AManager.makeItemGlow(item);
        if(Values.m_organizeEnchants) {
            // Organize enchants if needed
            organizeEnchants(item);
        }
        return item;

    }
    /**
     * COMPARE ENCHANTMENT RARITIES
     * @return Comparison of the two enchantments' group rarities
     */
    public static int compareRarity(String first, String second) {
        return Integer.valueOf(AEnchants.matchEnchant(first).getGroup().getRarity()).compareTo(
                AEnchants.matchEnchant(second).getGroup().getRarity()
        );
    }

    @NotNull
    public static List<String> getEnchantLore(String enchant, int level) {
        List<String> lore = new ArrayList<>();

        AdvancedEnchantment enchantClass = AEnchants.matchEnchant(enchant);
        if(enchantClass == null)
            return lore;

        lore.add(ColorUtils.format(enchantClass.getDisplay(level)));
        if(Values.m_loreDescription) {
            if(enchantClass.getLevelDescription(level) != null) {
                for(String desc : enchantClass.getLevelDescription(level).split("\n")) {
                    String descLine = ColorUtils.format(Values.m_loreDescriptionText
                            .replace(strings[13], enchantClass
                                    .getGroup().getColor()).replace(strings[0], desc));
                    lore.add(strings[21] + descLine);
                }
            }
            else {
                for (String desc : enchantClass.getDescription().split("\n")) {
                    String descLine = ColorUtils.format(Values.m_loreDescriptionText
                            .replace(strings[13], enchantClass.getGroup().getColor())
                            .replace(strings[24], desc))
                            .replace(strings[0], desc);
                    lore.add(strings[21] + descLine);
                }
            }
        }
        return lore;
    }
    /**
     * CHECK IF ITEM IS A SOUL GEM
     * @param gem Item to check
     * @return true if item is a soul gem
     */
    public static boolean isASoulGem(ItemStack gem) {
        return NBTapi.contains(strings[18], gem);
    }

    /**
     * GET AMOUNT OF SOULS ON A GEM
     * @param gem Item to get gem souls from
     * @return Amount of souls on gem
     */
    public static int getSoulsOnGem(ItemStack gem) {
        return Integer.parseInt(NBTapi.get(strings[18], gem));
    }

    /**
     * CREATE A SOUL GEM WITH X SOULS
     * @param souls Amount of souls to add
     * @return Soul gem instance
     */
    @NotNull
    public static ItemStack getSoulGem(int souls) {
        return SoulGem.getGem(souls);
    }

    /**
     * RETURN TOTAL AMOUNT OF AVAILABLE SLOTS ON AN ITEM
     * @param item Item to get slots from
     * @return Amount of slots on item
     */
    public static int getTotalSlots(ItemStack item) {
        return NBTapi.getFreeSlots(item) + NBTapi.getEnchantments(item).size();
    }


    /**
     * SET EXPLICIT AMOUNT OF SLOTS ON ITEM
     * @param item Item to set slots for
     * @param slots Amount of slots to add
     * @return Item with slots added to NBT
     */
    public static ItemStack setTotalSlots(ItemStack item, int slots) {
        int enchantments = NBTapi.getEnchantments(item).size();
        int free = NBTapi.getFreeSlots(item);
        slots = slots - enchantments - free;
        if(slots <= 0) return item;
        return NBTapi.freeUpSlots(item, slots);
    }

    public static boolean isEnchantLine(String line) {
        for (AdvancedEnchantment ench : AEnchants.getEnchantTypeList()
            ) if (ColorUtils.stripColor(line).startsWith(ColorUtils.stripColor(ench.getDisplay())))
            return true;
        return false;
    }
    public static boolean isDescriptionLine(@NotNull String line) {
		String col = line.replaceAll("", "");
		if (col.startsWith("" ) && !line.startsWith("" ))
			return true;

        return false;
    }

    @NotNull
    private static List<String> contains(String toContain, List<String> list) {
        List<String> remaining = new ArrayList<>();
        if(list == null) return remaining;
        for(String entry : list) {
            if(entry.equalsIgnoreCase(toContain)) continue;
            remaining.add(entry);
        }
        return remaining;
    }

    private static String key;

    public static boolean hasCustomEnchant(String enchant, ItemStack item) {
        return NBTapi.hasEnchantment(enchant, item);
    }

    public static void setKey(String key) {
        AEAPI.key = key;
    }

    public static String getKey() {
        return key;
    }

    private static final String[] strings;

    private static RuntimeException rethrow(RuntimeException exception) {
        return exception;
    }

    private static char[] toMaskedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 16);
        }

        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 11;
                break;
            case 1:
                mask = 29;
                break;
            case 2:
                mask = 36;
                break;
            case 3:
                mask = 71;
                break;
            case 4:
                mask = 24;
                break;
            case 5:
                mask = 16;
                break;
            default:
                mask = 16;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 19;
        int offset = -1;
        setKey("");

        decode:
        while(true) {
            int seed = 79;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;

            while(true) {
                String value = decodeString(seed, toMaskedChars(chunk));

                switch(phase) {
                case 0:
                    decoded[count++] = value;
                    offset += chunkLength;
                    if(offset < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    runEvents = new ArrayList<>();
                    break decode;
                default:
                    decoded[count++] = value;
                    offset += chunkLength;
                    if(offset < dataLength) {
                        chunkLength = data.charAt(offset);
                        continue decode;
                    }

                    data = "";
                    dataLength = "".length();
                    chunkLength = 7;
                    offset = -1;
                    break;
                }

                seed = 52;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }
}
