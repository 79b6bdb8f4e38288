// r3.DestinationNavigator: androidx.navigation.Navigator under the name the destinations use
package r3

typealias DestinationNavigator = androidx.navigation.Navigator<out androidx.navigation.NavDestination>
