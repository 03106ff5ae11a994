package net.jalrobex.ae.utils.files;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class FileUtilsCopyStream {

    private static boolean enabled;
    private static final String[] decodedStrings;

    static {
        String[] raw = new String[5];
        int cursor = 0;
        setEnabled(true);

        // The message table is packed as two blocks of length-prefixed chunks, each XORed with its own key
        {
            String s = "";
            int len = "".length();
            char offset = '\u000b';
            int i = -1;
            while (true) {
                i++;
                raw[cursor++] = decodeString(34, decodeChars(s.substring(i, i + offset)));
                if ((i += offset) >= len)
                    break;
                offset = s.charAt(i);
            }

            s = "";
            len = "".length();
            offset = '\u0006';
            i = -1;
            while (true) {
                i++;
                raw[cursor++] = decodeString(37, decodeChars(s.substring(i, i + offset)));
                if ((i += offset) >= len)
                    break;
                offset = s.charAt(i);
            }
        }

        decodedStrings = raw;
    }

    public static void copyInputStreamToFile(InputStream source, File destination) {
        try {
            copyToFile(source, destination);
        } finally {
            closeQuietly(source);
        }
    }

    public static void copyToFile(InputStream source, File destination) {
        try {
            boolean enabled = isEnabled();
            FileOutputStream output = openOutputStream(destination, false);

            try {
                copy(source, output);
                output.close(); // don't swallow close Exception if copy completes normally
            } finally {
                closeQuietly(output);
            }

            if (!enabled)
                AdvancedEffect.setFlags(new int[2]);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer) {
        try {
            long count = 0;
            int n;
            boolean disabled = isDisabled();

            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
                if (disabled)
                    return count;
            }
            return count;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    public static void closeQuietly(Closeable closeable) {

        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static FileOutputStream openOutputStream(File file, boolean append) {
        var disabledCheck = isDisabled();
        var enableDisable = !disabledCheck;

        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IOException(decodedStrings[3] + file + decodedStrings[1]);
                }
                if (!file.canWrite()) {
                    throw new IOException(decodedStrings[3] + file + decodedStrings[4]);
                }
            } else {
                File parent = file.getParentFile();
                if (parent != null) {
                    if (!parent.mkdirs() && !parent.isDirectory()) {

                        throw new IOException(decodedStrings[0] + parent + decodedStrings[2]);
                    }
                }
            }

            FileOutputStream stream = new FileOutputStream(file, append);

            if (AdvancedEffect.getFlags() == null)
                return stream;
            setEnabled(enableDisable);
            return stream;


        } catch (IOException e) {
            throw sneakyThrow(wrapIOException(e));
        }
    }

    public static long copy(InputStream input, OutputStream output, int bufferSize) {
        return copyLarge(input, output, new byte[bufferSize]);
    }

    public static int copy(InputStream input, OutputStream output) {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output) {
        return copy(input, output, 1024 * 4);
    }

    private static IOException wrapIOException(IOException t) {
        return t;

    }

    public static void setEnabled(boolean enabled) {
        FileUtilsCopyStream.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decodeString(int mask, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (mask ^ switch (i % 7) {
                case 0 -> 101;
                case 1 -> 41;
                case 2 -> 120;
                case 3 -> 98;
                case 4 -> 65;
                case 5 -> 99;
                default -> 39;
            }));
        }
        return new String(chars).intern();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
