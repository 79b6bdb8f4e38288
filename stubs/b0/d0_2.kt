// Stand-in for a value the handler's constructor takes and ignores.
package b0

class d0_2
