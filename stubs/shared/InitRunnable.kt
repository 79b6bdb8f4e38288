// Stand-in for the task that initialises a GL renderer on its GL thread and settles the init future.
package shared

import camera.OutputSpec
import completer.Completer
import glutil.GlRenderer
import processing.GlProcessor
import rendering.OverlayRenderer

class InitRunnable private constructor(
    private val renderer: GlRenderer,
    private val spec: OutputSpec,
    private val completer: Completer?,
) : Runnable {
    constructor(processor: GlProcessor, spec: OutputSpec, completer: Completer?) : this(processor.state, spec, completer)

    constructor(renderer: OverlayRenderer, spec: OutputSpec, completer: Completer?) : this(renderer.state, spec, completer)

    override fun run() {
        try {
            renderer.init(spec)
            completer?.set(null)
        } catch (e: RuntimeException) {
            completer?.setException(e)
        }
    }
}
