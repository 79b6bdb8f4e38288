// Stand-in for a collection of items.
package items

class ItemCollection(val items: Collection<Any?>)
