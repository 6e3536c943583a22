/*
 * Serves files packed on the classpath under the grapesjs folder to the embedded browser.
 * processRequest maps the request URL's path into that folder, opens a connection and keeps its
 * stream in fields. getResponseHeaders then reports type, length and status from that connection,
 * and readResponse copies the stream out in chunks until none is left. The stream field is
 * protected so a subclass can fill it another way and reuse the reading and cancel steps. Each
 * instance holds one request's state, so it serves a single request in that call order.
 */
package com.huawei.bitfun.uidesigner.handler.request;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.cef.callback.CefCallback;
import org.cef.handler.CefResourceHandlerAdapter;
import org.cef.misc.IntRef;
import org.cef.misc.StringRef;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;

/**
 * Class represent a request for the CodelessUI web.
 */
public class CodelessResourceHandler extends CefResourceHandlerAdapter {
    private static final Logger logger = Logger.getInstance(CodelessResourceHandler.class);
    protected InputStream inputStream;
    private URLConnection connection;

    private URL getResourceURL(String url) throws MalformedURLException {
        URL originURL = new URL(url);
        return this.getClass().getClassLoader().getResource("grapesjs" + originURL.getPath());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean processRequest(CefRequest request, CefCallback callback) {
        String requestUrl = request.getURL();

        try {
            URL resourceUrl = getResourceURL(requestUrl);
            if (resourceUrl == null) {
                logger.warn("Failed to load resource " + requestUrl);
                return false;
            }

            // A missing resource or an open failure returns false to decline the request, leaving
            // inputStream null, which getResponseHeaders turns into a 404.
            connection = resourceUrl.openConnection();
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            logger.warn("Failed to load resource " + requestUrl);
            return false;
        }

        // Continue tells CEF the response is ready, so it moves on to getResponseHeaders and
        // readResponse.
        callback.Continue();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getResponseHeaders(CefResponse response, IntRef responseLength, StringRef redirectUrl) {
        if (inputStream == null) {
            response.setStatus(404);
            return;
        }

        response.setMimeType(URLConnection.guessContentTypeFromName(connection.getURL().getPath()));
        // URLConnection gives -1 when the length is unknown, which is passed on as is.
        responseLength.set(connection.getContentLength());
        response.setStatus(200);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readResponse(byte[] dataOut, int bytesToRead, IntRef bytesRead, CefCallback callback) {
        try {
            // Zero available bytes is taken as the end of data: the stream is closed and false
            // ends the response. Otherwise at most bytesToRead bytes are copied, e.g. 10000
            // available and 4096 asked gives up to 4096, and bytesRead holds the actual count.
            int availableSize = inputStream.available();
            if (availableSize > 0) {
                int maxBytesToRead = Math.min(availableSize, bytesToRead);
                int actualBytesRead = inputStream.read(dataOut, 0, maxBytesToRead);
                bytesRead.set(actualBytesRead);
                return true;
            } else {
                inputStream.close();
                return false;
            }
        } catch (IOException e) {
            logger.error("Failed to read response");
            // On a read error, zero bytes are reported and the stream is closed before the
            // response is ended.
            bytesRead.set(0);
            IOUtil.closeSafe(logger, inputStream);
            return false;
        }
    }

    @Override
    public void cancel() {
        IOUtil.closeSafe(logger, inputStream);
    }

    @Override
    public String toString() {
        return "CodelessResourceHandler";
    }
}
