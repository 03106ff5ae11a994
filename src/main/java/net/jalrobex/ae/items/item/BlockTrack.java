package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.enchanthandler.hooks.events.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BlockTrack extends AEItem {
    protected ItemStack item;
    private final NamespacedKey key = new NamespacedKey(Core.getInstance(), BlockTrack.decodedStrings[6]);
    private static final String[] decodedStrings = decodeStrings();

    public BlockTrack(ConfigurationSection section) {
        super(section);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (HooksHandler.getHook(HookPlugin.MCMMO).isEnabled()) {
            if (((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(event)) return;
        }
        Player player = event.getPlayer();
        ItemInHand eventItem = new ItemInHand(player);

        if (!super.isNotInBlacklistedWorld(player)) return;
        if (event instanceof FakeAdvancedBlockBreakEvent) return;

        addBlockToItem(eventItem.get(), 1);

        if (!Values.m_miningSouls) return;
        if ((ThreadLocalRandom.current().nextInt(100) + 1) >= Values.m_miningSoulsChance) return;
        if (!EnchantmentTarget.TOOL.includes(eventItem.get())) return;

        eventItem.set(SoulsAPI.addSouls(eventItem.get(), 1));
    }

    @Override
    public ItemStack build() {
        if (item != null) return item;
        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    public ItemStack buildWithPresentAmount(int blockBreak) {
        return NBTapi.addNBTTag(decodedStrings[7], blockBreak, new ItemBuilder(section).toItemStack());
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack toEdit = event.getCurrentItem().clone();
        ItemMeta meta = toEdit.getItemMeta();

        ItemStack blockBreakScroll = event.getCursor().clone();

        if (!isValidForApplication(toEdit.getType())) {
            return;
        }

        if (NBTapi.contains(decodedStrings[2], toEdit)) return;

        Player player = (Player) event.getWhoClicked();
        if (player.getGameMode() == GameMode.CREATIVE) return;

        event.setCancelled(true);

        int value = NBTapi.getInt(decodedStrings[7], blockBreakScroll);
        String loreString = getNewAppliedLoreString().replace(decodedStrings[1], String.valueOf(value));
        List<String> lores = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
        lores.add(loreString);
        meta.setLore(lores);
        toEdit.setItemMeta(meta);
        event.setCurrentItem(NBTapi.addNBTTag(decodedStrings[2], value, toEdit));

        if (blockBreakScroll.getAmount() > 1) {
            blockBreakScroll.setAmount(blockBreakScroll.getAmount() - 1);
            AManager.giveItem(player, blockBreakScroll);
        }
        event.setCursor(null);

        getNewSuccessMessages().forEach(player::sendMessage);
    }

    /**
     * @return Lore string to add to item lore
     */
    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(decodedStrings[8], decodedStrings[9]);
    }


    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(decodedStrings[3], Collections.singletonList(decodedStrings[12]));
    }

    protected boolean isValidForApplication(Material material) {
        String mat = material.toString();
        return (mat.contains(decodedStrings[11])
                || mat.contains(decodedStrings[0])
                || mat.contains(decodedStrings[4])
                || mat.contains(decodedStrings[5])
                || mat.contains(decodedStrings[10])
        );
    }

    public ItemStack addBlockToItem(ItemStack itemInHand, int amount) {
        int[] flags = TransmogScroll.getGuardFlags();
        ItemMeta meta = itemInHand.getItemMeta();

        if (!contains(itemInHand)) {
            return itemInHand;
        }

        long previousValue = getMined(itemInHand);
        long newValue = amount + getMined(itemInHand);
        String pattern = ColorUtils.stripColor(getNewAppliedLoreString()).replace(decodedStrings[1], previousValue + "");
        String newLoreString = getNewAppliedLoreString().replace(decodedStrings[1], newValue + "");

        List<String> newLore = new ArrayList<>();
        if (meta.getLore() != null)
        for (String loreLine : meta.getLore()) {
            boolean matches = ColorUtils.stripColor(loreLine).equals(pattern);
            if (flags != null) {
                setMined(itemInHand, newValue);
                return itemInHand;
            }
            if (matches) continue;
            newLore.add(loreLine);
            if (flags != null) {
                break;
            }
        }
        newLore.add(newLoreString);
        meta.setLore(newLore);
        itemInHand.setItemMeta(meta);
        setMined(itemInHand, newValue);
        return itemInHand;
    }

    public boolean contains(ItemStack item) {
        if (!item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(key, PersistentDataType.LONG)
                || NBTapi.contains(decodedStrings[2], item);
    }

    public long getMined(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer().getOrDefault(
                key,
                PersistentDataType.LONG,
                NBTapi.getLong(decodedStrings[2], item));
    }

    public void setMined(ItemStack item, long mined) {
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key, PersistentDataType.LONG, mined);
        item.setItemMeta(meta);
    }

    // Decodes the class's packed string table.
    private static String[] decodeStrings() {
        String[] decoded = new String[13];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 29;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorChunk(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        return decoded;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 1;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String xorChunk(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 50;
                    break;
                case 1:
                    salt = 66;
                    break;
                case 2:
                    salt = 97;
                    break;
                case 3:
                    salt = 59;
                    break;
                case 4:
                    salt = 47;
                    break;
                case 5:
                    salt = 53;
                    break;
                default:
                    salt = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
