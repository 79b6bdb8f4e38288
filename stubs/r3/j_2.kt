// r3.j_2: a navigator's state that takes back stack entries
package r3

class j_2 {
    @JvmField
    val entries = ArrayList<h_2>()

    fun d(entry: h_2) {
        entries.add(entry)
    }
}
