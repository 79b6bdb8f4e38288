// Stand-in for the host API of camera-characteristics keys.
package ka

import android.hardware.camera2.CameraCharacteristics

open class CameraCharacteristicsApi(@JvmField val registrar: ApiRegistrar) {
    open fun infoSupportedHardwareLevel(): Any = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL

    open fun sensorOrientation(): Any = CameraCharacteristics.SENSOR_ORIENTATION

    open fun controlAvailableVideoStabilizationModes(): Any = CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES
}
