/*
 * Holds several unrelated zero-argument actions in one function object, with the constructor's
 * kind choosing which one invoke runs. invoke casts receiver and payload to the types that kind
 * expects, then either builds a value (a datastore file path, an enum descriptor, a proxy list,
 * shared preferences) or passes payload to an add call and returns Unit. Kind 3 reaches
 * selectProxies.
 */
package app.settings

import android.content.Context
import descriptors.EnumDescriptor
import descriptors.EnumSerializer
import descriptors.PluginGeneratedSerialDescriptor
import java.io.File
import java.net.Proxy
import kotlin.jvm.internal.Lambda
import okhttp3.HttpUrl
import okhttp3.internal.immutableListOf
import okhttp3.internal.toImmutableList
import routes.RouteSelector

/**
 * receiver and payload must have the types the chosen kind expects, otherwise invoke throws
 * ClassCastException.
 */
class LazySettingsFactory(
    val kind: Int,
    val receiver: Any?,
    val payload: Any?,
) : Lambda<Any?>(0), Function0<Any?> {

    // Proxies for the URL in payload; falls back to a direct connection when none apply
    fun selectProxies(): List<Proxy> {
        val proxyUri = (payload as HttpUrl).toUri()
        // When the converted URI has no host, the address's proxy selector is never consulted.
        if (proxyUri.host == null) {
            return immutableListOf(Proxy.NO_PROXY)
        }
        val selector = receiver as RouteSelector
        val proxySelector = selector.address.proxySelector
        val availableProxies = proxySelector.select(proxyUri)
        // A null or empty selector result also ends in NO_PROXY, so the returned list always has
        // at least one entry.
        if (availableProxies != null && !availableProxies.isEmpty()) {
            return availableProxies.toImmutableList()
        }
        return immutableListOf(Proxy.NO_PROXY)
    }

    // 0 = preferences file, 1 = descriptor with enum names, 2 and 4 = forwarded calls,
    // 3 = proxy list, else = shared preferences
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val context = receiver as Context
                val storeConfig = payload as StoreConfig
                // For a store named "user" this gives files/datastore/user.preferences_pb under
                // the application's files directory.
                val fileName = "${storeConfig.name}.preferences_pb"
                return File(context.applicationContext.filesDir, "datastore/$fileName")
            }
            1 -> {
                val enumSerializer = receiver as EnumSerializer
                val key = payload as String
                val values = enumSerializer.values
                // The descriptor is sized to the number of enum values, and each name is added as
                // a required element in the order of values.
                val descriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(key, values.size)
                for (entry in values) {
                    descriptor.addElement(entry.name, false)
                }
                return descriptor
            }
            2 -> {
                val mutablePreferences = (receiver as collectors.CollectorHolder).collector as collectors.ItemCollector
                mutablePreferences.add(payload as collectors.CollectedItem)
                return Unit
            }
            3 -> {
                return selectProxies()
            }
            4 -> {
                val delegate = receiver as navgraph.NavigatorState
                val item = payload as navgraph.BackStackEntry
                delegate.addEntry(item)
                return Unit
            }
            else -> {
                val settings = (receiver as Context).getSharedPreferences(payload as String, Context.MODE_PRIVATE)
                return settings
            }
        }
    }

    /**
     * flag is ignored; this constructor always selects kind 4.
     */
    constructor(delegate: navgraph.NavigatorState?, item: navgraph.BackStackEntry?, flag: Boolean) : this(4, delegate, item)
}
