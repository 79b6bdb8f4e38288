// Stand-in for a camera config option key.
package cameraconfig

class ConfigOption<T>(@JvmField val id: String) {
    override fun toString(): String = id
}
