// hc.b0_2: an enum serializer's holder of the enum's constants
package hc

class b0_2(@JvmField val a: Array<out Enum<*>>)
