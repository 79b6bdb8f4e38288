// Stand-in for a registration held by a connection registry.
package tasks

open class Registration
