/*
 * Checks and requests runtime permissions for biometrics, camera, audio and external storage
 * through the AndroidX compat helpers. Each has-method returns true only when every listed
 * permission is currently granted. Each request method asks for the same group under a fixed
 * request code: 100 for camera and storage, 101 for storage, 102 for read storage and 103 for
 * media. The activity's permission-result callback uses that code to tell the requests apart, and
 * allGranted checks the results array it receives. Requesting returns nothing; the outcome arrives
 * later in that callback.
 */
package com.prirera.interact.helpers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsHelper {

    fun hasBiometricPermission(context: Context): Boolean {
        // Ignore the biometric permission for android versions pre-28
        if (Build.VERSION.SDK_INT < 28) { return true }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The conditions are joined with &&, so evaluation stops at the first permission that is not
     * granted.
     */
    fun hasCameraAndStoragePermissions(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }

    fun hasReadStoragePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun hasStoragePermissions(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }

    fun hasMediaPermissions(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    }

    fun requestCameraAndStoragePermissions(activity: Activity) {
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                100)

    }

    fun requestReadStoragePermission(activity: Activity) {
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                102
        )
    }

    fun requestStoragePermissions(activity: Activity) {
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                101)
    }

    /**
     * This lists CAMERA before RECORD_AUDIO, while hasMediaPermissions checks them the other way
     * round. The order of grantResults follows this array.
     */
    fun requestMediaPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                103)
    }

    fun allGranted(grantResults: IntArray): Boolean {
        // The platform delivers an empty array when the request interaction is interrupted. all()
        // alone would return true for it, so the isNotEmpty check makes that case count as not
        // granted.
        return grantResults.isNotEmpty() && grantResults.all {
            it == PackageManager.PERMISSION_GRANTED
        }
    }
}
