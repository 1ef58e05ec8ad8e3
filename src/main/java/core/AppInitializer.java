package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The provider registry: one implementation per route interface. A provider given to register wins over a
 * default (registerDefault) whatever the order of the calls; registerOptional fills a slot only when it is free.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> defaults = new ConcurrentHashMap<>();

    public static AppInitializer getInstance() {
        return instance;
    }

    public <T> void register(Class<T> type, T provider) {
        providers.put(type, provider);
    }

    public <T> void registerDefault(Class<T> type, T provider) {
        defaults.put(type, provider);
    }

    public <T> void registerOptional(Class<T> type, T provider) {
        providers.putIfAbsent(type, provider);
    }

    /** The registered provider, else the default, else null. */
    public <T> T getProvider(Class<T> type) {
        Object provider = providers.get(type);
        return type.cast(provider != null ? provider : defaults.get(type));
    }
}
