/*
 * A navigation destination that is also a FloatingWindow and carries a class name read from
 * inflated attributes. Equals and hashCode both include that name, so destinations the base class
 * treats as equal still differ when their names differ.
 */
package navigation

import android.content.Context
import android.util.AttributeSet
import androidx.navigation.FloatingWindow
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import navgraph.NavigationDestination

class DialogNavigatorDestination(navigator: Navigator<out NavDestination>) :
    NavigationDestination(navigator), FloatingWindow {
    @JvmField
    var className: String? = null

    override fun equals(other: Any?): Boolean {
        return other != null && other is DialogNavigatorDestination && super.equals(other) && className == other.className
    }

    override fun inflateAttributes(context: Context, attrs: AttributeSet) {
        super.inflateAttributes(context, attrs)

        // Reads the destination's class name from the inflated attributes
        val array = context.resources.obtainAttributes(attrs, NavigatorStyleables.dialogFragmentNavigator)

        // Index 0 of the styleable holds the name; if it is absent, the current className is kept,
        // not cleared.
        val className = array.getString(0)
        if (className != null) {
            this.className = className
        }

        array.recycle()
    }

    override fun hashCode(): Int {
        // A null className adds 0, so the hash is then just the base hash times 31.
        val hash = super.hashCode() * 31
        return hash + (className?.hashCode() ?: 0)
    }
}
