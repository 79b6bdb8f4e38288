// Stand-in name for the real Firebase event type.
package markers

typealias EntryMarker = com.google.firebase.events.Event<*>
