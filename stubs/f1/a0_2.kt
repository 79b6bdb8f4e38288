// f1.a0_2: an item handed to o4.a_2 (no members are used)
package f1

class a0_2
