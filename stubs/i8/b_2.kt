// Stand-in for the component container a factory is given.
package i8

interface b_2
