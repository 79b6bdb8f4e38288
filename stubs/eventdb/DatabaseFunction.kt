// Stand-in for a function run against the event database.
package eventdb

interface DatabaseFunction {
    fun applyToDatabase(db: Any?): Any?
}
