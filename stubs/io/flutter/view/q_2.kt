// Stand-in for the Flutter accessibility bridge's locale string attribute.
package io.flutter.view

class q_2(a: Int, b: Int, @JvmField val d: String) : s_2(a, b, Type.LOCALE)
