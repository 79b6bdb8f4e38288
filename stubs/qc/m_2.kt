// qc.m_2: a route selector for one address
package qc

import mc.a_2

class m_2(@JvmField val e: a_2)
