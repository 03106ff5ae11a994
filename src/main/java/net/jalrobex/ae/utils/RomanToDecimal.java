/*
 * Converts Roman numeral strings to integers by scanning right to left, and routes the entry point
 * through a lazily linked call site. Character arrays are XORed in place to build the interned
 * name that is passed to that call site. dispatch reads slot 0 of a shared two-slot cache. On
 * first use it gets a bootstrap handle from slot 1, runs it through CallSiteCell.site and stores
 * the resulting CallSite or its LinkageError, so later calls reuse or rethrow the same outcome.
 * Checked throwables leave the class unwrapped through generic rethrow helpers.
 */
package net.jalrobex.ae.utils;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapProvider;
import unnamed.ClassVerifier;

public class RomanToDecimal {
    /**
     * Computed once during class initialization: the chars from prepareChars are decoded with key
     * 87 and interned.
     */
    private static final String lookupName = decodeString(87, prepareChars(""));

    public RomanToDecimal() {
        try {
            ClassVerifier.verify(Class.forName(""));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Walks from the last letter to the first and keeps the value of the previous letter, so
     * subtractive pairs are found. For example, "XIV" reads V (+5), then I (1 < 5, so -1), then X
     * (+10), giving 14. Characters matching none of the seven cases leave both the total and
     * lastNumber unchanged.
     */
    private static int romanToDecimal(String roman) {
        int decimal = 0;
        // Read once before the loop, and only its nullness is tested below.
        int[] controlFlags = AManager.getControlFlags();
        int lastNumber = 0;
        // Locale.ROOT lets lowercase input match the cases without locale-specific case mappings.
        roman = roman.toUpperCase(Locale.ROOT);
        for (int index = roman.length() - 1; index >= 0; index--) {
            char ch = roman.charAt(index);
            // without the control table the raw character code of the last letter is returned
            if (controlFlags == null) {
                return ch;
            }
            switch (ch) {
                case 'M':
                    decimal = processDecimal(1000, lastNumber, decimal);
                    lastNumber = 1000;
                    break;
                case 'D':
                    decimal = processDecimal(500, lastNumber, decimal);
                    lastNumber = 500;
                    break;
                case 'C':
                    decimal = processDecimal(100, lastNumber, decimal);
                    lastNumber = 100;
                    break;
                case 'L':
                    decimal = processDecimal(50, lastNumber, decimal);
                    lastNumber = 50;
                    break;
                case 'X':
                    decimal = processDecimal(10, lastNumber, decimal);
                    lastNumber = 10;
                    break;
                case 'V':
                    decimal = processDecimal(5, lastNumber, decimal);
                    lastNumber = 5;
                    break;
                case 'I':
                    decimal = processDecimal(1, lastNumber, decimal);
                    lastNumber = 1;
                    break;
            }
        }
        return decimal;
    }

    private static int processDecimal(int number, int lastNumber, int total) {
        if (lastNumber > number) {
            return total - number;
        } else {
            return total + number;
        }
    }

    /**
     * Resolves the call site on first use and invokes it with lookupName. Any throwable, checked
     * or not, leaves main unwrapped through rethrow.
     */
    public static void main(String[] args) {
        try {
            ClassVerifier.verify(Class.forName(""));
            dispatch(lookupName);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Only arrays shorter than two chars are altered, by XORing the first element with 98. Longer
     * input is returned unchanged.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 98);
        }
        return chars;
    }

    /**
     * XORs each char in place with the key XORed with a mask that cycles through seven values by
     * position, so index 7 reuses the mask of index 0. The caller's array itself is modified
     * before it is copied into an interned String.
     */
    private static String decodeString(int key, char[] chars) {
        int n = 0;
        char[] array = chars;
        while (array.length > n) {
            int mask;
            switch (n % 7) {
                case 0: {
                    mask = 55;
                    break;
                }
                case 1: {
                    mask = 75;
                    break;
                }
                case 2: {
                    mask = 122;
                    break;
                }
                case 3: {
                    mask = 6;
                    break;
                }
                case 4: {
                    mask = 77;
                    break;
                }
                case 5: {
                    mask = 85;
                    break;
                }
                default: {
                    mask = 98;
                }
            }
            array[n] = (char) (array[n] ^ (key ^ mask));
            ++n;
        }
        return new String(chars).intern();
    }

    /**
     * Generic inference lets a checked Throwable be thrown without declaring it. The return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T)cause;
    }

    /**
     * Whichever caller links first stores either the CallSite or the LinkageError in slot 0. From
     * then on, cs0.get() returns the site or rethrows that error. invokeExact needs the exact
     * (Object)int type, which site has already checked against callSiteType.
     */
    private static int dispatch(Object arguments) {
        CallSiteCell cs0 = CallSiteCell.cells.get(0);
        if (cs0 == null) {
            try {
                cs0 = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                            callSiteType(),
                        "",
                        "",
                        "",
                            -71,
                            437043737135799109L,
                        ""), null);
            } catch (LinkageError e) {
                // Caching the failure makes every later call fail with the same error instead of
                // linking again.
                cs0 = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (int) ((CallSite) cs0.get()).getTarget().invokeExact(arguments);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapProvider with bootstrapType and caches it
     * in slot 1. Reflective failures are turned into the matching LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cs1 = CallSiteCell.cells.get(1);
        if (cs1 == null) {
            try {
                cs1 = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapProvider.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs1 = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cs1 = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cs1.get();
    }

    /**
     * Lookup, name and type followed by six Object parameters, matching the nine values that
     * dispatch passes to site after the handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class,
                        Object.class,
                        Object.class,
                        Object.class,
                        Object.class,
                        Object.class,
                        Object.class});
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(int.class,
                new Class<?>[]{
                        Object.class});
    }

    /**
     * Immutable holder for either a linked value or the LinkageError raised while linking. Index 0
     * of cells holds the call site and index 1 holds the bootstrap handle.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored at an index, so threads that race to
            // link all use the same result. The losing thread's cell is dropped and the stored one
            // is returned.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object o = bootstrap.invokeWithArguments(arguments);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed after lookup and name, so the returned
                // site's target must have exactly the requested type.
                if (!((CallSite) o).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. Its result then goes through an identity handle typed by arguments[2], which
         * casts or converts the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps the reflective exception to the closest LinkageError subtype, with
         * IncompatibleClassChangeError as the default. A LinkageError that is already the cause is
         * returned directly.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    e = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(cause.getMessage());
                }
                // Keeps the underlying cause when there is one, otherwise the reflective exception
                // itself.
                e.initCause(cause.getCause() == null ? cause : cause.getCause());
                return e;
            }
        }

        /**
         * Same unchecked rethrow trick as rethrow, used by dispatch for throwables from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            //noinspection unchecked
            throw (T) x;
        }
    }
}
