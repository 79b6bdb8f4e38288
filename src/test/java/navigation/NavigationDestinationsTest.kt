/*
 * Tests destinations and the fragment listener of the navigation code under Robolectric.
 * Destinations take their class name from the android:name attribute when inflated. Their
 * equality, hash and text follow that name. A FragmentRemovalListener registered on a fragment
 * manager adds a lifecycle observer only to a fragment attached under a tag that is in the
 * navigator's pendingTags, and consumes that tag.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavigationDestinationsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val navigator = FragmentDialogNavigator()
    /**
     * A null name builds an attribute set without android:name, which checks that inflating
     * without it keeps the earlier class name.
     */
    private fun attrs(name: String?) = Robolectric.buildAttributeSet()
        .apply { if (name != null) addAttribute(android.R.attr.name, name) }.build()

    @Test
    fun inflateSetsClassNameAndKeepsItWhenAbsent() {
        val dialog = navigator.createDestination()
        dialog.onInflate(context, attrs("app.ui.PayDialog"))
        assertEquals("app.ui.PayDialog", dialog.className)
        dialog.onInflate(context, attrs(null))
        assertEquals("app.ui.PayDialog", dialog.className)

        val fragment = FragmentNavigatorDestination(navigator)
        fragment.inflateAttributes(context, attrs("app.ui.Home"))
        assertEquals("app.ui.Home", fragment.className)
    }

    @Test
    fun equalityHashAndTextFollowClassName() {
        // Every destination gets the same id 7, so only the class name differs between compared
        // pairs.
        fun dest(name: String?) = FragmentNavigatorDestination(navigator).apply { id = 7; className = name }
        assertEquals(dest("a.A"), dest("a.A"))
        assertEquals(dest("a.A").hashCode(), dest("a.A").hashCode())
        assertNotEquals(dest("a.A"), dest("a.B"))
        assertTrue(dest("a.A").toString().endsWith(" class=a.A"))
        assertTrue(dest(null).toString().endsWith(" class=null"))

        fun dialog(name: String) = navigator.createDestination().apply { className = name }
        assertEquals(dialog("d.D"), dialog("d.D"))
        assertNotEquals(dialog("d.D"), dialog("d.E"))
    }

    @Test
    fun pendingTagGetsTheObserverOnce() {
        // setup() brings the activity to resumed, so fragments committed to its manager attach at
        // once.
        val manager = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        manager.addFragmentOnAttachListener(FragmentRemovalListener(navigator))
        navigator.pendingTags.add("dlg")
        // commitNow runs the transaction synchronously, so the listener has already handled the
        // attach when this returns.
        fun attach(tag: String) = Fragment().also { manager.beginTransaction().add(it, tag).commitNow() }
        fun observers(f: Fragment) = (f.lifecycle as LifecycleRegistry).observerCount

        val first = attach("dlg")
        assertTrue(navigator.pendingTags.isEmpty())
        val again = attach("dlg")
        val other = attach("other")
        // The first "dlg" fragment has one observer more than an untagged one. The second "dlg"
        // fragment gets none, because the first attach removed the tag.
        assertEquals(observers(other) + 1, observers(first))
        assertEquals(observers(other), observers(again))
    }
}
