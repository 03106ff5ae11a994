/*
 * Drops a head item at the location of a living entity the effect runs on. For a player, the head
 * is a skull item built through ItemBuilder with the player's name as owner. For any other mob, a
 * texture is picked at random from the mob-heads config for that entity type, or EntityHead
 * supplies a fallback. That head is then given a colored display name and an NBT string holding
 * the mob name. Config keys, the material name and the name text are read by fixed index from a
 * string table that the static block fills at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.EntityHead;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;

import org.apache.commons.lang.WordUtils;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropHeadEffect extends AdvancedEffect {
    /**
     * One generator per effect instance, used by getFromConfig to choose among several configured
     * textures.
     */
    private final Random random;
    private static final String[] strings;

    static {
        // Both loops below write into this nine-slot table through the shared count, so together
        // they must yield exactly nine chunks, because later code reads the entries by fixed
        // index.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            // Each pass takes chunkLength chars starting at offset. The char right after that
            // chunk holds the next chunk's length, and the increment at the top of the next pass
            // steps over it.
            offset++;
            decoded[count++] = decode(45, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        // The second run reuses the same cursor variables with a different key and appends after
        // the first run's entries.
        packed = "";
        length = "".length();
        chunkLength = '\n';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(24, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }
    
    public DropHeadEffect(final JavaPlugin plugin) {
        super(plugin, DropHeadEffect.strings[0], DropHeadEffect.strings[5], DropHeadEffect.strings[1]);
        this.random = new Random();
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        ItemStack head = null;
        if (entity instanceof Player) {
            // If building the player head throws, the stack trace is printed and head stays null,
            // so nothing is dropped.
            try {
                head = new ItemBuilder(ASManager.matchMaterial(DropHeadEffect.strings[3], 1, 3))
                        .setSkullOwner(entity.getName()).toItemStack();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // orElse evaluates EntityHead.matchFromName even when a configured texture exists; its
            // result is used only when the config lists no textures for this type.
            final ItemStack baseHead = this.getFromConfig(entity).orElse(EntityHead.matchFromName(entity.getType().name()));
            if (baseHead == null) {
                // With no head known for this mob type nothing drops, yet the effect still reports
                // success.
                return true;
            }
            final String mobName = WordUtils.capitalizeFully(entity.getType().name().replaceAll("", " "));
            final ItemBuilder builder = new ItemBuilder(baseHead);
            final ItemStack namedHead = builder.setName(ColorUtils.format(DropHeadEffect.strings[8] + mobName + DropHeadEffect.strings[6])).toItemStack();
            final NBTItem nbtItem = new NBTItem(namedHead);
            // The same mobName used in the display name is also written into the NBT compound, and
            // getItem returns the tagged stack.
            nbtItem.getCompound(DropHeadEffect.strings[7]).setString(DropHeadEffect.strings[2], mobName);
            head = nbtItem.getItem();
        }
        // Only the player branch can reach here with null, after the head failed to build.
        if (head == null) {
            return true;
        }
        ASManager.dropItem(entity.getLocation(), head);
        return true;
    }
    
    private Optional<ItemStack> getFromConfig(final LivingEntity entity) {
        // The entity type name, such as ZOMBIE, is the list key inside a section of the mob-heads
        // config.
        final List<String> textures = YamlFile.MOB_HEADS.getConfigSection(DropHeadEffect.strings[4]).getStringList(entity.getType().name());
        if (textures.isEmpty()) {
            return Optional.empty();
        }
        // The pick is uniform: with three textures, nextInt(3) yields 0, 1 or 2.
        final int index = this.random.nextInt(textures.size());
        return Optional.of(SkullCreator.itemFromBase64(textures.toArray(new String[0])[index]));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        // Values shorter than two chars get an extra XOR on their only char before decode runs.
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // XORs each char with the key and a mask chosen by position
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every seven positions, so index 7 reuses the index 0 mask. With key
            // 45, that char is XORed with 45 ^ 115 = 94.
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
