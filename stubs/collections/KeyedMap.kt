// Stand-in for a compact map, here keyed by graph node.
package collections

class KeyedMap(capacity: Int) : HashMap<Any?, Any?>(capacity)
