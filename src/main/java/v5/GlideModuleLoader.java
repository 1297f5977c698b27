/*
 * Loads the named class, calls its no-argument constructor and checks the result's type. Every
 * failure becomes an unchecked exception: an unknown class name gives IllegalArgumentException,
 * any constructor problem gives a RuntimeException naming the class, and an object of the wrong
 * type gives a RuntimeException naming that object.
 */
package v5;

import java.lang.reflect.InvocationTargetException;

/** Instantiates a module class by its name through reflection. */
@Deprecated
public final class GlideModuleLoader {
    public static GlideModule parseModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        Object module;
        try {
            // getDeclaredConstructor() looks only for a no-argument constructor; a class without
            // one ends in the NoSuchMethodException branch, and an exception thrown inside the
            // constructor arrives wrapped as InvocationTargetException.
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            throwInstantiationError(clazz, e);
            // Java cannot tell that the helper never returns, so without this throw module would
            // not be definitely assigned when it is checked below.
            throw new RuntimeException("Unable to instantiate GlideModules, this is unexpected");
        } catch (IllegalAccessException e) {
            throwInstantiationError(clazz, e);
            throw new RuntimeException("Unable to instantiate GlideModules, this is unexpected");
        } catch (NoSuchMethodException e) {
            throwInstantiationError(clazz, e);
            throw new RuntimeException("Unable to instantiate GlideModules, this is unexpected");
        } catch (InvocationTargetException e) {
            throwInstantiationError(clazz, e);
            throw new RuntimeException("Unable to instantiate GlideModules, this is unexpected");
        }

        // A class that loads but is not a GlideModule is rejected here, not at the cast.
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }

        return (GlideModule) module;
    }

    /**
     * This helper always throws and keeps the reflective error as the cause, so the stack trace
     * shows it.
     */
    public static void throwInstantiationError(Class<?> clazz, Exception e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }
}
