// collectors.CollectorHolder: a holder of a collectors.ItemCollector in its field collector
package collectors

class CollectorHolder(@JvmField val collector: Any?)
