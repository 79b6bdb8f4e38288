// Stand-in name for the real Firebase ComponentContainer.
package components

typealias Container = com.google.firebase.components.ComponentContainer
