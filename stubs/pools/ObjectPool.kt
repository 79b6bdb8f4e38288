// Stand-in for a small object pool.
package pools

class ObjectPool(@JvmField val maxPoolSize: Int)
