/*
 * Sends a serialized analytic body as an HTTPS POST on a background coroutine and logs the parsed
 * reply. writeBody launches a job on a shared IO scope. Inside it, post opens the connection, sets
 * headers, writes the UTF-8 bytes, reads the success or error stream and parses it with Gson into
 * an AnalyticResponse that also carries the raw text. Failures are caught inside the coroutine and
 * reported to the optional logger, so the caller never sees them.
 */
package com.prirera.analytics.write

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.prirera.analytics.AnalyticResponse
import com.prirera.analytics.NetworkConfiguration
import com.prirera.analytics.interfaces.IAnalyticsSystemLogger
import com.prirera.analytics.interfaces.IWriterDataLayer
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection
import kotlin.io.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Sends serialized analytic events over the network
 * @property gson Gson
 * @property logger IAnalyticsSystemLogger?
 * @property scope CoroutineScope
 */
internal class WriterDataLayer(private val logger: IAnalyticsSystemLogger?) : IWriterDataLayer {

    /**
     * The companion holds one Gson and one scope for every instance. The scope's Job is not a
     * SupervisorJob, so each launched block catches its own exceptions; one that escaped would
     * cancel the shared scope for later sends.
     */
    private companion object {
        private val gson: Gson = GsonBuilder().create()
        private val scope = CoroutineScope(Job() + Dispatchers.IO)
    }

    /**
     * Send the json body to the configured URL in the background
     * @param networkConfiguration NetworkConfiguration
     * @param body String
     */
    override fun writeBody(
            networkConfiguration: NetworkConfiguration,
            body: String) {

        // Fire and forget: writeBody returns before the request starts, and sends from separate
        // calls may run in parallel on the IO dispatcher.
        scope.launch {
            try {
                val response = post(networkConfiguration, body)
                logger?.logMessage(response.toString())
            } catch (ex: MalformedURLException) {
                logger?.logException(ex)
            } catch (ex: JsonSyntaxException) {
                logger?.logException(ex)
            } catch (ex: Exception) {
                // Anything else lands here, such as an IOException from the connection or a
                // ClassCastException from the HTTPS cast.
                logger?.logMessageWithException(
                        "unexpected error sending analytic event",
                        ex)
            }
        }
    }

    private fun post(
            networkConfiguration: NetworkConfiguration,
            body: String): AnalyticResponse {
        logger?.logMessage("Preparing to send analytic event to URL: ${networkConfiguration.url} $body")

        // Opens a HTTPS connection with the URL
        val url = URL(networkConfiguration.url)
        val connection = url.openConnection() as HttpsURLConnection
        try {

        // Prepares the request to be sent over the connection
        val postData = body.toByteArray(StandardCharsets.UTF_8)
        // Content-Length counts bytes, not characters: the body "é" is 1 character but 2 UTF-8
        // bytes, so the header says 2.
        val postDataLength = postData.size
        connection.requestMethod = "POST"
        connection.addRequestProperty("Content-Length", postDataLength.toString())
        connection.addRequestProperty("X-Tenant", networkConfiguration.guid)
        connection.addRequestProperty("Authorization", "Bearer ${networkConfiguration.accessToken}")
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // doOutput must be true before outputStream is requested, or the connection will not
        // accept a request body.
        connection.doOutput = true

        // Send the request
        DataOutputStream(connection.outputStream).use { wr ->
            wr.write(postData)
            wr.flush()
        }

        // Reading responseCode completes the request and blocks until the status line arrives.
        val responseCode = (connection.responseCode).also {
            logger?.logMessage("API responded with $it")
        }

        (if (responseCode == HttpURLConnection.HTTP_OK)
            connection.inputStream
        else connection.errorStream).also { inputStream ->
            // Read the response
            val rawResponse = readResponse(inputStream)
            connection.disconnect()
            // The success or error text is parsed into AnalyticResponse, and the raw text is kept
            // on it so the logged response shows both.
            return gson.fromJson(rawResponse,
                    AnalyticResponse::class.java).apply {
                this.rawResponse = rawResponse
            }
        }
        } finally {
            // The finally block releases the connection on every exit, including a failed write or
            // parse.
            connection.disconnect()
        }
    }

    /**
     * Read data from the response
     * @param inputStream InputStream
     * @return String
     */
    private fun readResponse(inputStream: InputStream): String {
        val reader = BufferedReader(
                InputStreamReader(inputStream, StandardCharsets.UTF_8))
        // use closes the reader and the underlying response stream once the text is read.
        return reader.use { it.readText() }
    }
}
