// Name for components.InstanceContainer (ChannelHandler's name for the same container).
package components

typealias Container = InstanceContainer
