// Stand-in for the host's HTTP helper: real requests over java.net.HttpURLConnection (the host's own
// proxy settings, certificates and progress reporting are not stood in for).
package com.intellij.util.io;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpRequests {
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private HttpRequests() {
    }

    public static RequestBuilder request(String url) {
        return new RequestBuilderImpl(url, null, null);
    }

    public static RequestBuilder post(String url, String contentType) {
        return new RequestBuilderImpl(url, "POST", contentType);
    }

    public static RequestBuilder put(String url, String contentType) {
        return new RequestBuilderImpl(url, "PUT", contentType);
    }

    /** An open request, handed to a {@link RequestProcessor}. */
    public interface Request {
        String getURL();

        URLConnection getConnection() throws IOException;

        InputStream getInputStream() throws IOException;

        BufferedReader getReader() throws IOException;

        boolean isSuccessful() throws IOException;

        File saveToFile(File file, ProgressIndicator indicator) throws IOException;

        byte[] readBytes(ProgressIndicator indicator) throws IOException;

        String readString(ProgressIndicator indicator) throws IOException;

        default String readString() throws IOException {
            return readString(null);
        }

        void write(String data) throws IOException;

        void write(byte[] data) throws IOException;
    }

    public interface RequestProcessor<T> {
        T process(Request request) throws IOException;
    }

    public interface ConnectionTuner {
        void tune(URLConnection connection) throws IOException;
    }

    /** A response whose status is 400 or more, when the builder throws on such codes. */
    public static class HttpStatusException extends IOException {
        private final int statusCode;

        private final String url;

        public HttpStatusException(String message, int statusCode, String url) {
            super(message);
            this.statusCode = statusCode;
            this.url = url;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getUrl() {
            return url;
        }
    }

    private static final class RequestBuilderImpl extends RequestBuilder {
        private final String url;

        private final String method;

        private final String contentType;

        private int connectTimeout = 10000;

        private int readTimeout = 60000;

        private boolean throwStatusCodeException = true;

        private String userAgent;

        private String accept;

        private ConnectionTuner tuner;

        RequestBuilderImpl(String url, String method, String contentType) {
            this.url = url;
            this.method = method;
            this.contentType = contentType;
        }

        @Override
        public RequestBuilder connectTimeout(int value) {
            connectTimeout = value;
            return this;
        }

        @Override
        public RequestBuilder readTimeout(int value) {
            readTimeout = value;
            return this;
        }

        @Override
        public RequestBuilder useProxy(boolean value) {
            // Ignores the flag, so the connection uses only the JVM's own proxy settings; the
            // host's builder applies its configured proxy when this is true.
            return this;
        }

        @Override
        public RequestBuilder userAgent(String value) {
            userAgent = value;
            return this;
        }

        @Override
        public RequestBuilder productNameAsUserAgent() {
            // Sends the fixed text IDE, whereas the host sends the product's name and version.
            return userAgent("IDE");
        }

        @Override
        public RequestBuilder accept(String value) {
            accept = value;
            return this;
        }

        @Override
        public RequestBuilder tuner(ConnectionTuner value) {
            tuner = value;
            return this;
        }

        @Override
        public RequestBuilder throwStatusCodeException(boolean value) {
            throwStatusCodeException = value;
            return this;
        }

        @Override
        public <T> T connect(RequestProcessor<T> processor) throws IOException {
            RequestImpl request = new RequestImpl();
            try {
                return processor.process(request);
            } finally {
                if (request.connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) request.connection).disconnect();
                }
            }
        }

        private final class RequestImpl implements Request {
            private URLConnection connection;

            @Override
            public String getURL() {
                return url;
            }

            @Override
            public URLConnection getConnection() throws IOException {
                if (connection == null) {
                    connection = new URL(url).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    if (userAgent != null) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    if (accept != null) {
                        connection.setRequestProperty("Accept", accept);
                    }
                    if (method != null && connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).setRequestMethod(method);
                        connection.setDoOutput(true);
                        if (contentType != null) {
                            connection.setRequestProperty("Content-Type", contentType);
                        }
                    }
                    if (tuner != null) {
                        tuner.tune(connection);
                    }
                }
                return connection;
            }

            private void checkStatus() throws IOException {
                URLConnection current = getConnection();
                if (throwStatusCodeException && current instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) current).getResponseCode();
                    if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        throw new HttpStatusException("Request failed with status code " + code, code, url);
                    }
                }
            }

            @Override
            public InputStream getInputStream() throws IOException {
                checkStatus();
                return getConnection().getInputStream();
            }

            @Override
            public BufferedReader getReader() throws IOException {
                return new BufferedReader(new InputStreamReader(getInputStream(), charset()));
            }

            private Charset charset() throws IOException {
                String type = getConnection().getContentType();
                Matcher matcher = CHARSET.matcher(type == null ? "" : type);
                return matcher.find() ? Charset.forName(matcher.group(1).replace("\"", "")) : StandardCharsets.UTF_8;
            }

            @Override
            public boolean isSuccessful() throws IOException {
                URLConnection current = getConnection();
                return !(current instanceof HttpURLConnection)
                    || ((HttpURLConnection) current).getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
            }

            @Override
            public File saveToFile(File file, ProgressIndicator indicator) throws IOException {
                File parent = file.getParentFile();
                if (parent != null) {
                    Files.createDirectories(parent.toPath());
                }
                try (InputStream in = getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return file;
            }

            @Override
            public byte[] readBytes(ProgressIndicator indicator) throws IOException {
                // As in saveToFile, the indicator gets no progress and cancellation is never
                // checked.
                try (InputStream in = getInputStream()) {
                    return in.readAllBytes();
                }
            }

            @Override
            public String readString(ProgressIndicator indicator) throws IOException {
                Charset charset = charset();
                return new String(readBytes(indicator), charset);
            }

            @Override
            public void write(String data) throws IOException {
                write(data.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void write(byte[] data) throws IOException {
                try (OutputStream out = getConnection().getOutputStream()) {
                    out.write(data);
                }
            }
        }
    }
}
