package com.prirera.interact.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.google.common.io.Files
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

/**
 * Stateless helpers for file names, mime types, sizes and paths. Mime lookups go through the
 * platform MimeTypeMap, so results depend on that table. Extension checks accept "jpg" or ".jpg",
 * and a null extension never matches.
 */
object FilesHelper {

    const val APPLICATION_TYPE: String = "application/"
    const val AUDIO_TYPE: String = "audio/"
    const val IMAGE_TYPE: String = "image/"
    const val TEXT_TYPE: String = "text/"
    const val VIDEO_TYPE: String = "video/"

    /**
     * Same value as the standard OpenableColumns.DISPLAY_NAME column, which content providers use
     * for a file's user-visible name.
     */
    const val PROVIDER_COLUMN_NAME: String = "_display_name"

    /**
     * Get the file extension from a file name (string). Only the last extension component is returned (eg "gz" for "archive.tar.gz")
     *
     * @param fileNameAndExtension The file name string
     * @return The file extension without its leading dot (eg "jpg"), or an empty string if there is none
     */
    @JvmStatic
    fun getFileExtension(fileNameAndExtension: String?): String = Files.getFileExtension(fileNameAndExtension ?: "")

    /**
     * Get a file's mime type form its URI
     *
     * @param context The application's context
     * @param uri     The file's URI
     * @return The file's mime type, or null if not found
     */
    @JvmStatic
    fun getMimeTypeFromUri(context: Context, uri: Uri?): String? = getMimeTypeFromFileName(getFileNameFromUri(context, uri))

    /**
     * Evaluate if a given file extension is for an image file or not
     *
     * @param extension The file extension (eg ".jpg")
     * @return True if the file type is for an image, false otherwise
     */
    @JvmStatic
    fun isImageExtension(extension: String?): Boolean = isImageMimeType(getMimeType(extension))

    /**
     * Evaluate if a given file extension is for a non-SVG image file or not
     *
     * @param extension The file extension (eg ".jpg")
     * @return True if the file type is for a non-SVG image, false otherwise
     */
    fun isNonSvgImageExtension(extension: String?): Boolean {

        if (null == extension) return false

        // Needed because "svg" maps to an "image/" mime type. The match is a case-insensitive
        // substring test on the raw extension, so ".SVG" and "svgz" are both excluded.
        return isImageExtension(extension) && !extension.lowercase(Locale.ENGLISH).contains("svg")
    }

    /**
     * Evaluate if a given file extension is for a video file or not
     *
     * @param extension The file extension (eg ".mkv")
     * @return True if the file type is for a video, false otherwise
     */
    fun isVideoExtension(extension: String?): Boolean = isVideoMimeType(getMimeType(extension))

    /**
     * Evaluate if a given file extension is for an audio file or not
     *
     * @param extension The file extension (eg ".3gp")
     * @return True if the file type is for an audio, false otherwise
     */
    fun isAudioExtension(extension: String?): Boolean = isAudioMimeType(getMimeType(extension))

    /**
     * Evaluate if a given file extension is for a calendar file or not
     *
     * @param extension The file extension (eg ".ics")
     * @return True if the file type is a calendar file, false otherwise
     */
    fun isCalendarExtension(extension: String?): Boolean = "text/calendar" == getMimeType(extension)

    /**
     * Evaluate if a given file extension is for a spreadsheet file or not
     *
     * @param extension The file extension (eg ".xlsx")
     * @return True if the file type is for a spreadsheet file, false otherwise
     */
    fun isSpreadsheetExtension(extension: String?): Boolean {

        val mime = getMimeType(extension)

        return "application/vnd.ms-excel" == mime
                || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" == mime
    }

    /**
     * Evaluate if a given file extension is for a word processing file or not
     *
     * @param extension The file extension (eg ".docx")
     * @return True if the file type is for a word processing file, false otherwise
     */
    fun isWordExtension(extension: String?): Boolean {

        val mime = getMimeType(extension)

        return "application/msword" == mime
                || "application/vnd.openxmlformats-officedocument.wordprocessingml.document" == mime
    }

    /**
     * Evaluate if a given file extension is for a PowerPoint file or not
     *
     * @param extension The file extension (eg ".pptx")
     * @return True if the file type is for a PowerPoint file, false otherwise
     */
    fun isPowerPointExtension(extension: String?): Boolean {

        val mime = getMimeType(extension)

        return "application/vnd.ms-powerpoint" == mime
                || "application/vnd.openxmlformats-officedocument.presentationml.presentation" == mime
    }

