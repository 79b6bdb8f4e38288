// Stand-in for a component set: suppliers wait until the set is resolved, then add their values.
package deferred

import suppliers.ValueSupplier

class PendingValue {
    var resolved: MutableCollection<Any?>? = null
    val pendingSuppliers: MutableCollection<ValueSupplier> = ArrayList()
}
