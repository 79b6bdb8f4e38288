// navgraph.BackStackEntry: a navigation back stack entry (no members are used)
package navgraph

class BackStackEntry