    /**
     * Evaluate if a given file extension is for an archive file or not
     *
     * @param extension The file extension (eg ".zip", ".rar", ".7z", etc... )
     * @return True if the file type is for an archive file, false otherwise
     */
    fun isArchiveExtension(extension: String?): Boolean {

        val mime = getMimeType(extension)

        // The fallback applies only when MimeTypeMap knows no type. It compares the input with one
        // leading dot dropped, ignoring case.
        return if (null == mime) "7z" == extension?.lowercase(Locale.ENGLISH)?.removePrefix(".")
        else "application/zip" == mime
                || "application/rar" == mime
                || "application/x-rar-compressed" == mime
                || "application/x-7z-compressed" == mime
    }

    /**
     * Evalute if a given file extension is for an HTML file or not
     *
     * @param extension The file extension (eg ".html")
     * @return True if the file type is for an HTML file, false otherwise
     */
    fun isHtmlExtension(extension: String?): Boolean = "text/html" == getMimeType(extension)

    /**
     * Evalute if a given file extension is for a PDF file or not
     *
     * @param extension The file extension (eg ".pdf")
     * @return True if the file type is for a PDF file, false otherwise
     */
    fun isPdfExtension(extension: String?): Boolean = "application/pdf" == getMimeType(extension)

    /**
     * Get a URI's file name (including it's extension)
     *
     * @param context  The application's context
     * @param fileUri  The URI of the file
     * @return The name (and extension) of the file, or an empty string if none is found
     */
    fun getFileNameFromUri(context: Context, fileUri: Uri?): String {

        // Resolve fileUri to filename
        var result: String? = null

        if (fileUri != null && "content" == fileUri.scheme) {

            // File URI is of "content://" form

            val cursor = MAMContentResolverManagement.query(context.contentResolver, fileUri, null, null, null, null)
            // Any provider failure is swallowed so the path fallback below still runs.
            try {
                cursor?.use {
                    if (it.moveToFirst()) {

                        // getColumnIndex gives -1 when the provider lacks the column, and
                        // getString may then throw (caught below). A null value also leads to the
                        // path fallback.
                        result = it.getString(it.getColumnIndex(PROVIDER_COLUMN_NAME))
                    }
                }
            } catch (e: Exception) {
                // Provider lookup failed, fall back to the URI's path below
            } finally {
                cursor?.close()
            }
        }
        // Reached for non-content URIs, for an empty cursor, and when the provider lookup failed
        // or gave null.
        if (null == result) {

            // Still no result... Try with file path

            result = fileUri?.path
            if (null != result) {

                // Keeps the last path segment, eg "/storage/emulated/0/Download/a.pdf" gives
                // "a.pdf". For a content URI this may be an id rather than a real name.
                val cut = result!!.lastIndexOf(File.separator)
                if (cut != -1) {

                    result = result!!.substring(cut + 1)
                }
            }
        }

        // A null URI yields "".
        return result ?: ""
    }

    /**
     * Get a file's size from its path
     *
     * @param path The file's path
     * @return The size in bytes of the file at the given path, or 0 if it doesn't exist
     */
    fun getFileSize(path: String): Long {

        var fileSize: Long = 0

        // An empty path or a missing file both give 0.
        if (path.isNotEmpty()) {

            val f = File(path)
            if (f.exists()) {

                fileSize = f.length()
            }
        }

        return fileSize
    }

    /**
     * Format a file size with the inclusion of file size unit (eg 1.24 MB)
     *
     * @param fileSize The size to format in bytes
     * @return "0" for 0 or less, or a string representing the file size with units
     */
    fun formatFileSize(fileSize: Long): String {

        // Returning before the service lookup means sizes of 0 or less need no IContextService.
        if (fileSize <= 0) return "0"

        // Requires IContextService to be registered. The app context supplies the locale used for
        // units.
        val services = ServiceLocator.instance.require(IContextService::class.java)

        return Formatter.formatFileSize(services.appContext, fileSize)
    }

