// Name for components.InstanceContainer (the same container, read by class).
package shared

typealias ValueContainer = components.InstanceContainer
