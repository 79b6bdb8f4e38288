// Stand-in for a value the handler's constructor takes and ignores.
package wa

class f_2
