package io.weldaria.sdk_internal.utils

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph

fun Int?.orZero(): Int = this ?: 0

/**
 * Navigates only if the action's destination can be found from the current destination
 * and, when a fragment is given, only while it is added to its activity.
 */
fun NavController.navigateSafely(
    direction: NavDirections, fragment: Fragment? = null
) {
    // Before a graph is set there is no current destination, so the call does nothing.
    val graph = currentDestination ?: return
    val action = graph.getAction(direction.actionId) ?: return

    // An id of 0 means the action has no destination, and such actions are skipped.
    val destinationId = action.destinationId.orZero()
    // If the current destination is itself a graph, the id is resolved there; otherwise it is
    // resolved in the graph that holds it.
    val actionGraph: NavGraph? = (graph as? NavGraph) ?: graph.parent

    if (destinationId == 0) return
    actionGraph?.findNode(destinationId) ?: return

    // Given a fragment, the navigation is dropped silently once it is no longer added.
    if (fragment != null) {
        if (fragment.isAdded) {
            navigate(direction.actionId, direction.arguments)
        }
    } else {
        navigate(direction.actionId, direction.arguments)
    }
}

/**
 * Navigates only if the action's destination can be found from the current destination.
 */
fun NavController.navigateSafely(
    resId: Int,
    args: Bundle? = null,
) {
    val graph = currentDestination ?: return
    val action = graph.getAction(resId) ?: return

    val destinationId = action.destinationId.orZero()
    val actionGraph: NavGraph? = (graph as? NavGraph) ?: graph.parent

    if (destinationId == 0) return
    actionGraph?.findNode(destinationId) ?: return


    if (args != null) {
        navigate(resId, args)
    } else {
        navigate(resId, null)
    }
}


/**
 * Navigates up only if the fragment is currently added to its activity.
 */
fun NavController.navigateUpSafely(fragment: Fragment) {
    // Does nothing silently once the fragment is detached.
    if (!fragment.isAdded) return
    navigateUp()
}

/**
 * Pops the back stack only if the fragment is currently added to its activity.
 */
fun NavController.popBackStackSafely(fragment: Fragment) {
    if (!fragment.isAdded) return
    popBackStack()
}
