// r3.FloatingDestination: androidx.navigation.FloatingWindow under the name the dialog destination uses
package r3

typealias FloatingDestination = androidx.navigation.FloatingWindow
