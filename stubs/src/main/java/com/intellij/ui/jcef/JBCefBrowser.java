// Stand-in for the host's JCEF browser: see JBCefBrowserBase (no browser runs; a script plays the page's queries).
package com.intellij.ui.jcef;

public class JBCefBrowser extends JBCefBrowserBase {
    public JBCefBrowser() {
        this((String) null);
    }

    public JBCefBrowser(String url) {
        super(null, url);
    }

    JBCefBrowser(JBCefClient client, String url) {
        super(client, url);
    }

    public static JBCefBrowserBuilder createBuilder() {
        return new JBCefBrowserBuilder();
    }
}
