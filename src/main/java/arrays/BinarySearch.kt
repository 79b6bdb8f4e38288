package arrays

object BinarySearch {
    @JvmField
    val EMPTY_INTS: IntArray = IntArray(0)

    @JvmField
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any>(0)

    // Returns the index of searchValue within the first size elements, or the inverted insertion point
    @JvmStatic
    fun binarySearchInt(size: Int, searchValue: Int, arr: IntArray): Int {
        var indexLow = 0
        var indexHigh = size - 1
        while (indexLow <= indexHigh) {
            // Infix ushr binds looser than +, so this is (low + high) ushr 1; the unsigned shift
            // keeps the midpoint correct even if the sum overflows Int.
            val indexMidpoint = indexLow + indexHigh ushr 1
            val lessThanSearchValue = arr[indexMidpoint]
            // Assumes the first size elements are sorted ascending; with duplicates, any matching
            // index may come back.
            if (lessThanSearchValue < searchValue) {
                indexLow = indexMidpoint + 1
            } else if (lessThanSearchValue > searchValue) {
                indexHigh = indexMidpoint - 1
            } else {
                return indexMidpoint
            }
        }
        // inv() gives -(insertionPoint) - 1, always negative: insertion point 2 returns -3, and
        // size 0 returns -1.
        return indexLow.inv()
    }

    // Returns the index of searchValue within the first size elements, or the inverted insertion point
    @JvmStatic
    fun binarySearchLong(arr: LongArray, size: Int, searchValue: Long): Int {
        var indexLow = 0
        var indexHigh = size - 1
        while (indexLow <= indexHigh) {
            val indexMidpoint = indexLow + indexHigh ushr 1
            val lessThanSearchValue = arr[indexMidpoint]
            if (lessThanSearchValue < searchValue) {
                indexLow = indexMidpoint + 1
            } else if (lessThanSearchValue > searchValue) {
                indexHigh = indexMidpoint - 1
            } else {
                return indexMidpoint
            }
        }
        return indexLow.inv()
    }
}
