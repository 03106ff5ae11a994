/*
 * Finds a field value or a method by name, starting at the object's runtime class and walking up
 * its superclasses, and makes the member it finds accessible.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflective access to fields and methods of server classes, searched up the class hierarchy. */
public class Reflection {

    public static Object getValue(Object target, String fieldName) throws ReflectiveOperationException {
        // The first class that declares the name wins, so a subclass field hides a same-named
        // superclass field; NoSuchFieldException is thrown only when no class in the chain has it.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                return getField(type.getDeclaredField(fieldName)).get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    public static Method getMethod(Object target, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                // Parameter types must match exactly, and only the superclass chain is searched,
                // not interfaces.
                Method method = type.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Field getField(Field field) {
        field.setAccessible(true);
        return field;
    }
}
