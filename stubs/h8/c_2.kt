// Stand-in for the qualifier of the lightweight executor.
package h8

annotation class c_2
