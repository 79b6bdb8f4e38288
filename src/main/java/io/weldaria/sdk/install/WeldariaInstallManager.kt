/*
 * Gets an APK onto the device and hands it to the system package installer. If a file with the
 * given name already sits in the app's external Downloads folder it is installed straight away;
 * otherwise DownloadManager fetches it there. While downloading, a coroutine polls progress and a
 * runtime receiver waits for the completion broadcast, then installs. Installing streams the file
 * into a PackageInstaller session whose result comes back to the nested receiver. The listener
 * lives in the companion so that receiver can reach it, and start must run first because it fills
 * the lateinit fields.
 */
package io.weldaria.sdk.install

import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.Environment
import io.weldaria.sdk.install.utils.listeners.InstallationListener
import io.weldaria.sdk.isValidUrl
import io.weldaria.sdk.utils.enums.InstallationFailure
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WeldariaInstallManager {

    companion object {
        /**
         * Shared with FirebaseInstallReceiver, which the system creates as a separate instance, so
         * each call to start replaces the listener that every later callback reaches.
         */
        var installationListener: InstallationListener? = null
    }

    private lateinit var downloadManager: DownloadManager
    /**
     * Stays -1 until enqueue returns an id; cancelDownload only uses it once downloadManager is
     * initialized, which happens at the same time.
     */
    private var downloadId: Long = -1L
    private lateinit var downloadUrl: String
    private lateinit var apkName: String
    private lateinit var context: Context

    private fun downloadApk() {
        val uri = Uri.parse(downloadUrl)
        val request = DownloadManager.Request(uri)
        request.setMimeType("application/vnd.android.package-archive")
        request.setTitle("Payment Plugin")
        request.setDescription("File is downloading...")
        request.setDestinationInExternalFilesDir(
            context, Environment.DIRECTORY_DOWNLOADS, apkName
        )
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file lands at the same path getFile builds, so hasDownloaded and
        // installDownloadedApk find it later.
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = downloadManager.enqueue(request)
        installationListener?.onDownloadStart()
        // The receiver is registered right after enqueue; it alone triggers the install, while the
        // polling below only reports progress.
        observeDownloadingFiles(downloadId)


        // Poll the download progress every 100 ms until the download has succeeded or failed.
        CoroutineScope(Dispatchers.Main).launch {

            do {
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)
                val cursor = downloadManager.query(query)
                cursor.moveToFirst()
                // When the row for this id cannot be read, the cursor is closed and polling stops
                // without a status check.
                val bytesDownloaded = try {
                    cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                } catch (e: Throwable) {
                    cursor.close()
                    break
                }
                val bytesTotal =
                    cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))

                // Whole percent, for example 512 of 2048 bytes gives 51200 / 2048 = 25; a zero
                // total makes the integer division throw, which reports 0.
                val progress = try {
                    (bytesDownloaded * 100 / bytesTotal).toInt()
                } catch (e: Throwable) {
                    0
                }

                installationListener?.onDownloadProgressChange(progress)
                // Status is read before the cursor closes so the loop condition can use it.
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                cursor.close()

                delay(100)
            } while (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED)
        }


    }

    private fun getFile() = File(
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
        apkName
    )

    /**
     * Listens for ACTION_DOWNLOAD_COMPLETE, which is sent for every download, so only the
     * broadcast carrying this id is acted on.
     */
    private fun observeDownloadingFiles(downloadId: Long) {
        val onComplete = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadId == id) {
                    // Unregistering on the first matching broadcast makes install or failure
                    // happen once per download.
                    context.unregisterReceiver(this)
                    // Whether the file exists at the expected path decides between installing and
                    // reporting a failed download.
                    if (hasDownloaded()) {
                        installDownloadedApk()
                    } else {
                        installationListener?.onDownloadFailed()
                    }

                }
            }
        }
        // From API 33 runtime registration takes an export flag; the download-complete broadcast
        // comes from the system download service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                onComplete,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }

    }


    /**
     * Receives the status broadcast for a committed session; it has no access to the manager's
     * fields, only to the companion listener and the intent extras.
     */
    internal class FirebaseInstallReceiver : BroadcastReceiver() {

        private fun handleFailedInstall(context: Context, intent: Intent) {
            // Falls back to an empty message when the installer supplied none.
            val statusMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: ""
            installationListener?.onInstallationFailed(InstallationFailure.InstallFailed(statusMessage))

            // The apkName extra set in installDownloadedApk names the file; deleting it means the
            // next start downloads afresh.
            val savedName = intent.extras?.getString("apkName")
            if (savedName != null) {
                File(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    savedName
                ).delete()
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // A missing status gives -1, which lands in the else branch.
            when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)) {
                PackageInstaller.STATUS_SUCCESS -> {
                    installationListener?.onInstallationCompleted()
                }

                PackageInstaller.STATUS_FAILURE,
                PackageInstaller.STATUS_FAILURE_BLOCKED,
                PackageInstaller.STATUS_FAILURE_CONFLICT,
                PackageInstaller.STATUS_FAILURE_INCOMPATIBLE,
                PackageInstaller.STATUS_FAILURE_STORAGE,
                PackageInstaller.STATUS_FAILURE_INVALID,
                PackageInstaller.STATUS_FAILURE_ABORTED -> {
                    handleFailedInstall(context, intent)
                }

                // The installer needs the user to confirm; the supplied intent opens that screen,
                // and NEW_TASK is needed to start an activity from a receiver context. The final
                // status then arrives in another broadcast to this receiver.
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    installationListener?.onInstallationStart()
                    val confirmIntent = intent.getParcelableExtra<Intent?>(Intent.EXTRA_INTENT)
                    if (confirmIntent != null) {
                        context.startActivity(confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

                    } else {
                        installationListener?.onInstallationFailed(InstallationFailure.InstallFailed("Unexpected"))

                    }
                }

                else -> {
                    installationListener?.onInstallationFailed(InstallationFailure.InstallFailed("Unexpected"))

                }
            }
        }


    }

    /**
     * Reached both directly when the file exists and from the completion receiver after a
     * download.
     */
    internal fun installDownloadedApk() {
        val file = getFile()

        if (!hasDownloaded()) {
            installationListener?.onInstallationFailed(InstallationFailure.DownloadedFileNotFound)
            return
        }


        val packageInstaller: PackageInstaller =
            context.applicationContext.packageManager.packageInstaller

        context.applicationContext.contentResolver.openInputStream(Uri.fromFile(file))
            ?.use { inputStream ->
                val sessionId =
                    packageInstaller.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
                val session = packageInstaller.openSession(sessionId)
                try {
                    // The session entry is written from offset 0 with the file length as its size.
                    val outputStream = session.openWrite(apkName, 0, file.length())
                    outputStream.use {
                        inputStream.copyTo(it)
                        // fsync pushes the written bytes to storage before the session is
                        // committed.
                        session.fsync(it)
                    }

                    // Explicit intent to the nested receiver; the apkName extra lets it delete the
                    // file on failure.
                    val intent =
                        Intent(context.applicationContext, FirebaseInstallReceiver::class.java).putExtra(
                            "apkName",
                            apkName
                        )
                    // From API 31 a mutability flag is required; mutable lets the installer add
                    // status extras to the intent it fires.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }


                    // Using the session id as request code keeps one PendingIntent per session
                    // instead of overwriting another session's.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context.applicationContext,
                        sessionId,
                        intent,
                        flags,

                        )

                    // Commit returns at once; the outcome is delivered later through the pending
                    // intent.
                    session.commit(pendingIntent.intentSender)

                    session.close()
                } catch (e: Exception) {
                    // The staged session is dropped, not left open.
                    session.abandon()
                    // After abandoning, the exception propagates to whoever called the install.
                    throw e
                }

            }
    }

    /**
     * Has no effect if this instance never enqueued a download.
     */
    fun cancelDownload() {
        if (::downloadManager.isInitialized) {
            downloadManager.remove(downloadId)
        }
    }

    fun hasDownloaded(): Boolean {
        val file = getFile()
        // A directory with the same name does not count as a download.
        return file.exists() && file.isFile
    }

    /**
     * An existing file skips the network entirely, even if it came from an earlier run.
     */
    private fun installWeldariaPackage() {


        if (hasDownloaded()) {
            installDownloadedApk()
        } else {
            downloadApk()
        }
    }

    fun start(
        setContext: Context,
        setDownloadUrl: String,
        setApkName: String,
        setListener: InstallationListener
    ) {
        this.context = setContext
        this.downloadUrl = setDownloadUrl
        this.apkName = setApkName
        Companion.installationListener = setListener

        // The URL is checked before any cached file is considered, so a bad URL stops the flow
        // with DownloadedFileNotFound even when the APK is present.
        if (!setDownloadUrl.isValidUrl()) {
            Companion.installationListener?.onInstallationFailed(InstallationFailure.DownloadedFileNotFound)
            return
        }

        installWeldariaPackage()
    }

}
