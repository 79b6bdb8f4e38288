// descriptors.EnumDescriptor: the descriptor of an enum, one element per constant
package descriptors

class EnumDescriptor(serialName: String, elementsCount: Int) : PluginGeneratedSerialDescriptor(serialName, elementsCount)
