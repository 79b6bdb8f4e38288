// Stand-in for the Flutter platform-views controller (obfuscated name): c(flag) ends the current frame.
package io.flutter.plugin.platform

class k {
    @JvmField var framesFinished = 0
    @JvmField var lastUsedImageReaders: Boolean? = null

    fun c(usedImageReaders: Boolean) {
        framesFinished++
        lastUsedImageReaders = usedImageReaders
    }
}
