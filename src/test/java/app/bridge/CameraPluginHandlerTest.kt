/*
 * Robolectric tests that pin what CameraPluginHandler does for several constructor numbers. They
 * cover message handlers and their reply shapes, component and executor creation, and static
 * helpers. A fresh handler is built for each call, so each number selects one behaviour. Replies
 * are collected in order and checked by index.
 */
package app.bridge

import android.content.pm.PackageManager
import android.graphics.Insets
import android.hardware.camera2.CaptureRequest
import android.os.Build
import app.dispatch2.QualifiedComponentContainer
import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.UiExecutor
import pigeon.PigeonReply
import i0.PlanarImage
import i0.Camera
import com.google.firebase.components.Qualified
import ka.LiveDataWrapper
import ka.LiveDataType
import ka.PluginError
import o0.CameraInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import java.util.concurrent.ScheduledExecutorService

@RunWith(RobolectricTestRunner::class)
class CameraPluginHandlerTest {
    @Test
    fun pigeonHandlersReplyWithTheValueOrTheError() {
        // Every reply lands here in call order, so replies[i] belongs to the i-th onMessage call
        // below.
        val replies = ArrayList<List<*>>()
        val reply = PigeonReply { replies.add(it) }
        // camera answers its state but throws a PluginError for zoom. broken throws a plain
        // exception, so the two error reply shapes can be compared.
        val camera = object : CameraInfo {
            override fun getCameraState() = "open"
            override fun getZoomState(): Any? = throw PluginError("zoom", "no zoom", 5)
        }
        val broken = object : CameraInfo {
            override fun getCameraState(): Any? = throw IllegalStateException("gone")
            override fun getZoomState() = null
        }
        val image = PlanarImage(arrayOf("y", "u"))
        val options = captureoptions.CaptureRequestOptions(captureoptions.CaptureRequestOptions.Options(mapOf("camera2.captureRequest.option.android.control.mode" to 1)))
        // Handler 23 replies [info] and handler 24 wraps the camera state in a LiveDataWrapper of
        // type CAMERA_STATE.
        CameraPluginHandler(23).onMessage(listOf(Camera("info")), reply)
        CameraPluginHandler(24).onMessage(listOf(camera), reply)
        // Handler 25 turns the PluginError into its three constructor arguments in order, giving
        // [zoom, no zoom, 5].
        CameraPluginHandler(25).onMessage(listOf(camera), reply)
        // Handler 26 reads the control-mode value 1 from the options map for
        // CaptureRequest.CONTROL_MODE and replies [1].
        CameraPluginHandler(26).onMessage(listOf(options, CaptureRequest.CONTROL_MODE), reply)
        CameraPluginHandler(27).onMessage(listOf(image), reply)
        // Handler 28 replies [null] and closes the image, which image.closed checks. Handler 27
        // replied with the plane strings.
        CameraPluginHandler(28).onMessage(listOf(image), reply)
        // For handler 0, only a single-element reply is checked.
        CameraPluginHandler(0).onMessage(listOf(1L, 2L, listOf("https://a.test")), reply)
        // A non-PluginError becomes three strings: the simple class name, its toString, and text
        // starting with Cause: null, Stacktrace: followed by the exception.
        CameraPluginHandler(24).onMessage(listOf(broken), reply)
        assertEquals(listOf("info"), replies[0])
        assertEquals(listOf(LiveDataWrapper("open", LiveDataType.CAMERA_STATE)), replies[1])
        assertEquals(listOf("zoom", "no zoom", 5), replies[2])
        assertEquals(listOf(1), replies[3])
        assertEquals(listOf(listOf("y", "u")), replies[4])
        assertEquals(listOf(null), replies[5])
        assertTrue(image.closed)
        assertEquals(1, replies[6].size)
        assertEquals("IllegalStateException", replies[7][0])
        assertEquals("java.lang.IllegalStateException: gone", replies[7][1])
        assertTrue((replies[7][2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: gone"))
        // A wrongly shaped message throws to the caller instead of replying.
        assertThrows(ClassCastException::class.java) { CameraPluginHandler(0).onMessage(listOf(1, 2L, emptyList<Any>()), reply) }
        // Still 8, because the throwing call added no reply.
        assertEquals(8, replies.size)
    }

    @Test
    fun componentWiringGivesComponentsFormFactorInstallerAndExecutors() {
        val components = listOf(Component.of("v", String::class.java))
        // processRegistrar on handler 1 returns the registrar's own list instance.
        assertSame(components, CameraPluginHandler(1).processRegistrar(ComponentRegistrar { components }))
        val app = RuntimeEnvironment.getApplication()
        // With no system features and no installer set, both extract variants give an empty
        // string.
        assertEquals("", CameraPluginHandler(0).extract(app))
        assertEquals("", CameraPluginHandler(1).extract(app))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WATCH, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true)
        // With watch and automotive both set, handler 0 reports watch, so watch wins.
        assertEquals("watch", CameraPluginHandler(0).extract(app))
        app.packageManager.setInstallerPackageName(app.packageName, "shop app/2")
        // The installer name shop app/2 comes back as shop_app_2, with the space and the slash
        // each turned into an underscore.
        assertEquals("shop_app_2", CameraPluginHandler(1).extract(app))

        // An empty container is enough for these executors.
        val container = QualifiedComponentContainer(emptyMap())
        val background = CameraPluginHandler(18).create(container) as ScheduledExecutorService
        // Handler 18 hands back the same executor each time, while 19 and 20 create ones distinct
        // from it. Handler 2 gives the UiExecutor singleton.
        assertSame(background, CameraPluginHandler(18).create(container))
        assertNotSame(background, CameraPluginHandler(19).create(container) as ScheduledExecutorService)
        assertNotSame(background, CameraPluginHandler(20).create(container) as ScheduledExecutorService)
        assertSame(UiExecutor.INSTANCE, CameraPluginHandler(2).create(container))

        // associateWith keeps insertion order, so executors.values lines up with the factory list
        // BLOCKING, LIGHTWEIGHT, BACKGROUND, UI. Each factory must wrap the executor registered
        // under its own qualifier.
        val executors = listOf(Blocking::class.java, Lightweight::class.java, Background::class.java, UiThread::class.java)
            .associateWith { Executor { } }
        val registered = QualifiedComponentContainer(executors.mapKeys { Qualified(it.key, Executor::class.java) })
        val factories = listOf(ExecutorComponentFactory.BLOCKING, ExecutorComponentFactory.LIGHTWEIGHT, ExecutorComponentFactory.BACKGROUND, ExecutorComponentFactory.UI)
        assertEquals(executors.values.toList(), factories.map { (it.create(registered) as ExecutorCoroutineDispatcher).executor })
    }

    @Test
    fun companionShimsAndApplyGiveTheirValues() {
        // Insets.of takes left, top, right and bottom, so the four shims must return 1, 2, 3 and 4
        // in that order.
        val insets = Insets.of(1, 2, 3, 4)
        assertEquals(
            listOf(1, 2, 3, 4),
            listOf(CameraPluginHandler.insetsLeft(insets), CameraPluginHandler.insetsTop(insets), CameraPluginHandler.insetsRight(insets), CameraPluginHandler.insetsBottom(insets))
        )
        assertEquals(Build.SOC_MODEL, CameraPluginHandler.socModel())
        // A null surface transaction passes through as null, while a String given as a back
        // dispatcher fails the cast.
        assertNull(CameraPluginHandler.asSurfaceTransaction(null))
        assertThrows(ClassCastException::class.java) { CameraPluginHandler.asOnBackInvokedDispatcher("x") }
        // apply on handler 0 gives null for a one-element list.
        assertNull(CameraPluginHandler(0).apply(listOf(1)))
    }
}
