// Stand-in for the host's JCEF browser builder: keeps the URL and client (rendering options have no effect here).
package com.intellij.ui.jcef;

public class JBCefBrowserBuilder {
    private String url;
    private JBCefClient client;

    public JBCefBrowserBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public JBCefBrowserBuilder setClient(JBCefClient client) {
        this.client = client;
        return this;
    }

    public JBCefBrowserBuilder setOffScreenRendering(boolean offScreenRendering) {
        return this;
    }

    public JBCefBrowser build() {
        return new JBCefBrowser(client, url);
    }

    public JBCefBrowser createBrowser() {
        return build();
    }
}
