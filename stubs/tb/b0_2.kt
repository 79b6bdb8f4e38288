// tb.b0_2: kotlinx.coroutines CoroutineScope under the name StoreConfig uses
package tb

typealias b0_2 = kotlinx.coroutines.CoroutineScope
