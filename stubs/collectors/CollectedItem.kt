// collectors.CollectedItem: an item handed to collectors.ItemCollector (no members are used)
package collectors

class CollectedItem
