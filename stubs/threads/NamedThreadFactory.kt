// Name for the real play-services NamedThreadFactory.
package threads

typealias NamedThreadFactory = com.google.android.gms.common.util.concurrent.NamedThreadFactory
