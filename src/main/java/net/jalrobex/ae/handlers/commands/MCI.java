package net.jalrobex.ae.handlers.commands;
import net.jalrobex.ae.utils.fanciful.FancyMessage;

public class MCI {
    private static final int LIST_ENCHANTS_PER_PAGE = 15;
    private static FancyMessage lastChangedMessage;
    public static final String giveitem;
    private static boolean enabled;
    private static final String[] messages;

    // Decodes the message table chunk by chunk, then sets up the fields that depend on it.
    static {
        String[] decoded = new String[290];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '%';
        int offset = -1;
        setReloading(true);
        outer: while (true) {
            int key = 71;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int previousState = state;
                String value = decode(key, toChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        giveitem = MCI.messages[109];
                        lastChangedMessage = new FancyMessage(MCI.messages[12]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        chunkLength = '\u001f';
                        offset = -1;
                        break;
                }
                key = 69;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                state = 0;
            }
        }
    }
}
