/*
 * A navigation destination with a class name read from inflated attributes, and that name is part
 * of equals, hashCode and toString.
 */
package navigation

import android.content.Context
import android.util.AttributeSet
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import navgraph.NavigationDestination

class FragmentNavigatorDestination(navigator: Navigator<out NavDestination>) : NavigationDestination(navigator) {
    @JvmField
    var className: String? = null

    override fun equals(other: Any?): Boolean {
        // The type check and the base comparison must both pass before class names are compared;
        // two null names count as equal.
        return (other != null && other is FragmentNavigatorDestination) && super.equals(other) && className == other.className
    }

    override fun inflateAttributes(context: Context, attrs: AttributeSet) {
        super.inflateAttributes(context, attrs)

        // Reads the destination's class name from the inflated attributes
        val array = context.resources.obtainAttributes(attrs, NavigatorStyleables.fragmentNavigator)

        val className = array.getString(0)
        if (className != null) {
            this.className = className
        }

        // The array is recycled only after the name has been read, because it must not be used
        // after recycle.
        array.recycle()
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (className?.hashCode() ?: 0)
        return result
    }

    /**
     * Gives the base description followed by " class=" and the name, or the text null when no name
     * is set.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(super.toString())
        sb.append(" class=")
        if (className == null) {
            sb.append("null")
        } else {
            sb.append(className)
        }
        return sb.toString()
    }
}
