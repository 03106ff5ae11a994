package net.jalrobex.ae.handlers.antiglitch;

import com.bgsoftware.wildtools.api.events.BuilderWandUseEvent;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;

public class BuilderToolEvent implements Listener {

	private final List<String> ignoredMaterials;

	public BuilderToolEvent() {
		int check = SoulgemCraftEvent.checkFlag();
		this.ignoredMaterials = Arrays.asList(strings[2], strings[0], strings[3], strings[6], strings[7], 
				strings[5], strings[9], strings[4], strings[8]);
		if (check != 0) {
			AdvancedEffect.setFlags(new int[4]);
		}
	}

	@EventHandler
	public void onUse(BuilderWandUseEvent event) {
		int check = SoulgemCraftEvent.checkFlag();
		for (Location location : event.getBlocks()) {
			if (ignoredMaterials.stream().anyMatch(material -> location.getBlock().getType().name().contains(material)) && check == 0) continue;

			location.getBlock().setMetadata(strings[1], new FixedMetadataValue(Core.getInstance(), true));
			if (check != 0) break;
		}
		if (AdvancedEffect.getFlags() != null) {
			check++;
			SoulgemCraftEvent.setFlag(check);
		}
	}

    private static final String[] strings;

    // Builds the string table from its encoded chunks (two passes with different keys)
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int index = -1;
        outer: while (true) {
            int key = 67;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u000e';
                        index = -1;
                        break;
                }
                key = 100;
                index++;
                chunk = data.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
