/*
 * Wraps AudioRecord's recording-callback calls, which need API 29; callers must check the level
 * first.
 */
package app.dispatch2

import android.media.AudioManager
import android.media.AudioRecord
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.concurrent.Executor

/** AudioRecord recording-callback calls (API 29). */
@RequiresApi(Build.VERSION_CODES.Q)
object AudioRecordCompat {
    @JvmStatic
    fun registerAudioRecordingCallback(record: AudioRecord, executor: Executor, callback: AudioManager.AudioRecordingCallback?) {
        // A null callback is ignored, so registration may be attempted before a callback exists.
        if (callback != null) record.registerAudioRecordingCallback(executor, callback)
    }

    @JvmStatic
    fun unregisterAudioRecordingCallback(record: AudioRecord, callback: AudioManager.AudioRecordingCallback) {
        // Needs the same callback object that was registered.
        record.unregisterAudioRecordingCallback(callback)
    }
}
