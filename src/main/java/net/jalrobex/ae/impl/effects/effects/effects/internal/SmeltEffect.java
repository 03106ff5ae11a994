package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SmeltEffect extends AdvancedEffect {
  private static final String[] strings;

  public SmeltEffect(JavaPlugin javaPlugin) {
    super(
        javaPlugin,
        SmeltEffect.strings[1],
        SmeltEffect.strings[2],
        SmeltEffect.strings[0]);
  }

  @Override
  public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
    executionTask.getBuilder().getDrops().getSettings().setSmelt(true);
    executionTask.getBuilder().getDrops().getSettings().setBreakBlocks(true);
    return true;
  }

  @Override
  public boolean executeEffect(ExecutionTask executionTask, Location location, String[] args) {
    executionTask.getBuilder().getDrops().getSettings().setSmelt(true);
    executionTask.getBuilder().getDrops().getSettings().setBreakBlocks(true);
    return true;
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x73;
    }

    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 119;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 124;
          break;
        case 3:
          mask = 62;
          break;
        case 4:
          mask = 3;
          break;
        case 5:
          mask = 97;
          break;
        default:
          mask = 115;
      }

      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }

    return (new String(chars)).intern();
  }

  // Decodes the packed string table
  static {
    String[] decoded = new String[3];
    int index = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u0002';
    int offset = -1;

    while (true) {
      ++offset;
      String value = decodeString(4, toChars(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = value;
      if ((offset += chunkLength) >= length) {
        break;
      }

      chunkLength = packed.charAt(offset);
    }
    strings = decoded;
  }
}
