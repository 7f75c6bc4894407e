/*
 * Declares decoding a bitmap from an image URI and resolving that URI, each given a Context.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

interface IImageHelperService {
    fun decodeBitmap(context: Context, selectedImage: Uri): Bitmap
    fun resolveImageUri(context: Context, selectedImage: Uri): Uri
}
