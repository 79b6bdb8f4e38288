// Stand-in for the Flutter accessibility bridge's string attribute: a range of the text and its kind.
package io.flutter.view

open class StringAttribute(@JvmField val start: Int, @JvmField val end: Int, @JvmField val type: Type) {
    enum class Type { SPELL_OUT, LOCALE }
}
