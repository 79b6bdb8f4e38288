/*
 * Checks both binary searches, which take their arguments in different orders (size first for Int,
 * array first for Long). A miss returns the inverted insertion point, so 15 among 10, 20, 30 gives
 * 1.inv() and a zero size gives -1.
 */
package arrays

import org.junit.Assert.assertEquals
import org.junit.Test

class BinarySearchTest {
    @Test
    fun findsIntsAndLongsAndInvertsTheInsertionPoint() {
        val ints = intArrayOf(1, 3, 5, 7, 99)
        assertEquals(2, BinarySearch.binarySearchInt(4, 5, ints))
        // 99 lies past size, so only the first four count: insertion point 4
        assertEquals(4.inv(), BinarySearch.binarySearchInt(4, 99, ints))
        val longs = longArrayOf(10L, 20L, 30L)
        assertEquals(2, BinarySearch.binarySearchLong(longs, 3, 30L))
        assertEquals(1.inv(), BinarySearch.binarySearchLong(longs, 3, 15L))
        assertEquals(-1, BinarySearch.binarySearchLong(longs, 0, 10L))
    }
}
