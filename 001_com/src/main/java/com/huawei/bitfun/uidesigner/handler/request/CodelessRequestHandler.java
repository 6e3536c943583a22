package com.huawei.bitfun.uidesigner.handler.request;

import com.intellij.openapi.project.Project;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefRequestHandlerAdapter;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;

/**
 * Request handler of the designer's browser: every request goes to the designer's resource
 * request handler, which serves the page and the project's images.
 */
public class CodelessRequestHandler extends CefRequestHandlerAdapter {
    private final Project project;

    public CodelessRequestHandler(Project project) {
        this.project = project;
    }

    @Override
    public CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request,
            boolean isNavigation, boolean isDownload, String requestInitiator, BoolRef disableDefaultHandling) {
        return new CodelessResourceRequestHandler(project);
    }
}
