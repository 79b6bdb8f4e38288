// Stand-in for one event metadata row (name, value).
package eventdb

data class MetadataEntry(val name: String?, val value: String?)
