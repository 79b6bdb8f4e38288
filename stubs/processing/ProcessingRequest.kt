// Stand-in name for n0.ProcessingRequest (the same image-capture request).
package processing

typealias ProcessingRequest = n0.ProcessingRequest
