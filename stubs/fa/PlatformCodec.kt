// The platform codec: one type with messaging.MessageEncoder.
package fa

typealias PlatformCodec = messaging.MessageEncoder
