// Name for components.Container (the real Firebase ComponentContainer): one container type for every factory.
package components

typealias InstanceContainer = Container