    /**
     * Format a file size with the inclusion of file size unit, in short form (eg 1.2 MB)
     *
     * @param fileSize The size to format in bytes
     * @return "0" for 0 or less, or a string representing the file size with units
     */
    fun formatShortFileSize(fileSize: Long): String {

        if (fileSize <= 0) return "0"

        val services = ServiceLocator.instance.require(IContextService::class.java)

        return Formatter.formatShortFileSize(services.appContext, fileSize)
    }

    /**
     * Evaluate if a path uses the "file://" scheme
     *
     * @param path The path to evaluate
     * @return True if the path starts with "file://" (case insensitive), false otherwise
     */
    fun isFileUri(path: String): Boolean {

        // Locale.ENGLISH keeps lower-casing stable in locales with special casing rules, eg
        // Turkish dotted I. Only the prefix is checked.
        return path.lowercase(Locale.ENGLISH).startsWith("file://")
    }

    /**
     * Evaluate if a file represented by the given mime type is of an application or not
     *
     * @param mimeType The file's mime type (eg "application/mime-type-here")
     * @return True if the estimated type is matched, false otherwise
     */
    fun isApplicationMimeType(mimeType: String?): Boolean {

        // A null mime type gives false. The same rule holds for the sibling checks.
        return mimeType?.lowercase(Locale.ENGLISH)?.startsWith(APPLICATION_TYPE) ?: false
    }

    /**
     * Evaluate if a file represented by the given mime type is of audio or not
     *
     * @param mimeType The file's mime type (eg "audio/mime-type-here")
     * @return True if the estimated type is matched, false otherwise
     */
    fun isAudioMimeType(mimeType: String?): Boolean {

        return mimeType?.lowercase(Locale.ENGLISH)?.startsWith(AUDIO_TYPE) ?: false
    }

    /**
     * Evaluate if a file represented by the given mime type is of image or not
     *
     * @param mimeType The file's mime type (eg "image/mime-type-here")
     * @return True if the estimated type is matched, false otherwise
     */
    fun isImageMimeType(mimeType: String?): Boolean {

        return mimeType?.lowercase(Locale.ENGLISH)?.startsWith(IMAGE_TYPE) ?: false
    }

    /**
     * Evaluate if a file represented by the given mime type is of text or not
     *
     * @param mimeType The file's mime type (eg "text/mime-type-here")
     * @return True if the estimated type is matched, false otherwise
     */
    fun isTextMimeType(mimeType: String?): Boolean {

        return mimeType?.lowercase(Locale.ENGLISH)?.startsWith(TEXT_TYPE) ?: false
    }

    /**
     * Evaluate if a file represented by the given mime type is of video or not
     *
     * @param mimeType The file's mime type (eg "video/mime-type-here")
     * @return True if the estimated type is matched, false otherwise
     */
    fun isVideoMimeType(mimeType: String?): Boolean {

        return mimeType?.lowercase(Locale.ENGLISH)?.startsWith(VIDEO_TYPE) ?: false
    }

    /**
     * Get the mime type from a given file extension (eg ".png" or "png")
     *
     * @param fileExtensionInput The desired file extension (eg ".png" or "png")
     * @return The mime type (eg "image/png"), or null if the file type can't be mapped
     */
    fun getMimeType(fileExtensionInput: String?): String? {

        if (null == fileExtensionInput) return null

        // If the input starts with a ".", remove it
        var input = fileExtensionInput

        // Only one leading dot is stripped, so "png" and ".png" map alike. MimeTypeMap expects a
        // bare lower-case extension.
        if (input.startsWith(".")) {

            input = input.substring(1)
        }

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(input.lowercase(Locale.ENGLISH))
    }

    /**
     * Get the mime type from a given file name + extension
     *
     * @param fileNameWithExtension The file's name + extension (eg "filename.png")
     * @return The mime type (eg "image/png"), or null if the file type can't be mapped
     */
    fun getMimeTypeFromFileName(fileNameWithExtension: String?): String? {

        if (null == fileNameWithExtension) return null

        // Only the text after the last dot is used, eg "a.tar.gz" looks up "gz".
        return getMimeType(getFileExtension(fileNameWithExtension))
    }

