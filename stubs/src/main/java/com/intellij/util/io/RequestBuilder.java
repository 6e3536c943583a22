// Stand-in for the host's HTTP request builder: set up the request, then connect; see HttpRequests.
package com.intellij.util.io;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public abstract class RequestBuilder {
    public abstract RequestBuilder connectTimeout(int value);

    public abstract RequestBuilder readTimeout(int value);

    public abstract RequestBuilder useProxy(boolean value);

    public abstract RequestBuilder userAgent(String userAgent);

    public abstract RequestBuilder productNameAsUserAgent();

    public abstract RequestBuilder accept(String mimeType);

    public abstract RequestBuilder tuner(HttpRequests.ConnectionTuner tuner);

    public abstract RequestBuilder throwStatusCodeException(boolean shouldThrow);

    public abstract <T> T connect(HttpRequests.RequestProcessor<T> processor) throws IOException;

    /** Connects and returns the response code (0 for a connection that is not HTTP). */
    public int tryConnect() throws IOException {
        return connect(request -> {
            URLConnection connection = request.getConnection();
            return connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 0;
        });
    }

    public File saveToFile(File file, ProgressIndicator indicator) throws IOException {
        return connect(request -> request.saveToFile(file, indicator));
    }

    public String readString(ProgressIndicator indicator) throws IOException {
        return connect(request -> request.readString(indicator));
    }

    public String readString() throws IOException {
        return readString(null);
    }

    public byte[] readBytes(ProgressIndicator indicator) throws IOException {
        return connect(request -> request.readBytes(indicator));
    }
}
