// navgraph.NavigationDestination: androidx.navigation.NavDestination whose attributes are read in inflateAttributes
package navgraph

import android.content.Context
import android.util.AttributeSet
import androidx.navigation.NavDestination
import androidx.navigation.Navigator

open class NavigationDestination(navigator: Navigator<out NavDestination>) : NavDestination(navigator) {
    // The navigation inflater calls onInflate
    final override fun onInflate(context: Context, attrs: AttributeSet) = inflateAttributes(context, attrs)

    open fun inflateAttributes(context: Context, attrs: AttributeSet) = super.onInflate(context, attrs)
}
