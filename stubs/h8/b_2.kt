// Stand-in for the qualifier of the background executor.
package h8

annotation class b_2
