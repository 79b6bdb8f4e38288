package app.bridge

import android.content.pm.PackageManager
import android.graphics.Insets
import android.hardware.camera2.CaptureRequest
import android.os.Build
import app.dispatch2.QualifiedComponentContainer
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.UiExecutor
import f1.e0_2
import i0.k1_2
import i0.m_2
import i8.q_2
import ka.s0_2
import ka.u0_2
import ka.w_2
import o0.f0_2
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
import tb.z0_2
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

@RunWith(RobolectricTestRunner::class)
class CameraPluginHandlerTest {
    @Test
    fun pigeonHandlersReplyWithTheValueOrTheError() {
        val replies = ArrayList<List<*>>()
        val reply = e0_2 { replies.add(it) }
        val camera = object : f0_2 {
            override fun S() = "open"
            override fun O(): Any? = throw w_2("zoom", "no zoom", 5)
        }
        val broken = object : f0_2 {
            override fun S(): Any? = throw IllegalStateException("gone")
            override fun O() = null
        }
        val image = k1_2(arrayOf("y", "u"))
        val options = a0.f_2(a0.f_2.Options(mapOf("camera2.captureRequest.option.android.control.mode" to 1)))
        CameraPluginHandler(23).e(listOf(m_2("info")), reply)
        CameraPluginHandler(24).e(listOf(camera), reply)
        CameraPluginHandler(25).e(listOf(camera), reply)
        CameraPluginHandler(26).e(listOf(options, CaptureRequest.CONTROL_MODE), reply)
        CameraPluginHandler(27).e(listOf(image), reply)
        CameraPluginHandler(28).e(listOf(image), reply)
        CameraPluginHandler(0).e(listOf(1L, 2L, listOf("https://a.test")), reply)
        CameraPluginHandler(24).e(listOf(broken), reply)
        assertEquals(listOf("info"), replies[0])
        assertEquals(listOf(s0_2("open", u0_2.CAMERA_STATE)), replies[1])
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
        assertThrows(ClassCastException::class.java) { CameraPluginHandler(0).e(listOf(1, 2L, emptyList<Any>()), reply) }
        assertEquals(8, replies.size)
    }

    @Test
    fun componentWiringGivesComponentsFormFactorInstallerAndExecutors() {
        val components = listOf(Component.of("v", String::class.java))
        assertSame(components, CameraPluginHandler(1).a(ComponentRegistrar { components }))
        val app = RuntimeEnvironment.getApplication()
        assertEquals("", CameraPluginHandler(0).b(app))
        assertEquals("", CameraPluginHandler(1).b(app))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WATCH, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_AUTOMOTIVE, true)
        assertEquals("watch", CameraPluginHandler(0).b(app))
        app.packageManager.setInstallerPackageName(app.packageName, "shop app/2")
        assertEquals("shop_app_2", CameraPluginHandler(1).b(app))

        val container = QualifiedComponentContainer(emptyMap())
        val background = CameraPluginHandler(18).create(container) as ScheduledExecutorService
        assertSame(background, CameraPluginHandler(18).create(container))
        assertNotSame(background, CameraPluginHandler(19).create(container) as ScheduledExecutorService)
        assertNotSame(background, CameraPluginHandler(20).create(container) as ScheduledExecutorService)
        assertSame(UiExecutor.INSTANCE, CameraPluginHandler(2).create(container))

        val executors = listOf(h8.a_2::class.java, h8.c_2::class.java, h8.b_2::class.java, h8.d_2::class.java)
            .associateWith { Executor { } }
        val registered = QualifiedComponentContainer(executors.mapKeys { q_2(it.key, Executor::class.java) })
        val factories = listOf(ExecutorComponentFactory.BLOCKING, ExecutorComponentFactory.LIGHTWEIGHT, ExecutorComponentFactory.BACKGROUND, ExecutorComponentFactory.UI)
        assertEquals(executors.values.toList(), factories.map { (it.create(registered) as z0_2).executor })
    }

    @Test
    fun companionShimsAndApplyGiveTheirValues() {
        val insets = Insets.of(1, 2, 3, 4)
        assertEquals(
            listOf(1, 2, 3, 4),
            listOf(CameraPluginHandler.insetsLeft(insets), CameraPluginHandler.insetsTop(insets), CameraPluginHandler.insetsRight(insets), CameraPluginHandler.insetsBottom(insets))
        )
        assertEquals(Build.SOC_MODEL, CameraPluginHandler.socModel())
        assertNull(CameraPluginHandler.asSurfaceTransaction(null))
        assertThrows(ClassCastException::class.java) { CameraPluginHandler.asOnBackInvokedDispatcher("x") }
        assertNull(CameraPluginHandler(0).apply_2(listOf(1)))
    }
}
