// Stand-in for a library version entry (name and version).
package platforminfo

data class VersionEntry(val name: String, val version: String)
