/*
 * Registers cameras with Robolectric's shadow CameraManager and checks which lens-type codes the
 * selector reports for one facing, or for every camera when the facing is null.
 */
package camera

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.SizeF
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraLensSelectorTest {
    /**
     * Each camera gets one focal length and a 5.6 by 4.2 mm sensor. Its 7.0 mm diagonal gives a 35
     * mm crop factor of about 43.27 / 7.0 = 6.18, so 4.38 mm is about 27 mm, 8 mm about 49 mm and
     * 2 mm about 12 mm.
     */
    private fun camera(manager: CameraManager, id: String, facing: Int, focal: Float) {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(c).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(focal))
        shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, SizeF(5.6f, 4.2f))
        shadowOf(manager).addCamera(id, c)
    }

    @Test
    fun givesLensTypesFromFocalLengthAndSensorSize() {
        val manager = RuntimeEnvironment.getApplication()
            .getSystemService(CameraManager::class.java)!!
        camera(manager, "0", CameraCharacteristics.LENS_FACING_BACK, 4.38f) // 27 mm: wide
        camera(manager, "1", CameraCharacteristics.LENS_FACING_BACK, 8f)    // 49 mm: tele
        camera(manager, "2", CameraCharacteristics.LENS_FACING_FRONT, 2f)   // 12 mm: ultra-wide
        // The expected codes go by lens type, not by camera id: the two back cameras, wide and
        // tele, give 0 and 2, and the front ultra-wide alone gives 1.
        assertEquals(listOf(0, 2), CameraLensSelector.getAvailableLensFacings(manager, CameraCharacteristics.LENS_FACING_BACK).toList())
        assertEquals(listOf(1), CameraLensSelector.getAvailableLensFacings(manager, CameraCharacteristics.LENS_FACING_FRONT).toList())
        assertEquals(setOf(0, 1, 2), CameraLensSelector.getAvailableLensFacings(manager, null).toSet())
    }
}
