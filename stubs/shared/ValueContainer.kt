// Name for components.Container (the real Firebase ComponentContainer), read by class.
package shared

typealias ValueContainer = components.Container
