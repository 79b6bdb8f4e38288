// The encoder output config: one type with ka.MessageAction.
package plugin

typealias MessageAction = ka.MessageAction
