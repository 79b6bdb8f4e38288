// Stand-in for a request handed to a connection registry.
package registry

class Request(@JvmField val id: Any?)
