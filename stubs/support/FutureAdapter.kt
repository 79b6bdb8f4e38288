// Stand-in name for app.adapters.FutureAdapter (the same callback-to-future adapter).
package support

typealias FutureAdapter = app.adapters.FutureAdapter
