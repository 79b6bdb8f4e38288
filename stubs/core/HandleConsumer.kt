// Stand-in name for the real androidx Consumer of a closable handle.
package core

typealias HandleConsumer = androidx.core.util.Consumer<ClosableHandle?>
