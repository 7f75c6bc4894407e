/*
 * Plain data holder for app, OS and device details and whether biometrics are enabled.
 */
package com.prirera.analytics

data class RuntimeInfo(
    val appVersion: String,
    val osVersion: String,
    val deviceDetails: String,
    val appName: String,
    val biometricEnabled: Boolean
)
