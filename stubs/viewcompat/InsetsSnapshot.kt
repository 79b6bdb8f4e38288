// Name for androidx WindowInsetsCompat (the insets DispatchAction reads).
package viewcompat

typealias InsetsSnapshot = androidx.core.view.WindowInsetsCompat
