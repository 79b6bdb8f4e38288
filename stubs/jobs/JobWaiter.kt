// Stand-in name for printing.JobWaiter (the same print-job waiter).
package jobs

typealias JobWaiter = printing.JobWaiter
