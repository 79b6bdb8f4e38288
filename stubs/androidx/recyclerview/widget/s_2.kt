// Stand-in for an executor-callback call (obfuscated name): k_2 is the wrapped call.
package androidx.recyclerview.widget

class s_2(@JvmField val k_2: Any?)
