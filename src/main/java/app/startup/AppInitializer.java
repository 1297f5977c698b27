package app.startup;

import android.content.Context;
import android.os.Trace;

import androidx.startup.StartupException;

import androidx.startup.Initializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class responsible for orchestrating creation and initialization of components
 * during application startup.
 */
public final class AppInitializer {

    public static volatile AppInitializer sInstance;
    public static final Object sLock = new Object();

    public final Context mContext;
    public final Set<Class<? extends Initializer<?>>> mDiscovered;
    public final Map<Class<?>, Object> mInitialized;

    public AppInitializer(Context context) {
        // Holds the application context, so a shorter-lived context passed in is not kept alive by
        // the singleton.
        mContext = context.getApplicationContext();
        mDiscovered = new HashSet<>();
        mInitialized = new HashMap<>();
    }

    /**
     * Convenience method for grabbing a single instance of this class in an application.
     *
     * @param context The Context, which may be the application context.
     * @return An instance of this class.
     */
    public static AppInitializer getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored once the instance
        // exists.
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes a component given a {@link Initializer}.
     * <p>
     * Upon completion the return value is cached in {@link AppInitializer}, therefore every
     * subsequent call to this method does not perform re-initialization.
     *
     * @param component The component to initialize.
     * @param <T>       The return type for the {@link Initializer}.
     * @return The instance of the class initialized by the component.
     */
    public <T> T doInitialize(Class<? extends Initializer<?>> component, Set<Class<?>> initializing) {
        // The lock is held across recursive dependency calls; Java monitors are reentrant, so the
        // same thread does not deadlock.
        synchronized (sLock) {
            boolean isTracingEnabled = androidx.tracing.Trace.isEnabled();
            try {
                if (isTracingEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }
                // Initializing holds components whose create has not finished in this chain, so A
                // needing B needing A fails here.
                if (initializing.contains(component)) {
                    String message = String.format(
                            "Cannot initialize %s. Cycle detected.", component.getName()
                    );
                    throw new IllegalStateException(message);
                }

                Object result;
                if (!mInitialized.containsKey(component)) {
                    initializing.add(component);
                    try {
                        Object instance = component.getDeclaredConstructor().newInstance();
                        Initializer<?> componentImpl = (Initializer<?>) instance;
                        List<Class<? extends Initializer<?>>> dependencies = componentImpl.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                // Dependency results are only cached, not passed to create; ones
                                // already cached are skipped.
                                if (!mInitialized.containsKey(clazz)) {
                                    doInitialize(clazz, initializing);
                                }
                            }
                        }
                        result = componentImpl.create(mContext);
                        initializing.remove(component);
                        mInitialized.put(component, result);
                    } catch (Throwable throwable) {
                        // A cycle or failure in a nested call reaches the caller wrapped in
                        // StartupException.
                        throw new StartupException(throwable);
                    }
                } else {
                    // The cached result is returned; create never runs twice for a component.
                    result = mInitialized.get(component);
                }
                return (T) result;
            } finally {
                Trace.endSection();
            }
        }
    }

}
