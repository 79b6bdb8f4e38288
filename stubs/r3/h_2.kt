// r3.h_2: a navigation back stack entry (no members are used)
package r3

class h_2
