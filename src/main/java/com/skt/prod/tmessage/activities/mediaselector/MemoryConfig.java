package com.skt.prod.tmessage.activities.mediaselector;

/**
 * Holder for memory-derived parameters used for media loading and caching.
 *
 * <p>The values are computed once by {@link MediaIconCache#initCaches()} and shared
 * through a single instance.</p>
 */
final class MemoryConfig {

    /** Tag string (empty). */
    private static String tag = "";

    static {
        MediaIconCache.isDebug();
    }

    /** Flag indicating whether memory parameters have been initialized. */
    boolean initialized = false;

    /** Thumbnail size limit derived from the grid column width and available memory. */
    int maxCachedItems;

    /** Memory limit in bytes allocated for image caching. */
    int memoryLimit;

    /**
     * Creates the instance for {@link SingletonHolder}.
     */
    MemoryConfig() {
    }

    /**
     * Gets the singleton instance of the memory configuration.
     *
     * @return The singleton MemoryConfig instance
     */
    public static MemoryConfig getInstance() {
        // The JVM initializes SingletonHolder once, on first use, so every caller gets the same
        // instance.
        return SingletonHolder.instance;
    }

}
