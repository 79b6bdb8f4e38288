// Stand-in for a message channel's reply callback.
package video

typealias ReplyChannel = messaging.ReplyListener
