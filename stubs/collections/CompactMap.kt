// Name for androidx.collection ArrayMap (pending requests by key).
package collections

typealias CompactMap = androidx.collection.ArrayMap<String, Any?>
