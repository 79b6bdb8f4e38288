package app.capture

import android.content.ContentValues
import eventdb.EventStoreConfig
import eventdb.PersistedEvent
import eventdb.SqlEventStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import uploader.EventUploader

@RunWith(RobolectricTestRunner::class)
class DispatchActionEventStoreTest {
    private val store = SqlEventStore(RuntimeEnvironment.getApplication(), null, EventStoreConfig(3))
    private val db = store.getDatabase()

    private fun event(backend: String, priority: Priority): Long = db.insert("events", null, ContentValues().apply {
        put("backend_name", backend)
        put("priority", priority.ordinal)
        put("transport_name", "t")
        put("event_millis", 1L)
        put("uptime_millis", 2L)
        put("payload_encoding", "proto")
        put("payload", byteArrayOf(1))
    })

    private fun metadata(id: Long, name: String, value: String) = db.insert("event_metadata", null, ContentValues().apply {
        put("event_id", id)
        put("name", name)
        put("value", value)
    })

    private fun ids(): List<Long> = db.rawQuery("SELECT _id FROM events ORDER BY _id", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
    }

    @Test
    fun runDeleteDeletesByIdOrRecordsDrops() {
        val uploader = EventUploader(store, store)
        val (a, b, c) = List(3) { event("cct", Priority.DEFAULT) }
        DispatchAction(16, uploader, listOf(a, c)).runDelete()
        DispatchAction(16, uploader, emptyList<Long>()).runDelete()
        assertEquals(listOf(b), ids())

        repeat(2) { DispatchAction(17, uploader, hashMapOf("source-1" to 3)).runDelete() }
        val count = db.rawQuery("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ?", arrayOf("source-1"))
            .use { it.moveToFirst(); it.getLong(0) }
        assertEquals(6L, count)
    }

    @Test
    fun applyToDatabaseTopsUpBatchFromOtherPrioritiesWithMetadata() {
        event("other", Priority.HIGHEST)
        val (h1, h2) = List(2) { event("cct", Priority.HIGHEST) }
        val (d1) = List(2) { event("cct", Priority.DEFAULT) }
        event("cct", Priority.VERY_LOW)
        repeat(2) { metadata(h1, "k", "v") }
        metadata(d1, "n", "m")

        @Suppress("UNCHECKED_CAST")
        val events = DispatchAction(0, store, TransportContext.builder().setBackendName("cct").setPriority(Priority.HIGHEST).build()).applyToDatabase(db) as List<PersistedEvent>
        assertEquals(listOf(h1, h2, d1), events.map { it.id })
        assertEquals(Priority.DEFAULT, events[2].context.priority)
        assertEquals("t", events[2].eventData.transportName)
        assertEquals(listOf(mapOf("k" to "v"), emptyMap(), mapOf("n" to "m")), events.map { it.eventData.metadata })
    }
}
