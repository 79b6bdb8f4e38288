// Stand-in for the qualifier of the UI-thread executor.
package h8

annotation class d_2
