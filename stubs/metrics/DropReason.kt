// Name for the real datatransport LogEventDropped.Reason.
package metrics

typealias DropReason = com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
