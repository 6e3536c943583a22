/*
 * Picks how the embedded browser loads each request. Only GET is accepted, then the URL decides
 * the handler: host codeless gets a handler serving packed page files, a URL starting with the
 * image address gets one reading project images from disk, and anything else or a malformed URL
 * gets null. A new handler is built each time because each one holds a single request's stream.
 */
package com.huawei.bitfun.uidesigner.handler.request;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.MalformedURLException;
import java.net.URL;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefResourceHandler;
import org.cef.handler.CefResourceRequestHandlerAdapter;
import org.cef.network.CefRequest;

public class CodelessResourceRequestHandler extends CefResourceRequestHandlerAdapter {
    private static final Logger logger = Logger.getInstance(CodelessResourceRequestHandler.class);
    private final Project project;

    /**
     * Instantiates a new Codeless resource request handler.
     *
     * @param project the project
     */
    public CodelessResourceRequestHandler(Project project) {
        this.project = project;
    }

    @Override
    public CefResourceHandler getResourceHandler(CefBrowser browser, CefFrame frame, CefRequest request) {
        /* Accept only GET requests */
        if (!"GET".equals(request.getMethod())) {
            logger.error("Illegal Method.", new String[]{request.getMethod()});
            return null;
        }

        /* Dispatch request according to host_domain or prefix of the URL */
        try {
            String host = new URL(request.getURL()).getHost();
            if ("codeless".equals(host)) {
                return new CodelessResourceHandler();
            } else if (request.getURL().startsWith(URLConstants.IMAGE_ADDRESS)) {
                return new CodelessImageResourceHandler(project);
            }
        } catch (MalformedURLException e) {
            logger.error("Illegal URL.", new String[]{request.getURL()});
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        return "CodelessResourceRequestHandler";
    }
}
