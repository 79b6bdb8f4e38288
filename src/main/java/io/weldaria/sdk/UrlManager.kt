/*
 * Provides the install URL record. It returns a copy cached in SharedPreferences while that copy
 * is under an hour old and was saved for the current data environment; otherwise it asks the
 * server. init must run first, because every other member reads the lateinit preferences, API and
 * environment it stores. getInstallUrl lets shouldFetchUrlFromServer pick the path, then either
 * reads the cache or fetches and writes a good answer back along with a timestamp and the
 * environment id.
 */
package io.weldaria.sdk

import android.content.SharedPreferences

import io.weldaria.sdk_internal.data.DataEnvironments
import io.weldaria.sdk_internal.data.ResponseInstallUrlDto
import io.weldaria.sdk_internal.remote.ApiResponse
import io.weldaria.sdk_internal.remote.ServiceApi
import io.weldaria.sdk_internal.remote.resolveError

import java.util.concurrent.TimeUnit

internal object UrlManager {
    private const val INSTALL_URL = "install_url"
    private const val INSTALL_FILE_NAME = "install_file_name"
    private const val INSTALL_TARGET_SDK = "install_target_sdk"
    private const val INSTALL_IS_FORCE_UPDATE = "install_is_force_update"
    private const val INSTALL_VERSION = "install_version"
    private const val INSTALL_URL_SAVE_TIME = "install_url_save_time"
    private const val DATA_ENVIRONMENT_ID = "data_environment_id"

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var serviceApi: ServiceApi
    private lateinit var dataEnvironment: DataEnvironments
    private var isInitialized = false

    /**
     * Any throwable from the call, cancellation included, becomes whatever resolveError returns,
     * so callers get a result instead of an exception.
     */
    private suspend fun fetchUrlFromServer(): ApiResponse<ResponseInstallUrlDto> {
        return try {
            val response = serviceApi.getInstallUrl()
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            resolveError(e)
        }
    }

    /**
     * Missing strings become empty strings, a missing flag false and a missing version 0, so no
     * field is null.
     */
    private fun getUrlDtoFromPrefs(): ResponseInstallUrlDto =
        ResponseInstallUrlDto(
            file_name = sharedPreferences.getString(INSTALL_FILE_NAME, null) ?: "",
            is_force_update = sharedPreferences.getBoolean(INSTALL_IS_FORCE_UPDATE,false),
            target_sdk = sharedPreferences.getString(INSTALL_TARGET_SDK, null) ?:"",
            url = sharedPreferences.getString(INSTALL_URL, null) ?: "",
            version = sharedPreferences.getLong(INSTALL_VERSION, 0L),
        )

    /**
     * Commits synchronously and returns whether the write succeeded; the flag and version are only
     * written when present, so a null dto leaves their earlier values.
     */
    private fun saveUrlToPrefs(dto: ResponseInstallUrlDto?): Boolean =
        sharedPreferences.edit().run {
            putString(INSTALL_URL, dto?.url)
            putString(INSTALL_FILE_NAME, dto?.file_name)
            putString(INSTALL_TARGET_SDK, dto?.target_sdk)
            dto?.is_force_update?.let { putBoolean(INSTALL_IS_FORCE_UPDATE, it) }
            dto?.version?.let { putLong(INSTALL_VERSION, it) }
            putLong(INSTALL_URL_SAVE_TIME, System.currentTimeMillis())
            putInt(DATA_ENVIRONMENT_ID, dataEnvironment.id)
            commit()
        }

    private fun shouldFetchUrlFromServer(): Boolean {
        val saveTime = sharedPreferences.getLong(INSTALL_URL_SAVE_TIME, 0L)
        val environmentId = sharedPreferences.getInt(DATA_ENVIRONMENT_ID, 4)

        // No save time means nothing was ever cached.
        if (saveTime == 0L) {
            return true
        }

        val currentTime = System.currentTimeMillis()
        val oneHourInMillis = TimeUnit.HOURS.toMillis(1)

        // More than one hour must pass: saved at 10:00 and read at 11:30 gives 5,400,000 ms >
        // 3,600,000 ms, so it refetches; at exactly 11:00 the cache is still used.
        val isExpired = currentTime - saveTime > oneHourInMillis
        // A cache saved under another environment id forces a refetch even within the hour.
        val isSameEnvironment = dataEnvironment.id == environmentId

        return isExpired || !isSameEnvironment
    }

    suspend fun getInstallUrl(): ApiResponse<ResponseInstallUrlDto> {

        return if (!shouldFetchUrlFromServer()) {
            val cached = getUrlDtoFromPrefs()
            ApiResponse.Success(cached)
        } else {
            val result = fetchUrlFromServer()
            // Only successful responses whose url passes isValidUrl are cached; failures and
            // rejected URLs are still returned to the caller.
            if (result is ApiResponse.Success && result.items.url.isValidUrl()) {
                saveUrlToPrefs(result.items)
            }
            result
        }
    }

    fun init(
        sharedPreferences: SharedPreferences,
        serviceApi: ServiceApi,
        dataEnvironment: DataEnvironments
    ) {
        this.isInitialized = true
        this.sharedPreferences = sharedPreferences
        this.serviceApi = serviceApi
        this.dataEnvironment = dataEnvironment
    }

    fun isReady(): Boolean = isInitialized
}
