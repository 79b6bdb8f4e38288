// Stand-in name for the real androidx Lifecycle.Event.
package androidx.lifecycle

typealias o_2 = Lifecycle.Event