    /**
     * Get a unique file path from a file name + extension
     *
     * @param folderPath  The path to the folder (eg /sdcard/WhereToPutFile)
     * @param nameAndExt  The desired file name + extension (eg photo.jpg)
     * @return A unique file path that does not exist yet in the given folder
     */
    fun getUniqueFilePath(folderPath: String, nameAndExt: String): String {

        var file = File(folderPath, nameAndExt)

        // A free name is returned unchanged, with no suffix.
        if (!file.exists()) return file.absolutePath

        var name = nameAndExt
        var extension = ""

        // Split file name and extension
        val dotIndex = nameAndExt.lastIndexOf(".")
        // "dotIndex > 0" treats a leading-dot name such as ".nomedia" as all name, so it becomes
        // ".nomedia(1)".
        if (dotIndex > 0) {

            name = nameAndExt.substring(0, dotIndex)
            extension = nameAndExt.substring(dotIndex)
        }

        var index = 1
        // Suffixes count up from 1: "photo.jpg" tries "photo(1).jpg", then "photo(2).jpg", and so
        // on. Existence is checked, nothing is created.
        while (index < Int.MAX_VALUE) {

            file = File(folderPath, "$name($index)$extension")
            if (!file.exists()) return file.absolutePath

            index++
        }

        return file.absolutePath
    }

    /**
     * Get a unique file name + extension inside the downloads folder (relative to the downloads folder)
     *
     * @param nameAndExt The desired file name + extension (eg photo.jpg)
     * @return The unique file name + extension, relative to the downloads folder
     */
    fun getDownloadsPath(nameAndExt: String): String {

        // Downloads folder under the primary external storage root.
        val rootStorage = Environment.getExternalStorageDirectory().path
        val downloadFolderPath = rootStorage + File.separator + Environment.DIRECTORY_DOWNLOADS

        // Strips the folder prefix plus one separator, eg ".../Download/photo(1).jpg" gives
        // "photo(1).jpg".
        return getUniqueFilePath(downloadFolderPath, nameAndExt).substring(downloadFolderPath.length + File.separator.length)
    }

    /**
     * Delete a file at the specified path (if it exists)
     *
     * @param path The file's path
     */
    fun deleteFile(path: String?) {

        // Null or empty paths are ignored. The result of delete() is ignored, so a failed delete
        // is silent.
        if (path.isNullOrEmpty()) return

        val fileToDelete = File(path)
        if (fileToDelete.exists()) {

            fileToDelete.delete()
        }
    }

    /**
     * Copies an input stream to an output stream
     *
     * @param inputStream  The input stream containing the source content to copy
     * @param outputStream The output stream on where to copy the source content
     * @return The number copied bytes
     * @throws IOException If reading or writing fails
     */
    fun copyStream(inputStream: InputStream, outputStream: OutputStream): Long {

        // Reads in 4 KB chunks until read() returns -1. Neither stream is closed or flushed here;
        // the caller owns both. The total is a Long so copies over 2 GB count correctly.
        val buffer = ByteArray(4096)
        var bytesRead = inputStream.read(buffer)
        var totalBytes: Long = 0

        while (-1 != bytesRead) {

            outputStream.write(buffer, 0, bytesRead)
            totalBytes += bytesRead
            bytesRead = inputStream.read(buffer)
        }

        return totalBytes
    }

    /**
     * Delete the given file or folder. Given folders will get all their contents deleted in the process
     *
     * @param target The file or folder to delete
     * @throws FileNotFoundException if the given file or folder can't be deleted
     */
    @Throws(IOException::class)
    fun deleteRecursively(target: File) {

        // Children go first because File.delete() fails on a non-empty directory. A null
        // listFiles() skips the children, so the directory delete then fails and throws.
        if (target.isDirectory) {

            target.listFiles()?.forEach {
                deleteRecursively(it)
            }
        }

        // The first failure stops the walk. Anything already deleted stays deleted.
        if (!target.delete()) {

            throw FileNotFoundException("Unable to delete: $target")
        }
    }

    /**
     * Get the available space in the secondary external storage if it exists, otherwise in the primary one
     *
     * @param context The application's context
     * @return The usable space of the secondary external storage if any, else of the primary storage
     */
    @SuppressLint("UsableSpace")
    fun getAvailableSpace(context: Context): Long {

        // Prefer the secondary storage when it is present

        val storages = ContextCompat.getExternalFilesDirs(context, null)

        // Index 0 of getExternalFilesDirs is primary storage. Later entries are secondary and may
        // be null when unmounted; only index 1 is considered.
        return if (storages.size > 1 && null != storages[1]) storages[1].usableSpace else storages[0].usableSpace
    }
}
