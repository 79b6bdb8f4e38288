// Stand-in name for the printing plugin's job (the same type as printing.JobWaiter).
package jobs

typealias JobWaiter = printing.JobWaiter
