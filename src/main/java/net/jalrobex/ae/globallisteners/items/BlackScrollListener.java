package net.jalrobex.ae.globallisteners.items;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.xml.crypto.NoSuchMechanismException;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class BlackScrollListener extends AEListener {

    @Override
    protected void process(InventoryClickEvent e, ItemStack manipItem, ItemStack targetItem, Player p) {
        final int mode = getMode();

        if(!NBTapi.contains(keys[0], manipItem)) return;
        if(!Core.canApplyTo(targetItem.getType(), targetItem)) {
            return;
        }

        if(!super.canTake(p)) {
            Lang.sendMessage(p, keys[5]);
            return;
        }
        List<String> enchants = NBTapi.getEnchantments(targetItem);
        if(enchants.isEmpty()) {
            Lang.sendMessage(p, keys[3]);
            return;
        }
        e.setCancelled(true);

        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        String enchantName = enchants.get(rnd.nextInt(enchants.size()));
        int currentLevel = NBTapi.getLevel(enchantName, targetItem);


        AdvancedEnchantment advE;
        try {
            advE = AEnchants.matchEnchant(enchantName);
        }catch(NoSuchMechanismException ex) {
            Lang.sendMessage(p, keys[1]);

            return;
        }

        if(!advE.isRemovable()) {
            Lang.sendMessage(p, keys[2], keys[6] + advE.getName());

            return;
        }


        //remove black scroll from player cursor
        p.setItemOnCursor(null);

        if(manipItem.getAmount() > 1) {
            manipItem.setAmount(manipItem.getAmount() - 1);
            p.setItemOnCursor(null);
            p.setItemOnCursor(manipItem);
        }

        final int clickedSlot = e.getRawSlot();
        final int slot = e.getSlot();

        // while the mode is 0 every branch falls through to the following checks
        boolean handled = false;

        if(clickedSlot == 5 || clickedSlot == 6 || clickedSlot == 7 || clickedSlot == 8) {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, targetItem, null, ArmorType.fromSlot(clickedSlot));
            targetItem = NBTapi.removeEnchantment(enchantName, targetItem);
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, targetItem, ArmorType.fromSlot(clickedSlot));
            handled = mode != 0;
        }
        if(!handled && p.getInventory().getHeldItemSlot() == slot) {
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p, targetItem, null);
            targetItem = NBTapi.removeEnchantment(enchantName, targetItem);
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p, null, targetItem);

            handled = mode != 0;
        }
        if(!handled && MinecraftVersion.getVersionNumber() >= 190 && clickedSlot == 45) {
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, targetItem, null);
            targetItem = NBTapi.removeEnchantment(enchantName, targetItem);
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, null, targetItem);

            handled = mode != 0;
        }
        if(!handled) {
            targetItem = NBTapi.removeEnchantment(enchantName, targetItem);
        }


        if(enchants.size() == 1) {
            e.getCurrentItem().setType(Material.AIR);
        }
        e.setCurrentItem(targetItem);



        int chance = NBTapi.contains(keys[4], manipItem) ? Integer.parseInt(NBTapi.get(keys[4], manipItem)) : 0;

        APloppableEnchantment enchantment = new APloppableEnchantment(chance, 100-chance, AEnchants.matchEnchant(enchantName), currentLevel, p);

        ItemStack book = BookMaker.createABook(enchantment);
        AManager.giveItem(p, book);

        if (p.getGameMode() == GameMode.CREATIVE)
            creativeWarn(p);


    }

    private static final String[] keys;

    // Decodes two packed strings, each part is preceded by its length
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u000b';
        int index = -1;
        // parts of the first packed string use key 124
        while (true) {
            index++;
            decoded[count++] = decodeString(124, toXorChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        // parts of the second packed string use key 13
        packed = "";
        length = "".length();
        partLength = '!';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(13, toXorChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        keys = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
