// Name for the real datatransport TransportContext.
package transport

typealias EventContext = com.google.android.datatransport.runtime.TransportContext
