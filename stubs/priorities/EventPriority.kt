// Name for the real datatransport Priority (load order DEFAULT, VERY_LOW, HIGHEST).
package priorities

typealias EventPriority = com.google.android.datatransport.Priority
