/*
 * Tests LazySettingsFactory, a factory whose integer kind picks what invoke() builds from the
 * arguments that follow. Kind 0 builds the datastore preferences file, kind 7 builds
 * SharedPreferences by name, kind 1 builds an enum's serial descriptor and kind 3 builds a URL's
 * proxy list through a route selector.
 */
package app.settings

import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routes.Address
import routes.RouteSelector

@RunWith(RobolectricTestRunner::class)
class LazySettingsFactoryTest {
    private val context = RuntimeEnvironment.getApplication()

    enum class Mode { FAST, SLOW }

    @Test
    fun preferencesFileAndSharedPreferencesByName() {
        val file = LazySettingsFactory(0, context, StoreConfig("user", null, null, null)).invoke()
        // The file lives under filesDir at datastore/<name>.preferences_pb, so "user" gives
        // user.preferences_pb.
        assertEquals(File(context.filesDir, "datastore/user.preferences_pb"), file)

        // Kind 7 is only known here as a Function0, so its result is cast before use.
        val prefs = LazySettingsFactory(7, context, "shop") as Function0<*>
        (prefs() as android.content.SharedPreferences).edit().putInt("n", 3).commit()
        // The commit went to the same private preferences file that the context opens by name.
        assertEquals(3, context.getSharedPreferences("shop", 0).getInt("n", 0))
    }

    @Test
    fun enumDescriptorListsEveryConstant() {
        val d = LazySettingsFactory(1, descriptors.EnumSerializer(Mode.values()), "Mode").invoke() as descriptors.EnumDescriptor
        assertEquals("Mode", d.serialName)
        assertArrayEquals(arrayOf("FAST", "SLOW"), d.names)
        // No enum constant is optional, so every flag is false.
        assertArrayEquals(booleanArrayOf(false, false), d.optional)
    }

    @Test
    fun proxiesFromTheSelectorOrNoProxy() {
        val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.test", 8080))
        val asked = ArrayList<URI>()
        val selector = object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                asked.add(uri)
                return if (uri.host == "via.test") listOf(proxy) else emptyList()
            }
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        }
        // The route selector asks this ProxySelector, which records each URI it is given.
        val routes = RouteSelector(Address(selector))
        // Kind 3 builds a fresh proxy lookup for each URL, all on the same route selector.
        fun select(url: String) = LazySettingsFactory(3, routes, url.toHttpUrl()).invoke()

        assertEquals(listOf(proxy), select("http://via.test/a"))
        // When the selector returns an empty list, the result falls back to a single NO_PROXY.
        assertEquals(listOf(Proxy.NO_PROXY), select("http://direct.test/"))
        // "_" is no valid host character, so the URI has no host and the selector is not asked
        assertEquals(listOf(Proxy.NO_PROXY), select("http://no_host/"))
        // Only the two URLs with a parsable host reached the selector, in call order.
        assertEquals(listOf("via.test", "direct.test"), asked.map { it.host })
    }
}
