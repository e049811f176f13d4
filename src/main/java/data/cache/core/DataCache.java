package data.cache.core;

/**
 * Type of MusicUtils.dataCache, a slot nothing fills or reads.
 */
public class DataCache {
}
