package net.jalrobex.ae.utils;

public final class UnescapeHtml {

    private UnescapeHtml() {
    }

    /**
     * Turns the backslash escapes of a Perl/Java string literal into the characters they stand for:
     * \n \t \r \b \f \a \e \0-\377 (octal) \xHH \x{H..} \\uHHHH \cX and a backslash before any other character.
     */
    public static String unescape_perl_string(String s) {
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c != '\\' || i >= s.length()) {
                out.append(c);
                continue;
            }
            c = s.charAt(i++);
            switch (c) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'r' -> out.append('\r');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'a' -> out.append('\u0007');
                case 'e' -> out.append('\u001b');
                case 'c' -> {
                    if (i < s.length()) {
                        out.append((char) (s.charAt(i++) ^ 64));
                    }
                }
                case 'x' -> {
                    int end;
                    int start;
                    if (i < s.length() && s.charAt(i) == '{') {
                        start = i + 1;
                        end = s.indexOf('}', start);
                        if (end < 0) {
                            throw new IllegalArgumentException("Unterminated \\x{ in " + s);
                        }
                        out.appendCodePoint(Integer.parseInt(s.substring(start, end), 16));
                        i = end + 1;
                    } else {
                        start = i;
                        end = start;
                        while (end < s.length() && end - start < 2 && Character.digit(s.charAt(end), 16) >= 0) {
                            end++;
                        }
                        out.append(end == start ? 0 : (char) Integer.parseInt(s.substring(start, end), 16));
                        i = end;
                    }
                }
                case 'u' -> {
                    if (i + 4 > s.length()) {
                        throw new IllegalArgumentException("Short \\u escape in " + s);
                    }
                    out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                }
                default -> {
                    if (c >= '0' && c <= '7') {
                        int value = c - '0';
                        int digits = 1;
                        while (digits < 3 && i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '7'
                                && value * 8 + (s.charAt(i) - '0') <= 0377) {
                            value = value * 8 + (s.charAt(i++) - '0');
                            digits++;
                        }
                        out.append((char) value);
                    } else {
                        out.append(c);
                    }
                }
            }
        }
        return out.toString();
    }
}
