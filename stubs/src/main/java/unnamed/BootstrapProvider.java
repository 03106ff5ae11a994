// Stand-in for the obfuscator runtime's BootstrapProvider: RomanToDecimal only names this class, looking up its
// bootstrap method by a hidden name.
package unnamed;

public final class BootstrapProvider {
}
