// Stand-in for a use case's config.
package o0

class Options
