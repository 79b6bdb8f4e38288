// Stand-in for the priority an option is inserted with.
package cameraconfig

enum class OverridePriority {
    ALWAYS_OVERRIDE,
}
