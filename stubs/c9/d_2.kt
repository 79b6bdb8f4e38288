// Stand-in for a library-version extractor reading a value from the context.
package c9

import android.content.Context

interface d_2 {
    fun b(context: Context): String
}
