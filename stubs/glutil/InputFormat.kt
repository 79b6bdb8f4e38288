// Stand-in for the GL renderer's input format.
package glutil

enum class InputFormat {
    DEFAULT,
    YUV,
}
