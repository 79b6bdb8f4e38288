// Stand-in name for app.emoji.FontMetadataLoader (the same font-request metadata loader).
package emoji

typealias FontRequestLoader = app.emoji.FontMetadataLoader
