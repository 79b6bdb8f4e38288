// routes.RouteSelector: a route selector for one address
package routes

class RouteSelector(@JvmField val address: Address)
