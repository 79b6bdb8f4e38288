// Stand-in for the host API of the system-services manager: camera permissions and temporary files.
package ka

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import java.io.File

open class SystemServicesManagerApi(@JvmField val registrar: ApiRegistrar, private val context: Context) {
    class Manager(private val context: Context) {
        // Null when the permissions are held, otherwise the error code.
        fun requestCameraPermissions(enableAudio: Boolean): String? {
            val wanted = if (enableAudio) listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO) else listOf(Manifest.permission.CAMERA)
            // Only checks existing grants, unlike the plugin, which asks the user for any missing
            // permission.
            return if (wanted.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) null else "CameraAccessDenied"
        }

        fun getTempFilePath(prefix: String, suffix: String): String = File.createTempFile(prefix, suffix, context.cacheDir).toString()
    }

    open fun pigeonDefaultConstructor(): Manager = Manager(context)
}
