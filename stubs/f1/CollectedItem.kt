// f1.CollectedItem: an item handed to o4.ItemCollector (no members are used)
package f1

class CollectedItem
