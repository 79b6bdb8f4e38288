// Stand-in for the fragment-hosting activity.
package fragment

import activity.ComponentHost

open class FragmentHostActivity : ComponentHost()
