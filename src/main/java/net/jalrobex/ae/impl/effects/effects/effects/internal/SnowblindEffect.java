package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.java.JavaPlugin;

public class SnowblindEffect extends AdvancedEffect {
  private static final String[] strings;

  public SnowblindEffect(JavaPlugin javaPlugin) {
    super(
        javaPlugin,
        SnowblindEffect.strings[1],
        SnowblindEffect.strings[2],
        SnowblindEffect.strings[0]);
  }

  @Override
  public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
    if (!(executionTask.getBuilder().getEvent() instanceof Cancellable)) return false;

    ((Cancellable) executionTask.getBuilder().getEvent()).setCancelled(true);
    return true;
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6b;
    }

    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 20;
          break;
        case 1:
          mask = 4;
          break;
        case 2:
          mask = 91;
          break;
        case 3:
          mask = 86;
          break;
        case 4:
          mask = 31;
          break;
        case 5:
          mask = 37;
          break;
        default:
          mask = 107;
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
      String value = decodeString(9, toChars(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = value;
      if ((offset += chunkLength) >= length) {
        break;
      }

      chunkLength = packed.charAt(offset);
    }
    strings = decoded;
  }
}
