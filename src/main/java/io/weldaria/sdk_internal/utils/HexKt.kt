/*
 * Converts between hex strings and byte arrays, writing lowercase digits on output.
 */
package io.weldaria.sdk_internal.utils

private val HEX_ARRAY = "0123456789abcdef".toCharArray()

/**
 * Expects an even-length string of hex digits. Null gives an empty array, and "0aff" gives the
 * bytes 10 and -1.
 */
internal fun hexStringToByteArray(hexString: String?): ByteArray {
    val hex = hexString ?: ""
    val len = hex.length
    val data = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        data[i / 2] = ((Character.digit(hex[i], 16) shl 4)
                + Character.digit(hex[i + 1], 16)).toByte()
        i += 2
    }
    return data
}

internal fun ByteArray.toHexString(): String {
    val hexChars = CharArray(this.size * 2)
    this.forEachIndexed { i, byte ->
        val value = byte.toInt() and 0xFF
        hexChars[i * 2] = HEX_ARRAY[value / 16]
        hexChars[i * 2 + 1] = HEX_ARRAY[value % 16]
    }
    return String(hexChars)
}
