// Stand-in name for video.ReplyChannel (the same reply callback).
package messaging

typealias ReplyListener = video.ReplyChannel
