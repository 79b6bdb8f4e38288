// Stand-in for an installation auth token.
package installations

class AuthToken(@JvmField val token: String)
