// Stand-in for the qualifier of the blocking executor.
package h8

annotation class a_2
