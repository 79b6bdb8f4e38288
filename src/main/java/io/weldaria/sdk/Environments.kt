/*
 * Four targets; their declaration order fixes each constant's ordinal.
 */
package io.weldaria.sdk

/**
 * The environment the SDK and its payment plugin work against.
 */
enum class Environments {
    STAGING,
    SANDBOX,
    TESTING,
    PRODUCTION
}
