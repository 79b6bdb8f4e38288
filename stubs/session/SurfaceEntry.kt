// Stand-in for a surface request of a camera session.
package session

class SurfaceEntry
