// Stand-in for a session error report.
package o0

class Completion
