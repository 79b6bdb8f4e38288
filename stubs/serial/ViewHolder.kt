// Stand-in for the holder of a future result.
package serial

class ViewHolder(val result: Any)
