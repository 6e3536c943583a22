package com.huawei.bitfun.uidesigner.handler.request;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cef.callback.CefCallback;
import org.cef.misc.IntRef;
import org.cef.misc.StringRef;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;

/**
 * Serves image files from disk for URLs under the image address. It only serves paths inside the
 * project base path. The opened file is kept in a field, so each instance serves a single
 * request.
 */
public class CodelessImageResourceHandler extends CodelessResourceHandler {
    private static final Logger logger = Logger.getInstance(CodelessImageResourceHandler.class);
    private File file;
    private final Project project;

    /**
     * Instantiates a new Codeless image resource handler.
     *
     * @param project the project
     */
    public CodelessImageResourceHandler(Project project) {
        this.project = project;
    }

    @Override
    public boolean processRequest(CefRequest request, CefCallback callback) {
        String urlString = request.getURL();

        /* Get absolute path of file which requested by the client. */
        String pathEncoded = null;
        try {
            URL url = new URL(urlString);
            // Drop the leading slash; the rest is the encoded absolute path. For example,
            // /%2Fhome%2Fa.png gives %2Fhome%2Fa.png, and the ?t= query is not included.
            pathEncoded = url.getPath().substring(1);

        } catch (MalformedURLException e) {
            logger.error("MalformedURL: ", new String[]{urlString});
        }
        if (pathEncoded == null) {
            return false;
        }

        // Decode, then make canonical (resolving "." and ".."), so the ancestor check compares this
        // path with the base path in the same separator form.
        String path = FileUtil.toCanonicalPath(URLDecoder.decode(pathEncoded, StandardCharsets.UTF_8));

        /* If file requested is within the project scope, continue. */
        String basePath = project.getBasePath();
        if (basePath == null) {
            return false;
        }

        basePath = FileUtil.toCanonicalPath(basePath);
        if (!FileUtil.isAncestor(basePath, path, false)) {
            return false;
        }

        /* Open stream for the requested file. */
        file = new File(path);
        callback.Continue();
        if (file.exists() && file.isFile()) {
            try {
                inputStream = Files.newInputStream(file.toPath());
                return true;
            } catch (IOException e) {
                logger.error("Open file failed.", new String[]{path});
            }
        }
        return true;
    }

    @Override
    public void getResponseHeaders(CefResponse response, IntRef responseLength, StringRef redirectUrl) {
        // Reached with no stream when the path was rejected, the file was missing, or opening it
        // failed.
        if (file == null || inputStream == null) {
            response.setStatus(404);
            return;
        }

        response.setMimeType(URLConnection.guessContentTypeFromName(file.getName()));
        try {
            // A length above Integer.MAX_VALUE cannot be reported, so such a file is answered with
            // 404.
            responseLength.set(Math.toIntExact(file.length()));
        } catch (ArithmeticException e) {
            response.setStatus(404);
            return;
        }
        response.setStatus(200);
    }

    @Override
    public String toString() {
        return "CodelessImageResourceHandler";
    }
}
