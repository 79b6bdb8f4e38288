/*
 * A Retrofit interface with one suspend GET of plugin/install-url that returns a
 * ResponseInstallUrlDto.
 */
package io.weldaria.sdk_internal.remote

import io.weldaria.sdk_internal.data.ResponseInstallUrlDto

import retrofit2.http.GET

/**
 * The SDK's server, at DataEnvironments.serverUrl.
 */
internal interface ServiceApi {
    @GET("plugin/install-url")
    suspend fun getInstallUrl(): ResponseInstallUrlDto
}
