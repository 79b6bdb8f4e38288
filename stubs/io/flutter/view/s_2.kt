// Stand-in for the Flutter accessibility bridge's string attribute: a range of the text and its kind.
package io.flutter.view

open class s_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Type) {
    enum class Type { SPELL_OUT, LOCALE }
}
