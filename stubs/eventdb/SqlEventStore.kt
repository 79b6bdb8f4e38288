// Stand-in for the transport event store: events, their metadata and dropped-event counts in SQLite.
package eventdb

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

class SqlEventStore(context: Context, name: String?, @JvmField val storeConfig: EventStoreConfig) {
    private val helper = object : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, " +
                    "extras TEXT, transport_name TEXT NOT NULL, event_millis INTEGER NOT NULL, uptime_millis INTEGER NOT NULL, " +
                    "payload_encoding TEXT NOT NULL, payload BLOB NOT NULL)"
            )
            db.execSQL(
                "CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, " +
                    "name TEXT NOT NULL, value TEXT NOT NULL)"
            )
            db.execSQL(
                "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, " +
                    "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    fun getDatabase(): SQLiteDatabase = helper.writableDatabase

    /** Up to [limit] events of the context, oldest first; extras are stored as Base64 text. */
    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<Any?> {
        val extras = context.extras?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        val selection = "backend_name = ? AND priority = ? AND " + if (extras == null) "extras IS NULL" else "extras = ?"
        val args = listOfNotNull(context.backendName, context.priority.ordinal.toString(), extras).toTypedArray()
        val columns = arrayOf("_id", "transport_name", "event_millis", "uptime_millis", "payload_encoding", "payload")
        val events = ArrayList<Any?>()
        db.query("events", columns, selection, args, null, null, "_id", limit.toString()).use { c ->
            while (c.moveToNext()) {
                // This stub builds each event without reading its event_metadata rows, whereas the
                // transport runtime's SQLiteEventStore also loads those rows and adds them to the
                // event as metadata.
                val event = EventInternal.builder()
                    .setTransportName(c.getString(1))
                    .setEventMillis(c.getLong(2))
                    .setUptimeMillis(c.getLong(3))
                    .setEncodedPayload(EncodedPayload(Encoding.of(c.getString(4)), c.getBlob(5)))
                    .build()
                events.add(PersistedEvent(c.getLong(0), context, event))
            }
        }
        return events
    }

    fun recordDroppedEvent(count: Long, reason: LogEventDropped.Reason, logSource: String) {
        val db = getDatabase()
        db.execSQL(
            "INSERT OR IGNORE INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, 0)",
            arrayOf<Any>(logSource, reason.number)
        )
        db.execSQL(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
            arrayOf<Any>(count, logSource, reason.number)
        )
    }

    companion object {
        /** "(a,b,c)" for a SQL IN clause of row ids. */
        @JvmStatic
        fun toInClause(ids: Iterable<*>): String = ids.joinToString(",", "(", ")") { (it as Number).toLong().toString() }
    }
}
