package app.dispatch2

/** Three related values kept together (a LiveData with its observers, or a scanner channel bundle). */
class ObservableSource(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?)
