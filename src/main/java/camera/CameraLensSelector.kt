package camera

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import android.util.SizeF
import kotlin.math.sqrt

object CameraLensSelector {

    @JvmStatic
    fun getAvailableLensFacings(cameraManager: CameraManager, requestedLensFacing: Int?): LinkedHashSet<Int> {
        // LinkedHashSet drops repeated lens types and keeps first-seen order, so two wide cameras
        // give one entry.
        val result = LinkedHashSet<Int>()

        // If a specific lens facing was requested, only cameras with that facing are looked at
        val targetFacing: Int? = when (requestedLensFacing) {
            CameraCharacteristics.LENS_FACING_BACK -> CameraCharacteristics.LENS_FACING_BACK
            CameraCharacteristics.LENS_FACING_FRONT -> CameraCharacteristics.LENS_FACING_FRONT
            else -> null // External or unknown - check all cameras
        }

        // Any failure while listing or reading cameras is logged and ends the scan, returning the
        // types found so far.
        try {
            val cameraIds = cameraManager.getCameraIdList()

            for (cameraId in cameraIds) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)

                // If we're looking for a specific facing and this camera doesn't match, skip it
                if (targetFacing != null) {
                    val cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                    // A camera that reports no facing (null) never matches a requested facing.
                    if (cameraFacing != targetFacing) {
                        continue
                    }
                }

                val focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                val physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)

                val lensFacing = if (focalLengths != null && focalLengths.isNotEmpty() && physicalSize != null) {
                    // Only the first listed focal length is classified.
                    evaluateLensType(focalLengths[0], physicalSize)
                } else {
                    null
                }

                // This holds the lens type code from evaluateLensType (0, 1 or 2), not a facing
                // constant.
                if (lensFacing != null) {
                    result.add(lensFacing)
                }
            }
        } catch (e: Exception) {
            Log.e("MobileScannerLensSelector", "Failed to enumerate cameras", e)
        }

        return result
    }

    /**
     * Evaluates the type of lens based on the given focal length and physical size of the sensor.
     * @param focalLength The focal length of the lens in millimeters.
     * @param sensorSize The physical size of the sensor in millimeters.
     */
    private fun evaluateLensType(focalLength: Float, sensorSize: SizeF): Int? {
        // A zero focal length passes and gives an equivalent of 0, which counts as ultra-wide.
        if (focalLength < 0f) {
            return null
        }

        val width = sensorSize.width
        val height = sensorSize.height
        if (width <= 0f || height <= 0f) {
            return null
        }

        // Get the sensor's diagonal
        val sensorDiagonal = sqrt(height * height + width * width)

        // 43.27 mm is the 36x24 mm full-frame diagonal. For example, a 5.6x4.2 mm sensor (7 mm
        // diagonal) with a 4.38 mm lens gives 43.27 / 7 * 4.38 ≈ 27.07, truncated to 27, which is
        // wide.
        val focalLength35mmEquivalent = ((43.27f / sensorDiagonal) * focalLength).toInt()

        if (focalLength35mmEquivalent < 0) {
            // then we can't calculate a lens type
            return null
        }

        // toInt truncates, so an equivalent of 19.9 counts as ultra-wide (1) and 35.9 as wide (0).
        return if (focalLength35mmEquivalent < 20) {
            // A 35mm focal length of less than 20mm would usually be considered to be ultra-wide
            1
        } else if (focalLength35mmEquivalent <= 35) {
            // A 35mm focal length between 20mm and 35mm would usually be considered to be wide
            0
        } else {
            // A 35mm focal length of more than 35mm would usually be considered to be telephoto
            2
        }
    }
}
