// Stand-in for the camera repository's deinit resolver (kind 25): the repository keeps the completer.
package camerax

import adapter.CompleterResolver
import completion.CompletableCallback
import o0.ObserverGroup

class DeinitResolver(private val kind: Int, private val repository: ObserverGroup) : CompleterResolver {
    override fun release(completer: CompletableCallback): String {
        synchronized(repository.lock) { repository.completer = completer }
        return "CameraRepository-deinit"
    }
}
