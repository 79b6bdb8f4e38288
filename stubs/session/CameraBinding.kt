// Stand-in for the camera session's binding of capture callbacks.
package session

class CameraBinding : ListenerSet()
