// Stand-in for the Flutter platform-views controller: finishFrame(flag) ends the current frame.
package io.flutter.plugin.platform

class PlatformViewsController {
    @JvmField var framesFinished = 0
    @JvmField var lastUsedImageReaders: Boolean? = null

    fun finishFrame(usedImageReaders: Boolean) {
        framesFinished++
        lastUsedImageReaders = usedImageReaders
    }
}
