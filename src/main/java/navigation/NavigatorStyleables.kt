/*
 * Re-exports the DialogFragmentNavigator and FragmentNavigator styleable arrays from the
 * navigation-fragment library's R class under one object.
 */
package navigation

import androidx.navigation.fragment.R

// The navigators' attribute sets; index 0 is android:name, the destination's class
object NavigatorStyleables {
    val dialogFragmentNavigator: IntArray = R.styleable.DialogFragmentNavigator
    val fragmentNavigator: IntArray = R.styleable.FragmentNavigator
}
