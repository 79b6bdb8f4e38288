// Stand-in for the camera plugin's image-capture host object.
package plugin

class ImageCaptureHost
