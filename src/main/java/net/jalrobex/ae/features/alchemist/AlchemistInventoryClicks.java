/*
 * Runs the alchemist trade screen. A click moves one item from the player's inventory into one of
 * two input slots. Once both slots hold books or dusts that match, it computes a price and puts a
 * combined preview item in the preview slot. A click on the explanation slot charges the player,
 * fires AlchemistTradeEvent, gives the preview item and reopens the screen. Closing the screen
 * returns the two inputs unless the player's id is in pendingCloses. The plugin adds that id
 * before it reopens the screen itself, so those inputs are not handed back.
 */
package net.jalrobex.ae.features.alchemist;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AlchemistTradeEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class AlchemistInventoryClicks implements Listener {
    /**
     * Shared by all players; one entry per expected self-caused close, consumed by onClose on the
     * next close of that player.
     */
    private static final List<UUID> pendingCloses = new ArrayList<>();

    @EventHandler
    public void onClick(@NotNull final InventoryClickEvent e) {

        String[] sessionStrings = AlchemistInventory.getSessionStrings();
        if(!AlchemistInventory.isAlchemistInventory(e.getView()))
            return;

        if(!AManager.isValid(e.getCurrentItem()))
            return;

        // Cancelled for every valid item so the click never moves the stack; all movement below is
        // done by hand.
        e.setCancelled(true);

        int slot = e.getRawSlot();
        Player player = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();
        if(item == null) item = e.getCursor();
        if(item == null && e.getClick().equals(ClickType.NUMBER_KEY)) {
            e.setCancelled(true);
            return;
        }

            // Only left and shift-left clicks go on; any other click resyncs the client so the
            // cancelled move does not show.
            if (!e.getClick().equals(ClickType.LEFT) && !e.getClick().equals(ClickType.SHIFT_LEFT)) {
                player.updateInventory();
                return;
            }

        // Gets the slot opposite the one just filled. For other clicks in the top inventory it
        // stays 0, so slot 0 is the one checked below.
        int otherItemSlot = 0;
        // Raw slots 0 to 26 are the 27 top slots, so anything higher is in the player's own
        // inventory.
        if(slot > 26) { // on player inventory
            if(!isAcceptable(item)) {
                e.setCancelled(true);

                if(e.getCurrentItem() != null || e.getCursor() != null)
                    Lang.sendMessage(player, lookupStrings[11]);
                return;
            }

            // Both input slots are taken, so no third item may be added.
            if(e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot()) != null && e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot()) != null) {
                e.setCancelled(true);
                return;
            }

            // Takes one item off the stack. For a stack of 5, the player's slot keeps a clone of
            // 4, leftOver is 4 and the single item goes into the alchemist slot.
            int leftOver = 0;
            if(item.getAmount() > 1) {
                ItemStack newItem = item.clone();
                newItem.setAmount(newItem.getAmount() - 1);
                player.getInventory().setItem(e.getSlot(), newItem);

            } else {
                player.getInventory().setItem(e.getSlot(), new ItemStack(Material.AIR));
            }
            if (item.getAmount() > 1) {
                leftOver = (item.getAmount() - 1);
                item.setAmount(1);
            }
            // Fills the first input slot if it is empty, otherwise the second, and records the
            // other slot for the matching checks.
            if(e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot()) == null) {
                e.getInventory().setItem(AlchemistInventory.getPlayerFirstItemSlot(), item);
                otherItemSlot = AlchemistInventory.getPlayerSecondItemSlot();
            } else if(e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot()) == null) {
                e.getInventory().setItem(AlchemistInventory.getPlayerSecondItemSlot(), item);
                otherItemSlot = AlchemistInventory.getPlayerFirstItemSlot();
            } else {
                return;
            }

            ItemStack previous = item.clone();
            previous.setAmount(leftOver);

        } else if(slot == AlchemistInventory.getPlayerSecondItemSlot() || slot == AlchemistInventory.getPlayerFirstItemSlot()) {
            player.closeInventory();
            Lang.sendMessage(player, lookupStrings[6]);
            return;
        }

        if(slot == AlchemistInventory.getExplanationItemSlot()) {
            if(e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot()) == null && e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot()) == null)
                return;

            // Only an item carrying the price tag written by cloneConfirmItem can complete a
            // purchase.
            if(!NBTapi.contains(AlchemistInventoryClicks.lookupStrings[0], item)) {
                e.setCancelled(true);
                return;
            }

            int price = Integer.parseInt(NBTapi.get(AlchemistInventoryClicks.lookupStrings[0], item));

                // Payment path: a configured economy name is charged through the effects economy
                // handler. Otherwise a config flag (default true) picks the default named economy,
                // and without it a balance check and withdrawal run on the core economy. Every
                // path stops before the trade if the charge fails.
                if(YamlFile.ALCHEMIST.contains(AlchemistInventoryClicks.lookupStrings[12])) {
                    String economy = YamlFile.ALCHEMIST.getString(AlchemistInventoryClicks.lookupStrings[12], AlchemistInventoryClicks.lookupStrings[18]);
                    boolean success = (EffectsHandler.getEconomyHandler().getEcon(economy)).chargeUser(player, price);
                    if(!success) {
                        Lang.sendMessage(player, AlchemistInventoryClicks.lookupStrings[19]);
                        return;
                    }
                    if(economy.equals(AlchemistInventoryClicks.lookupStrings[18])) {
                        player.sendMessage(AlchemistInventoryClicks.lookupStrings[15] + AManager.formatNumber(price) + AlchemistInventoryClicks.lookupStrings[13]);
                    } else if(economy.equals(AlchemistInventoryClicks.lookupStrings[10])) {
                        player.sendMessage(AlchemistInventoryClicks.lookupStrings[15] + AManager.formatNumber(price) + AlchemistInventoryClicks.lookupStrings[17]);
                    } else if(economy.equals(AlchemistInventoryClicks.lookupStrings[16])) {
                        player.sendMessage(AlchemistInventoryClicks.lookupStrings[4] + AManager.formatNumber(price) + "");
                    }
                } else {
                    if (YamlFile.ALCHEMIST.getBoolean(AlchemistInventoryClicks.lookupStrings[1], true)) {
                        boolean success = (EffectsHandler.getEconomyHandler().getEcon(AlchemistInventoryClicks.lookupStrings[18])).chargeUser(player, price);
                        if(!success) {
                            Lang.sendMessage(player, AlchemistInventoryClicks.lookupStrings[19]);
                            return;
                        }
                        player.sendMessage(AlchemistInventoryClicks.lookupStrings[15] + AManager.formatNumber(price) + AlchemistInventoryClicks.lookupStrings[13]);
                    } else {
                        if(Core.getEconomy().getBalance(player) < price) {
                            Lang.sendMessage(player, AlchemistInventoryClicks.lookupStrings[19]);
                            return;
                        }

                        Core.getEconomy().withdrawPlayer(player, price);
                        player.sendMessage(AlchemistInventoryClicks.lookupStrings[4] + AManager.formatNumber(price) + "");
                    }
                }

                // Recorded before reopening, so the close that opening the screen causes skips
                // returning the inputs, which the trade consumed.
                pendingCloses.add(player.getUniqueId());
                AlchemistTradeEvent event = new AlchemistTradeEvent(player, e.getInventory().getItem(AlchemistInventory.getPreviewItemSlot()));
                Bukkit.getPluginManager().callEvent(event);

                // Gives the preview item as it stands at purchase time; the event above sees the
                // same slot's item.
                AManager.giveItem(player, e.getInventory().getItem(AlchemistInventory.getPreviewItemSlot()));
                AlchemistInventory.open(player);
                return;
            }

        // Only one input is placed so far, so there is nothing to combine yet.
        if(e.getInventory().getItem(otherItemSlot) == null) {
            return;
        }

        if(!isAcceptable(item)) {
            e.setCancelled(true);

            if(e.getClickedInventory() != e.getView().getTopInventory())
                Lang.sendMessage(player, lookupStrings[11]);
            return;
        }

        // Both inputs must be the same kind (book with book, dust with dust), or the click is
        // refused.
        ItemType type = getType(e.getInventory().getItem(otherItemSlot));
        if(!type.equals(getType(item))) {
            if(slot < 27) {
                if(slot == AlchemistInventory.getPlayerFirstItemSlot()) { // returning the item
                    AManager.giveItem(player, item);
                    e.getInventory().setItem(slot, new ItemStack(Material.AIR));
                    return;
                }
                e.setCancelled(true);
            }

            e.setCancelled(true);
            return;
        }

        // Both inputs must carry the same value, ignoring case, under this NBT key.
        if(!NBTapi.get(lookupStrings[7], item).equalsIgnoreCase(NBTapi.get(lookupStrings[7], e.getInventory().getItem(otherItemSlot)))) {
            e.setCancelled(true);
            Lang.sendMessage(player, lookupStrings[11]);
            return;
        }

        // Two books must also hold the same enchantment.
        if(AEAPI.isCustomEnchantBook(item) && AEAPI.isCustomEnchantBook(e.getInventory().getItem(otherItemSlot))) {
            if(!AEAPI.getBookEnchantment(item).equalsIgnoreCase(AEAPI.getBookEnchantment(e.getInventory().getItem(otherItemSlot)))) {
                e.setCancelled(true);
                Lang.sendMessage(player, lookupStrings[11]);
                return;
            }
        }

        int cost = 0;
        switch(type) {
            case BOOK:
                BookMaker first = new BookMaker(item);
                BookMaker second = new BookMaker(e.getInventory().getItem(otherItemSlot));

                // The result is one level above the first book, so a book already at the enchant's
                // highest level is refused. With a maximum of 5, level 4 books give level 5, and
                // level 5 books are rejected.
                int maxLevel = AEnchants.matchEnchant(first.getEnchant()).getHighestLevel();

                if((first.getLevel() + 1) > maxLevel) {
                    e.setCancelled(true);
                    Lang.sendMessage(player, lookupStrings[11]);
                    return;
                } else if(first.getLevel() != second.getLevel()) {
                    e.setCancelled(true);
                    Lang.sendMessage(player, lookupStrings[11]);
                    return;
                }
                // Integer arithmetic: levels 2 and 2 with success 60 and 75 give 4 * 10 * (135 / 2
                // = 67) = 2680.
                cost = (first.getLevel() + second.getLevel()) * 10 * ((first.getSuccess()+second.getSuccess())/2);
                break;
            case DUST:
                // Dust cost uses the uncapped sum, so 70 and 45 give 10 * 115 = 1150.
                cost = (10 * (getSuccess(item) + getSuccess(e.getInventory().getItem(otherItemSlot))));
                break;
            case OTHER:
                e.setCancelled(true);
                return;
        }

        // A config flag picks the computed cost; otherwise one fixed configured price applies to
        // every trade.
        int itemPrice = YamlFile.ALCHEMIST.getBoolean(lookupStrings[24]) ? cost : YamlFile.ALCHEMIST.getInt(lookupStrings[5]);
        // The confirm item shows and stores the price, and the purchase branch above later reads
        // that stored price back.
        e.getInventory().setItem(AlchemistInventory.getConfirmItemSlot(), cloneConfirmItem(player, itemPrice));
        int maxSuccess;

        ItemStack alchemistItem = null;
        switch(type) {
            case BOOK:
                BookMaker first = new BookMaker(item);
                BookMaker second = new BookMaker(e.getInventory().getItem(otherItemSlot));
                // Success and destroy chances are summed. One flag halves them (60 + 75 = 135
                // becomes 67), another replaces them with fixed configured values, and with
                // neither set the sums are kept.
                maxSuccess = first.getSuccess() + second.getSuccess();
                int maxDestroy = first.getDestroy() + second.getDestroy();

                if(YamlFile.ALCHEMIST.getBoolean(lookupStrings[22])) {
                    maxSuccess/=2;
                    maxDestroy/=2;
                } else if(YamlFile.ALCHEMIST.getBoolean(lookupStrings[8])) {
                    maxSuccess = YamlFile.ALCHEMIST.getInt(lookupStrings[21]);
                    maxDestroy = YamlFile.ALCHEMIST.getInt(lookupStrings[23]);
                }

                alchemistItem = BookMaker.createABook(new APloppableEnchantment(maxSuccess, maxDestroy,
                        AEnchants.matchEnchant(first.getEnchant()), first.getLevel() + 1,player));
                break;
            case DUST:
                maxSuccess = getSuccess(item);
                maxSuccess += getSuccess(e.getInventory().getItem(otherItemSlot));

                // Dust success is capped, so 70 and 45 give 100, not 115.
                if(maxSuccess > 100 )
                    maxSuccess = 100;

                // The resulting dust keeps the group read from the clicked item's NBT value, which
                // the check above made equal for both inputs.
                alchemistItem = TinkererItems.magicDustNonRandom(AdvancedGroup.matchGroup(NBTapi.get(lookupStrings[7], item)), maxSuccess);
                break;
        }

        e.getInventory().setItem(AlchemistInventory.getPreviewItemSlot(), alchemistItem);
    }

    /**
     * Books pass only when their config flag is on; anything else needs the dust NBT key plus its
     * own config flag.
     */
    private boolean isAcceptable(ItemStack item) {
        if(AEAPI.isCustomEnchantBook(item))
            return YamlFile.ALCHEMIST.getBoolean(lookupStrings[2]);

        return NBTapi.contains(lookupStrings[3], item) &&
                YamlFile.ALCHEMIST.getBoolean(lookupStrings[9]);
    }

    /**
     * Books are checked first, so a book that also carries the dust key counts as a book.
     */
    private ItemType getType(ItemStack item) {
        if(AEAPI.isCustomEnchantBook(item))
            return ItemType.BOOK;

        return NBTapi.contains(lookupStrings[3], item) ? ItemType.DUST : ItemType.OTHER;
    }

    private int getSuccess(ItemStack dust) {
        // Parses the dust's NBT value as an int, so a missing or non-numeric value throws.
        return Integer.parseInt(NBTapi.get(lookupStrings[3], dust));
    }

    /**
     * Runs one tick later, and only if the player is still online with the alchemist screen open.
     * Inputs are dropped at a dead or invalid player's feet, otherwise given back, and a reopen is
     * marked pending first so that close skips returning items.
     */
    private void returnItems(final Player player, final Inventory inventory, final boolean reopen) {
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            if(!player.isOnline()) return;
            if(!AlchemistInventory.isAlchemistInventory(player.getOpenInventory())) return;

            ItemStack first = inventory.getItem(AlchemistInventory.getPlayerFirstItemSlot());
            ItemStack second = inventory.getItem(AlchemistInventory.getPlayerSecondItemSlot());

            if(player.getHealth() <= 0 || !player.getType().isAlive() || !player.isValid()) {
                if(first != null) player.getWorld().dropItemNaturally(player.getLocation(), first);
                if(second != null) player.getWorld().dropItemNaturally(player.getLocation(), second);
                return;
            }

            if(first != null) AManager.giveItem(player, first);
            if(second != null) AManager.giveItem(player, second);

            if(reopen) {
                pendingCloses.add(player.getUniqueId());
                AlchemistInventory.open(player);
            }
        }, 1);
    }

    @EventHandler
    public void onClose(final InventoryCloseEvent e) {
        // Any exception here is swallowed, so a failing close never reaches the server.
        try {
            if(!AlchemistInventory.isAlchemistInventory(e.getView())) return;
            // A recorded self-caused close removes its entry and skips the return of items.
            if(pendingCloses.contains(e.getPlayer().getUniqueId())) {
                pendingCloses.remove(e.getPlayer().getUniqueId());
                return;
            }

            final Player player = (Player) e.getPlayer();
            if(!player.isOnline()) return;
            final ItemStack firstItem = e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot());
            final ItemStack secondItem = e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot());

            // A dead player cannot take items, so the inputs are dropped at the player's location
            // instead.
            if (player.getHealth() <= 0 || !player.getType().isAlive()) {
                if (firstItem != null) player.getWorld().dropItemNaturally(player.getLocation(), firstItem);
                if (secondItem != null) player.getWorld().dropItemNaturally(player.getLocation(), secondItem);
                return;
            }

            if (firstItem != null) AManager.giveItem(player, firstItem);
            if (secondItem != null) AManager.giveItem(player, secondItem);
        } catch (Exception ignored) { }
    }

    private ItemStack cloneConfirmItem(final Player player, final int price) {
        // Works on a clone so the shared template keeps its placeholder lore for later trades.
        ItemStack item = AlchemistInventory.getConfirmItem().clone();
        String[] sessionStrings = AlchemistInventory.getSessionStrings();

        ItemMeta im = item.getItemMeta();
        List<String> newLore = new ArrayList<>();

        // Placeholder expansion runs only when the named plugin is enabled, so that plugin's
        // classes are not used when it is absent.
        boolean present = Bukkit.getPluginManager().isPluginEnabled(AlchemistInventoryClicks.lookupStrings[14]);
        for(int i = 0; i < im.getLore().size(); i++) {
            String stringPrice = Integer.toString(price);
            // replaceAll takes its first argument as a regular expression, and every match in each
            // lore line becomes the price.
            String edited = im.getLore().get(i).replaceAll(AlchemistInventoryClicks.lookupStrings[20], stringPrice);
            if(present)
                edited = PlaceholderAPI.setPlaceholders(player, edited);
            newLore.add(i, edited);
        }

        im.setLore(newLore);
        item.setItemMeta(im);

        // The price goes on as an NBT tag so the purchase branch can read it back when the item is
        // clicked.
        return NBTapi.addNBTTag(lookupStrings[0], Integer.toString(price), item);
    }

    /**
     * Filled once by the static block. onClick and its helpers take NBT keys, config paths,
     * messages, a plugin name and a lore pattern from this array by index.
     */
    private static final String[] lookupStrings;

    // decodes the string table: first part with key 33, second part with key 27
    static {
        // Each pass reads a segment of sChar characters and decodes it into the next array entry.
        // It then takes the character after the segment as the next segment's length and stops
        // when the index reaches the key's end.
        String key = "";
        int keyLength = key.length();
        String str;
        char sChar = 15;
        int j = -1;
        String[] decrypted = new String[25];
        int x = 0;

        while (true) {
            j++;
            str = key.substring(j, j + sChar);

            decrypted[x++] = decrypt(33, toCharArray(str));

            j += sChar;
            if (j >= keyLength) {
                break;
            }
            sChar = key.charAt(j);
        }

        key = "";
        keyLength = key.length();
        // The second table starts with a segment length of 46, the char value of '.'.
        sChar = '.';
        j = -1;

        while (true) {
            j++;
            str = key.substring(j, j + sChar);

            decrypted[x++] = decrypt(27, toCharArray(str));

            j += sChar;
            if (j >= keyLength) {
                break;
            }
            sChar = key.charAt(j);
        }
        lookupStrings = decrypted;
    }

    private static char[] toCharArray (String str){
        char[] chars = str.toCharArray();
        // A one-character segment gets an extra XOR with 0x75 before decoding.
        if (chars.length < 2 ) chars[0] ^=0x75;
        return chars;
    }

    private static String decrypt ( int shiftBy, char[] chars){
        // Each character is XORed with shiftBy combined with one of seven constants, chosen by its
        // position modulo 7. The result is interned, so equal entries share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int c = chars[i];
            int shift = shiftBy;
            switch (i % 7) {
                case 0:
                    shift ^= 0x52;
                    break;
                case 1:
                    shift ^= 0x17;
                    break;
                case 2:
                    shift ^= 0x4c;
                    break;
                case 3:
                    shift ^= 0x40;
                    break;
                case 4:
                    shift ^= 0x5a;
                    break;
                case 5:
                    shift ^= 0x2e;
                    break;
                default:
                    shift ^= 0x75;
            }
            c ^= shift;
            chars[i] = (char) c;
        }
        return new String(chars).intern();
    }
}
