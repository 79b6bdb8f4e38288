// Stand-in for a proxy instance made by a Pigeon default constructor.
package camerax

class DefaultProxyInstance(@JvmField val api: ChannelApi)
