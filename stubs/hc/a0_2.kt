// hc.a0_2: the descriptor of an enum, one element per constant
package hc

class a0_2(serialName: String, elementsCount: Int) : b1_2(serialName, elementsCount)
