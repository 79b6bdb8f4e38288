// Stand-in for the fragment-hosting activity.
package androidx.fragment.app

import activity.ComponentHost

open class p0 : ComponentHost()
