// descriptors.EnumSerializer: an enum serializer's holder of the enum's constants
package descriptors

class EnumSerializer(@JvmField val values: Array<out Enum<*>>)
