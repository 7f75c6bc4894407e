package com.prirera.interact.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.interfaces.IContextService
import java.io.File

/**
 * Create a [FileProvider] [Uri] for a file with this [Context].
 *
 * @param file The file to create the [Uri] for.
 * @return The [Uri] for the provided file.
 */
fun Context.toFileProviderUri(file: File): Uri {
    return FileProvider.getUriForFile(
            this,
            "${this.packageName}.provider",
            file)
}

val Context.hasCameraAndStoragePermissions : Boolean
    get() = PermissionsHelper.hasCameraAndStoragePermissions(this)

val Context.hasReadStoragePermission : Boolean
    get() = PermissionsHelper.hasReadStoragePermission(this)

val Context.hasStoragePermissions : Boolean
    get() = PermissionsHelper.hasStoragePermissions(this)

val Context.hasMediaPermissions : Boolean
    get() = PermissionsHelper.hasMediaPermissions(this)

fun Context.startActivityMaybeNewTask(intent: Intent){
 if (this === ServiceLocator.instance.require<IContextService>().appContext) {
     //If using context from Application
     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
 }
 startActivity(intent)
}
