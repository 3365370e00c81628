/*
 * Marker interface for memcached-backed caches; it adds no members to ILunaCacher.
 */
package luna.data.cache.memcached;

import luna.data.cache.ILunaCacher;

public interface ILunaCacherMemcached extends ILunaCacher {

}
