package net.jalrobex.ae.features.enchanter;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryEvent implements Listener {

    private static final String[] configKeys;

    // Decodes the config keys from their encoded chunks
    static {
        String[] keys = new String[12];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001c';
        int position = -1;
        outer:
        while (true) {
            int key = 9;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decrypt(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        keys[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        configKeys = keys;
                        break outer;
                    default:
                        keys[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u000f';
                        position = -1;
                        break;
                }
                key = 71;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static boolean isEnchanter(int slot) {
        return slot < YamlFile.ENCHANTER.getInt(configKeys[11]);
    }

    public static void onClick(InventoryClickEvent e) {
        boolean stop=RightClickBook.isNotActive();
        if (!(e.getInventory().getHolder() instanceof Enchanter.Holder)) return;
        if (e.getClickedInventory() == null) return;

        Player p = (Player) e.getWhoClicked();
        e.setCancelled(true);

        int slot = e.getSlot();
        String slotPath = configKeys[6] + slot;

        if(!YamlFile.ENCHANTER.contains(slotPath)) return;
        if (!e.getClickedInventory().equals(p.getOpenInventory().getTopInventory())) return;

        String sound = YamlFile.ENCHANTER.getString(slotPath+configKeys[2]);
        if(sound != null) {
            PlayAESound.playSound(sound, p);
        }

        // Check for simple commands execution
        if((YamlFile.ENCHANTER.contains(slotPath + configKeys[10])
                || YamlFile.ENCHANTER.contains(slotPath + configKeys[4]))
                && !YamlFile.ENCHANTER.contains(slotPath + configKeys[8])) {
            if(!Values.m_keepEnchanterOpen) p.closeInventory();

            if(YamlFile.ENCHANTER.contains(slotPath + configKeys[10])) {
                for (String s : YamlFile.ENCHANTER.getStringList(slotPath + configKeys[10])) {
                    p.chat("" + s.replace(configKeys[1], p.getName()));
                    if(stop) {
                        return;
                    }


                }
            }
            if(YamlFile.ENCHANTER.contains(slotPath + configKeys[4])) {
                for (String s : YamlFile.ENCHANTER.getStringList(slotPath + configKeys[4])) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replace(configKeys[1], p.getName()));
                    if(stop) {
                        return;
                    }

                }
            }
            return;
        }

        if(e.getClick() == ClickType.RIGHT && YamlFile.ENCHANTER.contains(slotPath + configKeys[7])) {
            if (YamlFile.ENCHANTER.getBoolean(configKeys[0], true)) {
                UserEnchantmentsHandler.open(p, YamlFile.ENCHANTER.getString(configKeys[6] + slot + configKeys[7]), OpenReason.ENCHANTER, 1);
                return;
            }
        }
        if (!YamlFile.ENCHANTER.contains(slotPath + configKeys[8])) {
            return;
        }
        if(!YamlFile.ENCHANTER.getBoolean(configKeys[9], true)) {
            PaymentHandler.buyForEnchanter(p, slot);
            return;
        }
        String cost = YamlFile.ENCHANTER.getString(slotPath + configKeys[8]);

        String[] costParts = cost.split("");
        int price = Integer.parseInt(costParts[1]);
        String paymentMethod = costParts[0];

        // Check if we want to display shop confirmation inventory - different custom inventory

        ItemStack displayItem = e.getCurrentItem();
        if(!YamlFile.ENCHANTER.contains(slotPath + configKeys[7])) {
            if(!stop) {
                ConfirmInventory.openConfirmation(p, displayItem, slot, price, paymentMethod);
                return;
            }

        }



        AdvancedGroup group = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(slotPath + configKeys[7]));
        if (group == null) {
            AManager.reportIssue(new NullPointerException(),
                    configKeys[3]
                            + YamlFile.ENCHANTER.getString(slotPath + configKeys[7]) + configKeys[5]);
            return;
        }
        displayItem = RightClickBook.create(group);
        if (displayItem == null) return;
        ConfirmInventory.openConfirmation(p, displayItem, slot, price, paymentMethod);

    }


    static private char[] toXorChars(String source) {
        char[] value = source.toCharArray();
        if (value.length < 2) {
            value[0] ^= 71;
        }
        return value;

    }

    static private String decrypt(int k, char[] value) {
        for (int i = 0, j = value.length; i < j; i++) {
            char m1;
            switch (i % 7) {
                case 0: {
                    m1 = (char) 34;
                    break;
                }

                case 1: {
                    m1 = (char) 34;
                    break;
                }

                case 2: {
                    m1 = (char) 61;
                    break;
                }

                case 3: {
                    m1 = (char) 120;
                    break;
                }

                case 4: {
                    m1 = (char) 121;
                    break;
                }

                case 5: {
                    m1 = (char) 43;
                    break;
                }

                default: {
                    m1 = (char) 71;
                    break;
                }
            }
            value[i] ^= (char) (k ^ m1);
        }
        return new String(value).intern();
    }
}
