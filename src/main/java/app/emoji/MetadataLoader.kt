/*
 * The contract that both emoji loaders implement, reporting through a LoadCallback.
 */
package app.emoji

import camera.LoadCallback

/** Loads emoji metadata and reports to the callback. */
interface MetadataLoader {
    fun load(callback: LoadCallback)
}
