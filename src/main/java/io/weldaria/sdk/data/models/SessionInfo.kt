/*
 * Session user and merchant details; every field may hold a JSON null.
 */
package io.weldaria.sdk.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(
    val userName: String?,
    val phone: String?,
    val email: String?,
    val tid: String?,
    val merchantEn: String?,
    val merchantAr: String?
)
