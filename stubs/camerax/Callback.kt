// Stand-in for a proxy instance made by a Pigeon default constructor.
package camerax

class Callback(@JvmField val api: ChannelApi)
