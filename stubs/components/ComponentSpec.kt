// Name for the real Firebase Component (its factory creates the instance).
package components

typealias ComponentSpec = com.google.firebase.components.Component<Any?>
