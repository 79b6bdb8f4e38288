// Stand-in for a stream's specification: its resolution.
package processing

import android.util.Size

class StreamSpec(@JvmField val resolution: Size) {
    fun toBuilder() = Builder(resolution)

    class Builder(@JvmField var resolution: Size) {
        fun build() = StreamSpec(resolution)
    }
}
