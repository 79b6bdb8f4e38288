/*
 * Adds the navigator's lifecycle observer to a newly attached fragment only when that fragment's
 * tag was waiting in pendingTags.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

class FragmentRemovalListener(tagHolder: FragmentDialogNavigator) : FragmentOnAttachListener {

    @JvmField
    val tagHolder: FragmentDialogNavigator

    init {
        this.tagHolder = tagHolder
    }

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // remove both checks the tag and clears it, so a later fragment with the same tag gets no
        // observer unless the tag is added again.
        if (tagHolder.pendingTags.remove(fragment.tag)) {
            fragment.lifecycle.addObserver(tagHolder.lifecycleObserver)
        }
    }
}
