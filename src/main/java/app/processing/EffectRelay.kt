package app.processing

/** The processing node that links an output edge to its input (the same node as PipelineHolder). */
typealias EffectRelay = app.pipeline.PipelineHolder
