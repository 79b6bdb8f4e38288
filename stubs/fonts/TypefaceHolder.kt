// Stand-in for the font-retrieved callback that applies a typeface to its text view.
package fonts

import android.graphics.Typeface
import android.widget.TextView

class TypefaceHolder(private val view: TextView) {
    fun setTypeface(typeface: Typeface) {
        view.typeface = typeface
    }
}
