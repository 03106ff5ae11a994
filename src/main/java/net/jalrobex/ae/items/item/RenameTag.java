/*
 * Implements a one-use item: a main-hand interact consumes one tag and adds the player to a shared
 * pending list, and that player's next chat message becomes the new display name of whatever they
 * then hold. The chat handler hops to the main thread and runs checks in a fixed order: cancel
 * word, held item, enchantment requirement, length, applicability, then blacklist. Any failure
 * drops the player from the list and hands back a tag from build(). Settings are read from the
 * config on each call with built-in defaults, and all keys and texts come from a string table
 * filled when the class loads.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// Item that lets a player rename the item in hand by typing the new name in chat
public class RenameTag extends AEItem {

    /**
     * Cache for build(), created on first call and returned on every later call.
     */
    protected ItemStack item;
    /**
     * Players who used a tag and whose next chat message is awaited; it is written from the chat
     * handler's scheduled task and from the interact handler.
     */
    protected final List<UUID> playersRenaming = new ArrayList<>();

    public RenameTag(ConfigurationSection section) {
        super(section);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        final Player p = event.getPlayer();

        // Players not in the pending list chat normally; only their messages are hidden.
        if (!this.playersRenaming.contains(p.getUniqueId())) return;
        event.setCancelled(true);
        // the held item is read and changed on the main thread; a message queued meanwhile finds the rename over
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
            // A second message queued before this task runs finds the player already removed, so
            // one tag renames at most once.
            if (!this.playersRenaming.contains(p.getUniqueId())) return;

            ItemInHand itemInHand = new ItemInHand(p);
            // Working on a clone means the hand is only changed by the explicit set() after all
            // checks pass.
            ItemStack toRename = itemInHand.get().clone();

            // The cancel word is tested first, so it works even when the player holds nothing.
            if (event.getMessage().equalsIgnoreCase(strings[17])) {
                event.setCancelled(true);

                this.playersRenaming.remove(p.getUniqueId());
                p.sendMessage(strings[13]);
                AManager.giveItem(p, build());
                return;
            }

            if (!AManager.isValid(toRename)) {
                event.setCancelled(true);

                this.playersRenaming.remove(p.getUniqueId());
                getNoHandItemMessages().forEach(p::sendMessage);
                AManager.giveItem(p, build());
                return;
            }

            // An item counts as enchanted if either the NBT helper or Bukkit's own enchantment map
            // reports an entry.
            if (this.renameEnchantedOnly() && NBTapi.getEnchantments(toRename).isEmpty() && toRename.getEnchantments().isEmpty()) {
                event.setCancelled(true);

                this.playersRenaming.remove(p.getUniqueId());
                getItemNotEnchantedMessages().forEach(p::sendMessage);
                AManager.giveItem(p, build());
                return;
            }

            // Length is measured on the raw message, colour codes included; with a limit of 16, a
            // 20-character message is refused here.
            if (event.getMessage().length() > Values.i_itemnametagMaxNameLength) {
                event.setCancelled(true);

                this.playersRenaming.remove(p.getUniqueId());
                p.sendMessage(strings[14]);
                AManager.giveItem(p, build());
                return;
            }

            if (!Core.canApplyTo(toRename.getType(), toRename)) {
                event.setCancelled(true);
                this.playersRenaming.remove(p.getUniqueId());

                p.sendMessage(strings[29]);
                AManager.giveItem(p, build());
                return;
            }

            event.setCancelled(true);

            // Matching is case-insensitive by upper-casing both sides and looking for substrings,
            // e.g. a listed "bad" rejects "MyBadSword" because "MYBADSWORD" contains "BAD".
            String toCheck = event.getMessage().toUpperCase();
            for (final String blacklistedWord : this.blacklistedWords()) {
                String word = blacklistedWord.toUpperCase();

                if (toCheck.contains(word)) {
                    // The player is shown the upper-cased form of the matched word.
                    p.sendMessage(strings[16] + word + strings[1]);
                    this.playersRenaming.remove(p.getUniqueId());
                    AManager.giveItem(p, build());
                    return;
                }
            }

            // With colours off the message is used as typed; with colours on but magic off, six
            // configured codes are stripped before formatting.
            String newName = allowColors() ? (allowMagic() ? ColorUtils.format(event.getMessage())
                    : ColorUtils.format(event.getMessage()
                    .replace(strings[25], "")
                    .replace(strings[27], "")
                    .replace(strings[21], "")
                    .replace(strings[9], "")
                    .replace(strings[7], "")
                    .replace(strings[5], ""))) : event.getMessage();

            final ItemMeta meta = toRename.getItemMeta();
            // Items with no meta are left unnamed, yet the success messages below still go out.
            if (meta != null) {
                meta.setDisplayName(newName);
                toRename.setItemMeta(meta);
            }

            // The hand is written once, only after every check passed.
            itemInHand.set(toRename);

            for (String msgToSend : getSuccessMessages()) {
                // The configured placeholder in each success line is replaced by the final,
                // formatted name.
                p.sendMessage(msgToSend.replace(strings[18], newName));
            }
            this.playersRenaming.remove(p.getUniqueId());
        });
    }

    @Override
    public void onMainHandInteract(PlayerInteractEvent e) {
        final Player p = e.getPlayer();

        // A player already waiting cannot activate a second tag, so no second one is consumed.
        if (this.playersRenaming.contains(p.getUniqueId())) return;

        e.setCancelled(true);

        ItemInHand itemInHand = new ItemInHand(p);
        this.playersRenaming.add(p.getUniqueId());

        // The handler does not check what is held first; the AEItem parent is assumed to route
        // here only for this item.
        getActivatedMessages().forEach(p::sendMessage);

        // The stack is cloned, the hand cleared, then written back one smaller, e.g. three tags
        // leave two.
        ItemStack itemInUse = itemInHand.get().clone();
        itemInHand.set(new ItemStack(Material.AIR));

        if (itemInUse.getAmount() > 0) {
            itemInUse.setAmount(itemInUse.getAmount() - 1);
            itemInHand.set(itemInUse);
        }
    }

    @Override
    public ItemStack build() {
        // Every caller receives the same cached ItemStack instance.
        if (this.item != null) return item;

        this.item = new ItemBuilder(this.section).toItemStack();
        return this.item;
    }

    protected boolean allowColors() {
        // Colour codes are allowed unless the config says otherwise, while magic codes default to
        // off.
        return YamlFile.CONFIG.getBoolean(strings[8], true);
    }

    protected boolean allowMagic() {
        return YamlFile.CONFIG.getBoolean(strings[15], false);
    }

    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[28], Collections.singletonList(strings[3]));
    }

    protected List<String> getActivatedMessages() {
        return YamlFile.CONFIG.getStringList(strings[20], Collections.singletonList(strings[10]));
    }

    protected List<String> getNoHandItemMessages() {
        return YamlFile.CONFIG.getStringList(strings[4], Collections.singletonList(strings[6]));
    }

    protected String name() {
        return YamlFile.CONFIG.getString(strings[2], strings[24]);
    }

    protected boolean renameEnchantedOnly() {
        // Defaults to true, so plain unenchanted items are refused unless the config turns this
        // off.
        return YamlFile.CONFIG.getBoolean(strings[0], true);
    }

    protected List<String> getItemNotEnchantedMessages() {
        return YamlFile.CONFIG.getStringList(strings[22], Collections.singletonList(strings[26]));
    }

    protected List<String> blacklistedWords() {
        // Three built-in words apply when the config has no list under this key.
        return YamlFile.CONFIG.getStringList(strings[12], Arrays.asList(strings[23], strings[11], strings[19]));
    }

    /**
     * Filled once by the static block; every config key, default and message in this class is an
     * index into it.
     */
    private static final String[] strings;

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        // Each block is a run of segments, each segment preceded by one character whose value
        // gives its length. The first block is decoded with seed 16 through the default branch.
        // When it runs out, the second block is loaded and decoded with seed 65 through case 0,
        // and running out again publishes the table.
        String[] decoded = new String[30];
        int i = 0;
        String s = "";
        int x = s.length();
        // This character is the first segment's length, because the first block has no leading
        // length character of its own.
        char c = '!';
        int h = -1;
        outer:
        while (true) {
            int k = 16;
            h += 1;
            String s3 = s.substring(h, h + c);
            int l = -1;
            while (true) {
                String s2 = decryptString(k, toXorChars(s3));
                switch (l) {
                    case 0:
                        decoded[i++] = s2;
                        h += c;
                        if (h < x) {
                            c = s.charAt(h);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[i++] = s2;
                        h += c;
                        if (h < x) {
                            c = s.charAt(h);
                            continue outer;
                        }

                        s = "";
                        x = s.length();
                        c = '"';
                        h = -1;
                        break;
                }
                k = 65;
                h += 1;
                s3 = s.substring(h, h + c);
                l = 0;
            }
        }
    }

    /**
     * Only one-character arrays get the extra XOR; longer ones pass through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decryptString(int seed, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            int key;
            // The key cycles through seven values by position, so position 8 uses the same key as
            // position 1.
            switch (j % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 47;
                    break;
                case 4:
                    key = 101;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 87;
                    break;
            }
            // XOR is its own inverse, so applying seed^key again would restore the input.
            chars[j] = (char) (chars[j] ^ (seed ^ key));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
