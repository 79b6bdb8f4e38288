// Stand-in for a captured audio source (lambda capture holder).
package audiotasks

class AudioSourceHolder(@JvmField val audioSource: Any)
