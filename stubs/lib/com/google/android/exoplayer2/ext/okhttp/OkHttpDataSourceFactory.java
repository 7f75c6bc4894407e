// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2.ext.okhttp), which is not
// served here. The factory makes data sources that fetch through the OkHttp Call.Factory they are
// given (asking for the DataSpec's byte range); the served ExoPlayer does the rest.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds data sources that send each DataSpec as an OkHttp request carrying its headers, byte
 * range and body, and then read the response body within that range's length. Unlike ExoPlayer's
 * factory, it implements only DataSource.Factory, so it keeps no default request properties.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener listener;
    private final CacheControl cacheControl;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener,
                                   CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
    }

    @Override
    public DataSource createDataSource() {
        OkHttpSource source = new OkHttpSource(callFactory, userAgent, cacheControl);
        if (listener != null) source.addTransferListener(listener);
        return source;
    }

    /**
     * This source is a plain BaseDataSource rather than an HttpDataSource. Unlike ExoPlayer's
     * OkHttpDataSource, it offers no setRequestProperty, clearRequestProperty or getResponseCode.
     */
    private static final class OkHttpSource extends BaseDataSource {
        private final Call.Factory callFactory;
        private final String userAgent;
        private final CacheControl cacheControl;
        private Response response;
        private InputStream stream;
        private long bytesToRead;
        private long bytesRead;
        private boolean opened;

        OkHttpSource(Call.Factory callFactory, String userAgent, CacheControl cacheControl) {
            super(true);
            this.callFactory = callFactory;
            this.userAgent = userAgent;
            this.cacheControl = cacheControl;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            if (userAgent != null) request.header("User-Agent", userAgent);
            if (cacheControl != null) request.cacheControl(cacheControl);
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != C.LENGTH_UNSET) range += dataSpec.position + dataSpec.length - 1;
                request.header("Range", range);
            }
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) request.header("Accept-Encoding", "identity");
            RequestBody body = dataSpec.httpBody != null ? RequestBody.create(dataSpec.httpBody)
                    : dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST ? RequestBody.create(new byte[0]) : null;
            request.method(dataSpec.getHttpMethodString(), body);

            try {
                response = callFactory.newCall(request.build()).execute();
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException("Unable to connect", e, dataSpec,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful()) {
                byte[] errorBody = responseBody != null ? responseBody.bytes() : new byte[0];
                Map<String, List<String>> headers = response.headers().toMultimap();
                int code = response.code();
                String message = response.message();
                closeResponse();
                throw new HttpDataSource.InvalidResponseCodeException(code, message, headers, dataSpec, errorBody);
            }
            stream = responseBody.byteStream();
            // A server that ignores the Range header answers 200 with the whole body: skip to position.
            long skip = response.code() == 200 ? dataSpec.position : 0;
            long contentLength = responseBody.contentLength();
            if (dataSpec.length != C.LENGTH_UNSET) {
                bytesToRead = dataSpec.length;
            } else {
                bytesToRead = contentLength != -1 ? contentLength - skip : C.LENGTH_UNSET;
            }
            bytesRead = 0;
            opened = true;
            transferStarted(dataSpec);
            try {
                while (skip > 0) {
                    long skipped = stream.skip(skip);
                    if (skipped <= 0) {
                        if (stream.read() == -1) throw new EOFException();
                        skipped = 1;
                    }
                    skip -= skipped;
                }
            } catch (IOException e) {
                closeResponse();
                throw new HttpDataSource.HttpDataSourceException(e, dataSpec,
                        HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            }
            return bytesToRead;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readLength == 0) return 0;
            if (bytesToRead != C.LENGTH_UNSET) {
                long remaining = bytesToRead - bytesRead;
                if (remaining == 0) return C.RESULT_END_OF_INPUT;
                readLength = (int) Math.min(readLength, remaining);
            }
            int read = stream.read(buffer, offset, readLength);
            if (read == -1) {
                if (bytesToRead != C.LENGTH_UNSET) throw new EOFException();
                return C.RESULT_END_OF_INPUT;
            }
            bytesRead += read;
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return response == null ? null : Uri.parse(response.request().url().toString());
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return response == null ? Collections.emptyMap() : response.headers().toMultimap();
        }

        @Override
        public void close() {
            if (opened) {
                opened = false;
                transferEnded();
            }
            closeResponse();
        }

        private void closeResponse() {
            if (response != null) {
                response.close();
                response = null;
            }
            stream = null;
        }
    }
}
