// r3.NavigationDestination: androidx.navigation.NavDestination whose attributes are read in inflateAttributes
package r3

import android.content.Context
import android.util.AttributeSet
import androidx.navigation.NavDestination

open class NavigationDestination(navigator: DestinationNavigator) : NavDestination(navigator) {
    // The navigation inflater calls onInflate
    final override fun onInflate(context: Context, attrs: AttributeSet) = inflateAttributes(context, attrs)

    open fun inflateAttributes(context: Context, attrs: AttributeSet) = super.onInflate(context, attrs)
}
