// Name for the real Firebase LibraryVersionComponent.VersionExtractor, reading a version from a Context.
package platforminfo

typealias VersionExtractor = com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor<android.content.Context>
