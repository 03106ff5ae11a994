package net.jalrobex.ae.features.enchanter;

import java.lang.reflect.Method;
import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PaymentHandler {
    public static HashMap<String,Method> paymentMethods;
    private static final String[] decodedStrings;

    // Decodes the encoded string table in chunks
    static {
        String[] strings = new String[25];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = ')';
        int pos = -1;
        outer:
        while (true) {
            int key = 22;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        strings[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        decodedStrings = strings;
                        paymentMethods = new HashMap<>();
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000b';
                        pos = -1;
                        break;
                }
                key = 57;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
    public PaymentHandler() {
        try {
            paymentMethods.put(decodedStrings[15], this.getClass().getMethod(decodedStrings[2], Player.class, int.class));
            paymentMethods.put(decodedStrings[7], this.getClass().getMethod(decodedStrings[23], Player.class, int.class));
            paymentMethods.put(decodedStrings[10], this.getClass().getMethod(decodedStrings[21], Player.class, int.class));
        } catch(Exception ex) { ex.printStackTrace(); }

    }

    /**
     * Register a payment method.
     * @param name The name of the payment method.
     * @param method Method to check if payment is possible.
     * @param silentMode Run without logging anything to console.
     */
    public static void registerPayment(String name, Method method, boolean silentMode) {
        if(!silentMode) {
            Core.getInstance().getLogger().info(decodedStrings[22] + name + decodedStrings[11] + method.getDeclaringClass().getName());
        }
        paymentMethods.put(name, method);
    }

    public boolean pay(Player player, int cost, String payment) {
        if(!paymentMethods.containsKey(payment)) {
            Lang.sendMessage(player, decodedStrings[1], decodedStrings[24] + payment);
            return false;
        }

        Method method = paymentMethods.get(payment);
        Boolean result = false;
        try { result = (Boolean) method.invoke(method.getClass(), player, cost); } catch(Exception ex) {
            Core.getInstance().getLogger().warning(decodedStrings[0] + payment);
            return false;
        }

        return result;
    }

    public static boolean canPayExp(Player player, int cost) {
        ExperienceManager experienceManager = new ExperienceManager(player);
        if (experienceManager.getTotalExperience() >= cost) {
            experienceManager.setTotalExperience(experienceManager.getTotalExperience() - cost);
            Lang.sendMessage(player, decodedStrings[3], decodedStrings[5] + AManager.formatNumber(cost) + decodedStrings[18], decodedStrings[6] + new ExperienceManager(player).getTotalExperience());

            PlayAESound.playSound(YamlFile.ENCHANTER.getString(decodedStrings[19], decodedStrings[13]), player);
            return true;
        }
        return false;
    }

    public static boolean canPayMoney(Player player, int cost) {
        if (Core.getEconomy().getBalance(player) >= cost) {
            Core.getEconomy().withdrawPlayer(player, cost);
            Lang.sendMessage(player, decodedStrings[3], decodedStrings[5] + AManager.formatNumber(cost) + decodedStrings[18], decodedStrings[6] + new ExperienceManager(player).getTotalExperience());
            return true;
        }
        return false;
    }

    public static boolean canPaySouls(Player player, int cost) {
        ItemStack item = new ItemInHand(player).get();
        int souls = item == null ? 0 : SoulsAPI.getSoulsOnItem(item);
        SoulUseEvent e = new SoulUseEvent(item, player, cost, souls >= cost);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCustom())
            return true;

        if (souls < cost) return false;
        ItemStack newItem = SoulsAPI.useSouls(item, cost);
        new ItemInHand(player).set(newItem);
        return true;
    }

    public static boolean buyForEnchanter(Player player, int slot) {
        boolean rightClickBook = RightClickBook.isActive();

        String slotPath = decodedStrings[14] + slot;
        if (!YamlFile.ENCHANTER.contains(slotPath + decodedStrings[4]))
            return false;

        String cost = YamlFile.ENCHANTER.getString(slotPath + decodedStrings[4]);
        String[] parts = cost.split("");
        int price = Integer.parseInt(parts[1]);

        String method = parts[0];
        boolean success = Core.getPaymentHandler().pay(player, price, method);
        if (!success) {
            Lang.sendMessage(player, decodedStrings[8], decodedStrings[6] + AManager.formatNumber(new ExperienceManager(player).getTotalExperience()));
            return false;
        }


        if (!Values.m_keepEnchanterOpen) {
            player.closeInventory();
            if (!rightClickBook)
                Enchanter.openForPlayer(player);
        } else
            Enchanter.openForPlayer(player);

        // Execute commands or enchant
        if (!YamlFile.ENCHANTER.contains(slotPath + decodedStrings[9])) {
            if (YamlFile.ENCHANTER.contains(slotPath + decodedStrings[17])) {
                for (String str : YamlFile.ENCHANTER.getStringList(slotPath + decodedStrings[17])) {
                    player.chat("" + str.replace(decodedStrings[16], player.getName()));
                    if (!rightClickBook)
                        return true;
                }
            }

            if (YamlFile.ENCHANTER.contains(slotPath + decodedStrings[20])) {
                for (String str : YamlFile.ENCHANTER.getStringList(slotPath + decodedStrings[20])) {
                    boolean executed = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str.replace(decodedStrings[16], player.getName()));
                    if (!rightClickBook)
                        return executed;
                }
            }
            return true;
        }

        AdvancedGroup aGroup = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(slotPath + decodedStrings[9]));

        // Try create right click book
        if (RightClickBook.create(aGroup) != null) {
            AManager.giveItem(player, RightClickBook.create(aGroup));
            return success;
        } else {
            player.sendMessage(decodedStrings[12]);
            return false;
        }

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
