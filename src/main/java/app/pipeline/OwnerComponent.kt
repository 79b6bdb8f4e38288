package app.pipeline

import android.content.Context
import shared.Dependencies

// One of the four context components the pipeline holder keeps.
class OwnerComponent(@JvmField val context: Context, @JvmField val dependencies: Dependencies)
