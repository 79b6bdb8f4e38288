// Name for the real Insetter ViewState (a view's initial paddings and margins).
package insetter

typealias ViewState = dev.chrisbanes.insetter.ViewState
