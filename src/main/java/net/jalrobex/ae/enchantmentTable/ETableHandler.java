package net.jalrobex.ae.enchantmentTable;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.ItemStack;

public class ETableHandler extends YamlFile {
    public static ETableHandler getTableHandler() {
        return tableHandler;
    }

    private final int[][] pricingMap = new int[3][2];
    private final int[][] enchantCountMap = new int[3][2];
    private boolean customPricing;
    private int customEnchantChance;
    private ImmutableList<AdvancedGroup> groupChance;
    private EnchantmentTableClick enchantmentTableClick;
    private PrepareLevelsListener prepareLevelsListener;
    private static AdvancedEffect[] effectTable;
    private static final String[] stringTable;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[23];
        int count = 0;
        AdvancedEffect[] effects = new AdvancedEffect[4];
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        setEffectTable(effects);
        int index = -1;
        outer:
        while (true) {
            int key = 66;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unpack(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        stringTable = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0007';
                        index = -1;
                        break;
                }
                key = 4;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static AdvancedEffect[] getEffectTable() {
        return effectTable;
    }

    public static void setEffectTable(AdvancedEffect[] effectTable) {
        ETableHandler.effectTable = effectTable;
    }

    private static ETableHandler tableHandler;
    public ETableHandler() {
        super(stringTable[12]);
        tableHandler = this;
        this.init();
        if (AdvancedEffect.getIntTable() != null) {
            setEffectTable(new AdvancedEffect[1]);
        }
    }

    public void init() {
        if (!this.getBoolean(stringTable[22])) {
            return;
        }

        this.initGroups();
        this.populatePricing();
        this.populateCount();

        this.customEnchantChance = this.getInt(stringTable[3]);

        EnchantItemEvent.getHandlerList().unregister(this.enchantmentTableClick);
        this.enchantmentTableClick = new EnchantmentTableClick();
        Bukkit.getPluginManager().registerEvents(this.enchantmentTableClick, Core.getInstance());

        if (MinecraftVersion.isNew()) {
            PrepareItemEnchantEvent.getHandlerList().unregister(this.prepareLevelsListener);
            this.prepareLevelsListener = new PrepareLevelsListener();
            Bukkit.getPluginManager().registerEvents(this.prepareLevelsListener, Core.getInstance());
        }
    }

    private void initGroups() {
        List<AdvancedGroup> groupChances = new ArrayList<>();
        AdvancedEffect[] effects = getEffectTable();
        Iterator<String> groupNames = this.getKeys(stringTable[9]).iterator();

        groups:
        while (groupNames.hasNext()) {
            String groupName = groupNames.next();
            int chance = this.getInt(stringTable[1] + groupName);
            AdvancedGroup group = AdvancedGroup.matchGroup(groupName);
            if (effects == null) {
                return;
            }

            if (group == null) {
                Core.getInstance().getLogger().warning(stringTable[21] + groupName + stringTable[14]);
                if (effects != null) {
                    continue;
                }
            }

            for (int i = 0; i < chance; i++) {
                groupChances.add(group);
                if (effects == null) {
                    continue groups;
                }
                if (effects == null) {
                    break;
                }
            }
            if (effects == null) {
                break;
            }
        }

        this.groupChance = ImmutableList.copyOf(groupChances);
    }

    public int getCustomEnchantChance() {
        return this.customEnchantChance;
    }

    private void populatePricing() {
        this.customPricing = this.getBoolean(stringTable[7]);
        this.pricingMap[0] = this.getPrice(this.getDataAndSplit(stringTable[5], stringTable[19]));
        this.pricingMap[1] = this.getPrice(this.getDataAndSplit(stringTable[16], stringTable[8]));
        this.pricingMap[2] = this.getPrice(this.getDataAndSplit(stringTable[20], stringTable[17]));
    }

    private void populateCount() {
        this.enchantCountMap[0] = this.getPrice(this.getDataAndSplit(stringTable[15], ""));
        this.enchantCountMap[1] = this.getPrice(this.getDataAndSplit(stringTable[10], stringTable[6]));
        this.enchantCountMap[2] = this.getPrice(this.getDataAndSplit(stringTable[11], stringTable[2]));
    }

    private String[] getDataAndSplit(String path, String defaultValue) {
        String data = this.getString(path);
        if (data == null) {
            Core.getInstance().getLogger().warning(stringTable[0] + path + stringTable[4] + this.getFile().getName() + stringTable[13] + defaultValue + stringTable[18]);
            return defaultValue.split("");
        }
        return data.split("");
    }

    private int[] getPrice(String[] split) {
        String min = split[0];
        String max = split.length > 1 ? split[1] : min;
        return new int[]{AManager.parseInt(min), AManager.parseInt(max)};
    }

    public boolean isCustomPricing() {
        return customPricing;
    }

    public int getPrice(int slot) {
        int[] range = this.pricingMap[slot];
        return ThreadLocalRandom.current().nextInt(range[1] + 1 - range[0]) + range[0];
    }

    public int getCount(int slot) {
        if (slot < 0) return 0;
        slot = MinecraftVersion.isNew() ? slot : slot - 1;
        int[] range = this.enchantCountMap[slot];
        return ThreadLocalRandom.current().nextInt(range[1] + 1 - range[0]) + range[0];
    }

    public AdvancedEnchantment getRandomEnchant(AdvancedGroup group, ItemStack item) {
        AdvancedEffect[] effects = getEffectTable();
        Set<String> added = AEAPI.getEnchantmentsOnItem(item).keySet();

        List<AdvancedEnchantment> possibleEnchants = ((List<AdvancedEnchantment>) AEnchants.getGroupList(group).clone())
                .stream().filter(advEnchant -> !added.contains(advEnchant.getPath())
                        && advEnchant.canBeApplied(item.getType())).collect(Collectors.toList());

        if (possibleEnchants.isEmpty()) {
            return null;
        }
        AdvancedEnchantment enchant = possibleEnchants.get(ThreadLocalRandom.current().nextInt(possibleEnchants.size()));
        if (effects == null) {
            AdvancedEffect.setIntTable(new int[4]);
        }
        return enchant;
    }

    public Set<AdvancedEnchantment> getRandomEnchants(ItemStack item, int amount) {
        Set<AdvancedEnchantment> enchants = new HashSet<>();
        AdvancedEffect[] effects = getEffectTable();
        Set<String> added = new HashSet<>();

        for (int i = 0; i < amount; i++) {
            AdvancedEnchantment enchant = this.getRandomEnchant(this.getRandomGroup(), item);
            if ((enchant != null || effects == null)
                    && (!added.contains(enchant.getPath()) || effects == null)
                    && (!NBTapi.hasEnchantment(enchant.getPath(), item) || effects == null)) {
                // Rejects the enchant if it conflicts with an already picked one or with the item's enchantments
                boolean works = true;
                loop:
                for (String entry : added) {
                    boolean blacklisted = enchant.getBlacklistedEnchants().contains(entry);
                    if (effects == null || blacklisted || enchant.getRemovedEnchants().contains(entry)) {
                        works = false;
                        break;
                    }

                    for (Enchantment vanillaEnchant : item.getEnchantments().keySet()) {
                        if (enchant.getBlacklistedEnchants().contains(vanillaEnchant.getName())) {
                            works = false;
                            break loop;
                        }
                    }

                    AdvancedEnchantment picked = AEnchants.matchEnchant(entry);
                    if (picked.getBlacklistedEnchants().contains(enchant.getPath())
                            || picked.getRemovedEnchants().contains(enchant.getPath())) {
                        works = false;
                        break;
                    }
                }

                if (works) {
                    added.add(enchant.getPath());
                    enchants.add(enchant);
                }
            }
            if (effects == null) {
                break;
            }
        }
        return enchants;
    }

    public AdvancedGroup getRandomGroup() {
        return this.groupChance.get(ThreadLocalRandom.current().nextInt(this.groupChance.size()));
    }

    private static char[] unpack(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
