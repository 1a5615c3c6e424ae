package com.skt.prod.tmessage.activities.mediaselector;

/**
 * Holder for the single {@link MemoryConfig} instance.
 *
 * <p>The instance is created when the holder class is first accessed, which occurs when
 * {@link MemoryConfig#getInstance()} is called.</p>
 */
final class SingletonHolder {
    /** The singleton instance of MemoryConfig. */
    final static MemoryConfig instance = new MemoryConfig();
}
