/*
 * Handles clicks in the gkit selection menu and armor-equip events for kit items. onChooseGKit
 * narrows a click down to a tagged item in the top inventory of a view whose title matches a
 * configured, colour-translated string. It reads the kit name from that item's NBT tag, then
 * either opens a Gpreview (right-click with a config flag on) or checks permission and cooldown
 * through Gapi before handing out items from GKitBuilder. Every config path and NBT key comes from
 * a string table filled in the static block when the class loads. onEquip plays a configured sound
 * when a newly equipped piece is similar to a global kit item.
 */
package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GClick implements Listener {
    /**
     * Config paths and NBT keys used by both handlers, indexed by fixed slots; slot 0 is the NBT
     * key whose value is the kit name, slot 4 the menu title path.
     */
    private static final String[] messageKeys;

    // Decodes the key table from two length-prefixed segments.
    static {
        final String[] array = new String[12];
        int n = 0;
        String s = "";
        int length = "".length();
        int i = 4;
        int n2 = -1;
    outer:
        while (true) {
            // The first segment is decoded with seed 94 and the second with seed 62, each combined
            // with the position key in decryptString.
            int n3 = 94;
            int n4 = ++n2;
            String substring = s.substring(n4, n4 + i);
            int n5 = -1;
            while (true) {
                final String decrypted = decryptString(n3, prepareChars(substring));
                switch (n5) {
                    case 0: {
                        array[n++] = decrypted;
                        if ((n2 += i) < length) {
                            // The char that follows a decoded entry gives the length of the next
                            // entry in the same segment.
                            i = s.charAt(n2);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        array[n++] = decrypted;
                        if ((n2 += i) < length) {
                            i = s.charAt(n2);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        i = 15;
                        n2 = -1;
                        break;
                    }
                }
                n3 = 62;
                n4 = ++n2;
                substring = s.substring(n4, n4 + i);
                n5 = 0;
            }
        }
        messageKeys = array;
    }

    public static void onChooseGKit(@NotNull InventoryClickEvent inventoryClickEvent) {
        // Read once up front because both the item hand-out and the branch after the cooldown
        // message depend on it.
        final boolean applyDelay = Gapi.shouldApplyDelay();
        if (!AManager.isValid(inventoryClickEvent.getCurrentItem())) {
            return;
        }
        if (!inventoryClickEvent.getView().getTitle().equalsIgnoreCase(MCI.color(YamlFile.GKITS.getString(GClick.messageKeys[4])))) {
            return;
        }
        // Cancelled as soon as the view is the kit menu, so even clicks that are ignored below
        // cannot move items in or out of it.
        inventoryClickEvent.setCancelled(true);
        // Only clicks inside the menu itself are acted on; clicks in the player's own inventory
        // stop here.
        if (inventoryClickEvent.getInventory() != inventoryClickEvent.getClickedInventory()) {
            return;
        }
        final Player player = (Player)inventoryClickEvent.getWhoClicked();
        if (inventoryClickEvent.getSlot() > player.getOpenInventory().getTopInventory().getSize()) {
            return;
        }
        final ItemStack itemStack = inventoryClickEvent.getCurrentItem();
        if (itemStack.hasItemMeta()) {
            // Items without the kit-name tag, such as filler panes, are ignored.
            if (!NBTapi.contains(GClick.messageKeys[0], itemStack)) {
                return;
            }
            final String kitName = NBTapi.get(GClick.messageKeys[0], itemStack);
            if (!Gapi.isAKit(kitName)) {
                return;
            }
            // A right-click with the preview flag set returns before the permission check, so
            // previewing needs no permission and never starts a cooldown.
            if (inventoryClickEvent.getClick().equals(ClickType.RIGHT) && YamlFile.GKITS.getBoolean(GClick.messageKeys[10])) {
                if (Gapi.isAKit(kitName)) {
                    Gpreview.openPreviewForPlayer(player, kitName);
                }
                return;
            }
            // The permission path is entry 1, the kit name, then entry 2; an empty value refuses
            // the kit.
            final String permission = YamlFile.GKITS.getString(GClick.messageKeys[1] + kitName + GClick.messageKeys[2]);
            // Breaking out of this block skips the refusal message, but the inventory is still
            // closed afterwards.
            handled: {
                if (!permission.isEmpty() && player.hasPermission(permission)) {
                    // canUse is true once the stored expiry time lies in the past.
                    if (Gapi.canUse(player, kitName)) {
                        Lang.sendMessage(player, GClick.messageKeys[7], GClick.messageKeys[6] + kitName);
                        final ItemStack[] kitItems = GKitBuilder.build(kitName, player);
                        // With the delay applied, kit items carrying the entry-3 NBT tag are held
                        // back and every other item is given. The cooldown then starts, and the
                        // break skips both messages below.
                        if (applyDelay) {
                            for (int length = kitItems.length, i = 0; i < length; ++i) {
                                final ItemStack kitItem = kitItems[i];
                                if (!NBTapi.contains(GClick.messageKeys[3], kitItem) || !applyDelay) {
                                    AManager.giveItem(player, kitItem);
                                }
                            }
                            Gapi.addDelay(player, kitName);
                            break handled;
                        }
                        // When the delay is not applied, no items are given here; a kit that
                        // builds to zero items still starts its cooldown.
                        if (kitItems.length == 0) {
                            Gapi.addDelay(player, kitName);
                        }
                    }
                    // Tells the player the remaining time, formatted by Gapi.getLeftDelay from the
                    // stored expiry.
                    Lang.sendMessage(player, GClick.messageKeys[11], GClick.messageKeys[6] + kitName, GClick.messageKeys[8] + Gapi.getLeftDelay(player, kitName));
                    if (applyDelay) {
                        break handled;
                    }
                }
                // Reached when the permission is empty or missing, and also after the cooldown
                // message when the delay is not applied.
                inventoryClickEvent.setCancelled(true);
                Lang.sendMessage(player, GClick.messageKeys[5], GClick.messageKeys[6] + kitName);
            }
            player.closeInventory();
        }
    }
    
    /**
     * The sound path comes from config entry 9 and the sound plays to the equipping player; the
     * first similar global kit item ends the search.
     */
    @EventHandler
    public void onEquip(@NotNull final ArmorEquipEvent armorEquipEvent) {
        final boolean bypass = Gapi.isBypass();
        // A null new armor piece is ignored.
        if (armorEquipEvent.getNewArmorPiece() == null) {
            return;
        }
        for (final ItemStack itemStack : GKitBuilder.getGlobalGKits()) {
            if (itemStack.isSimilar(armorEquipEvent.getNewArmorPiece())) {
                PlayAESound.playSound(YamlFile.GKITS.getString(GClick.messageKeys[9]), armorEquipEvent.getPlayer());
                return;
            }
            if (bypass) {
                return;
            }
        }
    }

    /**
     * Only a one-char array is XORed here with a fixed char; longer arrays are returned unchanged.
     */
    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '6';
        }
        return charArray;
    }

    /**
     * Each char is XORed with the seed and a key chosen by position mod 7. For example, position 8
     * gives 8 % 7 = 1, key 61, so the char is XORed with n ^ 61. Interning makes equal entries
     * share one instance.
     */
    private static String decryptString(final int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 18;
                    break;
                default:
                    key = 54;
                    break;
            }
            array[i] ^= (n ^ key);
        }
        return new String(array).intern();
    }
}
