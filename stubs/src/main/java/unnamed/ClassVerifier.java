// Stand-in for the obfuscator runtime's ClassVerifier, which RomanToDecimal asks to verify a class.
package unnamed;

import java.util.Objects;

public final class ClassVerifier {

    public static void verify(Class<?> type) {
        Objects.requireNonNull(type, "type");
    }
}
