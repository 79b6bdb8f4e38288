// The platform messenger: one type with messaging.SessionSink.
package fa

typealias PlatformMessenger = messaging.SessionSink
