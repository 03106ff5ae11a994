package net.jalrobex.ae.impl.utils.nbt.backend;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Server methods called by reflection, found on their {@link ClassWrapper} class by name and argument count.
 */
public enum ReflectionMethod {
    CRAFT_Entity_getHandle(ClassWrapper.CRAFT_Entity, "getHandle", 0),
    NMS_Entity_damageEntity(ClassWrapper.NMS_Entity, "damageEntity", 2);

    private final ClassWrapper owner;
    private final String name;
    private final int argumentCount;
    /**
     * Looked up once and then shared, since enum constants live for the whole run.
     */
    private Method method;

    ReflectionMethod(ClassWrapper owner, String name, int argumentCount) {
        this.owner = owner;
        this.name = name;
        this.argumentCount = argumentCount;
    }

    /**
     * Calls the method on the target.
     *
     * @throws IllegalStateException when this server has no such method or the call fails
     */
    public Object run(Object target, Object... args) {
        try {
            return getMethod().invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Both failure types become IllegalStateException with the cause kept; an exception
            // thrown by the method itself is the cause.
            throw new IllegalStateException(name + " failed", e);
        }
    }

    private Method getMethod() {
        if (method == null) {
            // When the owner class is missing, the loop does not run and the throw below follows.
            Class<?> clazz = owner.getClazz();
            // Searches the class and then its superclasses. The first method with a matching name
            // and argument count wins, so overloads with the same count are not told apart.
            for (Class<?> c = clazz; c != null && method == null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == argumentCount) {
                        // Private and protected methods can be called too.
                        m.setAccessible(true);
                        method = m;
                        break;
                    }
                }
            }
            if (method == null) {
                throw new IllegalStateException("No method " + name + " on " + owner);
            }
        }
        return method;
    }
}
