package camera

import android.view.Surface
import androidx.concurrent.futures.ResolvableFuture
import camerastate.LifecycleOwnerHolder
import com.google.common.util.concurrent.ListenableFuture

// A request for a surface: the consumer provides one, or marks the request unused.
class SurfaceRequestInfo {
    private val surface = ResolvableFuture.create<Surface>()

    @JvmField
    var camera: LifecycleOwnerHolder? = null

    fun surfaceFuture(): ListenableFuture<Surface> = surface

    fun provideSurface(value: Surface) {
        surface.set(value)
    }

    fun markUnused() {
        surface.setException(IllegalStateException("Surface request will not be provided."))
    }
}
