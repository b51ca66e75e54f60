/*
 * Builds a NamedPageCache for the given name by calling its constructor.
 */
package app.pagecache

object PageCacheFactory {
    fun create(name: String): NamedPageCache {
        return NamedPageCache(name)
    }
}
