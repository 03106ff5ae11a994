package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DropsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.abilities.DropsSettings;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.MythicMobsHook;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MoreDropsEffect extends AdvancedEffect {
    private static final String[] encodedStrings;
    
    public MoreDropsEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[4], encodedStrings[3], encodedStrings[1]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        // If event is entity death event
        if (task.getBuilder().getEvent() instanceof EntityDeathEvent) {
            EntityDeathEvent event = (EntityDeathEvent) task.getBuilder().getEvent();

            if (HooksHandler.isEnabled(HookPlugin.MYTHICMOBS)) {
                MythicMobsHook mythicMobsHook = (MythicMobsHook) HooksHandler.getHook(HookPlugin.MYTHICMOBS);
                if (mythicMobsHook.isMythicMob(event.getEntity())) {
                    return true;
                }
            }

            List<ItemStack> newDrops = new ArrayList<>(event.getDrops());
            for (ItemStack item : event.getDrops()) {
                if (ArmorType.matchType(item) != null) {
                    continue;
                } else if (ASManager.isTool(item.getType())) {
                    continue;
                } else if (item.getType().name().contains(encodedStrings[0])) {
                    continue;
                }

                for (int i = 0; i < ASManager.parseInt(arguments[0]); i++) {
                    newDrops.add(item);
                }
            }

            event.getDrops().clear();

            ItemStack[] newToDrop = newDrops.toArray(new ItemStack[0]);
            ASManager.dropItem(event.getEntity().getLocation(), newToDrop);
            return true;
        }
        DropsHandler drops = task.getBuilder().getDrops();
        DropsSettings settings = drops.getSettings();
        if (task.getBuilder().getEvent() instanceof PlayerFishEvent) {
            settings.setDropsMultiplier(ASManager.parseInt(arguments[0]));
            return true;
        }
        Block block = task.getBuilder().getBlock();
        if (block == null) return true;

        settings.setBreakBlocks(true);

        try {
            if (!block.hasMetadata(encodedStrings[2])) {
                settings.setDropsMultiplier(ASManager.parseInt(arguments[0]));
                return true;
            }
            block.removeMetadata(encodedStrings[2], getPlugin());
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] arguments) {
        String type = location.getBlock().getType().name();
        if (task.getAbility().getWhitelist() != null && !task.getAbility().getWhitelist().isEmpty()) {
            if (!ASManager.contains(type, task.getAbility().getWhitelist())) {
                return true;
            }
        }
        if (task.getAbility().getBlacklist() != null && !task.getAbility().getBlacklist().isEmpty()) {
            if (ASManager.contains(type, task.getAbility().getBlacklist())) {
                return true;
            }
        }
        DropsHandler drops = task.getBuilder().getDrops();
        drops.getSettings().setDropsMultiplier(ASManager.parseInt(arguments[0]));
        drops.getSettings().setBreakBlocks(true);

        return true;
    }

    // Turns a segment into chars; a single-char segment is also xored with a fixed mask.
    private static char[] toXorChars(String raw) {
        char[] arr = raw.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 'u');
        }
        return arr;
    }

    // Xors each char with the key and a position-dependent value.
    private static String decodeString(int key, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (key ^ switch (i % 7) {
                case 0 -> 72;
                case 1 -> 52;
                case 2 -> 110;
                case 3 -> 56;
                case 4 -> 109;
                case 5 -> 49;
                default -> 117;
            }));
        }
        return new String(data).intern();
    }

    // Builds the string table from two length-prefixed literals, each with its own key.
    static {
        String[] parts = new String[5];
        int idx = 0;
        String a = "";
        int aLen = a.length();
        int p = -1;
        char step = '\u000b';
        p++;
        String seg = a.substring(p, p + step);
        parts[idx++] = decodeString(60, toXorChars(seg));
        p += step;
        while (p < aLen) {
            step = a.charAt(p);
            p++;
            seg = a.substring(p, p + step);
            parts[idx++] = decodeString(60, toXorChars(seg));
            p += step;
        }
        a = "";
        aLen = a.length();
        step = '\u000e';
        p = -1;
        p++;
        seg = a.substring(p, p + step);
        parts[idx++] = decodeString(25, toXorChars(seg));
        p += step;
        while (p < aLen) {
            step = a.charAt(p);
            p++;
            seg = a.substring(p, p + step);
            parts[idx++] = decodeString(25, toXorChars(seg));
            p += step;
        }
        encodedStrings = parts;
    }
}
