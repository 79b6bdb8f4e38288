// Stand-in for the Flutter accessibility bridge's locale string attribute.
package io.flutter.view

class LocaleStringAttribute(start: Int, end: Int, @JvmField val locale: String) : StringAttribute(start, end, Type.LOCALE)
