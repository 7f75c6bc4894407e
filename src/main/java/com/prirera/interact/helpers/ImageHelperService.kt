/*
 * Implements IImageHelperService by passing each call to ImageHelper's scaled decode and its
 * orientation-fixing resize.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

class ImageHelperService : IImageHelperService {
    override fun decodeBitmap(context: Context, selectedImage: Uri): Bitmap = ImageHelper.decodeScaledBitmap(context, selectedImage)
    override fun resolveImageUri(context: Context, selectedImage: Uri): Uri = ImageHelper.resizeImageSafely(context, selectedImage)
}
