// n4.CollectorHolder: a holder of an o4.ItemCollector in its field collector
package n4

class CollectorHolder(@JvmField val collector: Any?)
