package fr.lorlerex.allegro.obsdeb.service.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The caches of the services: named maps that a service fills with what it read from the
 * database ({@link #getCache(String)}), all emptied by {@link #clearAllCaches()} when the
 * database changes (opened, closed, imported) or when the user asks for it.
 */
public class CacheService {

    private static final Log log = LogFactory.getLog(CacheService.class);

    protected final Map<String, Map<Object, Object>> caches = new ConcurrentHashMap<>();

    /**
     * The cache of the given name (created empty the first time).
     *
     * @param name the cache name, e.g. {@code "referential.ports"}
     * @param <K>  key type
     * @param <V>  value type
     * @return a thread-safe map
     */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> getCache(String name) {
        return (Map<K, V>) (Map<?, ?>) caches.computeIfAbsent(name, key -> new ConcurrentHashMap<>());
    }

    /** Empties every cache. */
    public void clearAllCaches() {
        caches.values().forEach(Map::clear);
        if (log.isDebugEnabled()) {
            log.debug("All caches cleared: " + caches.keySet());
        }
    }
}
