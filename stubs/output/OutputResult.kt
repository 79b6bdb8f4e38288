// Stand-in for an image capture's saved output.
package output

class OutputResult(val path: String)
