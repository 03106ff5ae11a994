package net.jalrobex.ae.impl.effects.effects.mechanics.protection;

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.FactionsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.LandsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.SlimeFunCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.WorldGuardCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal.GlobalProtCheck;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.LocalLocation;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtectionHandler {
    @Setter
    @Getter
    private static boolean active = false;
    private final HashMap<String, ProtectionType> protectionMap = new HashMap<>();

    public ProtectionHandler(JavaPlugin plugin) {
        boolean protFeaturesWillRun = isInactive();

        if (HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) {
            this.register(plugin, new WorldGuardCheck());
        }

        if (HooksHandler.isEnabled(HookPlugin.SLIMEFUN)) {
            this.register(plugin, new SlimeFunCheck());
        }

        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
            this.register(plugin, new FactionsCheck());
        }

        if (HooksHandler.isEnabled(HookPlugin.LANDS)) {
            this.register(plugin, new LandsCheck());
        }

        this.register(plugin, new GlobalProtCheck());

        if (AdvancedEffect.getFlags() != null) {
            ProtectionHandler.setActive(!protFeaturesWillRun);
        }
    }

    public void register(JavaPlugin plugin, ProtectionType type) {
        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info(plugin.getName() + strings[1] + type.getName());
        }
        protectionMap.put(type.getName(), type);
    }

    public boolean canBreak(Location location, Player player, ExecutionTask task) {
        boolean allowed = protectionMap.values().stream().allMatch(prot -> prot.canBreak(player, location, task));
        boolean inactive = isInactive();

        ASManager.debug(strings[0] + player.getName() + strings[3] + new LocalLocation(location).getEncode() + strings[2] + allowed);
        if (!inactive) {
            AdvancedEffect.setFlags(new int[1]);
        }
        return allowed;
    }

    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        return protectionMap.values().stream().allMatch(prot -> prot.canAttack(player, target, task));
    }
    public static boolean isInactive() {
        return !isActive();
    }

    private static final String[] strings;

    // Builds the decoded string table from two sets of length-prefixed encoded parts
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0010';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(14, toXorChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        encoded = "";
        encodedLength = "".length();
        partLength = '\u0002';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(115, toXorChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(int key, char [] keyString) {
        int j=0, keyNum;
        for (int chCount=keyString.length; chCount>j;) {
            char c = keyString[j];
            switch (j % 7) {
                case 0: keyNum = 87;  break;
                case 1: keyNum = 15;  break;
                case 2: keyNum = 38;  break;
                case 3: keyNum = 57;  break;
                case 4: keyNum = 111;  break;
                case 5: keyNum = 19;  break;
                default: keyNum = 38;  break;
            }
            keyString[j++] = (char) (c ^ (key ^ keyNum));
        }
        return new String(keyString).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (38 ^ 0);
        }
        return chars;
    }

}
