// Stand-in for the host's browser launcher: no browser runs here; the address is printed and kept
// (newest last), so that a try or a test can see what would have been opened. A page on this machine
// is loaded as the user's browser does (on its own thread), following its redirects, e.g. the sign-in
// page's back to the plug-in's local receiver; the account service's sign-in page (/login) is first
// given the start's account stand-in (local.account.LocalAccountServer) where nothing answers. The input's
// `browser = close` closes the next page loaded before it goes on.
package com.intellij.ide;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BrowserUtil {
    private static final List<String> OPENED = new CopyOnWriteArrayList<>();

    private BrowserUtil() {
    }

    public static void browse(String url) {
        OPENED.add(url);
        System.out.println("[browser] " + url);
        if (url.matches("http://(localhost|127\\.0\\.0\\.1)[:/].*")) {
            Thread load = new Thread(() -> load(url), "browser");
            load.setDaemon(true);
            load.start();
        }
    }

    private static void load(String url) {
        try {
            URI uri = URI.create(url);
            if ("/login".equals(uri.getPath())) {
                local.account.LocalAccountServer.startIfFree(uri.getPort());
            }
            java.net.HttpURLConnection page = (java.net.HttpURLConnection) uri.toURL().openConnection();
            // the input's `browser = close`: the user closes the page shown, going on in it no further (on the sign-in
            // page: does not sign in), once
            boolean close = com.intellij.idea.UserInput.takeValue("browser", "close"::equals) != null;
            page.setInstanceFollowRedirects(!close);
            System.out.println("[browser] " + (close ? "closed " : "loaded ") + page.getResponseCode() + " " + page.getURL());
            page.disconnect();
        } catch (java.io.IOException | IllegalArgumentException e) {
            System.out.println("[browser] no answer from " + url + ": " + e.getMessage());
        }
    }

    public static void browse(URL url) {
        browse(url.toExternalForm());
    }

    public static void browse(URI uri) {
        browse(uri.toString());
    }

    public static void browse(File file) {
        browse(file.toURI());
    }

    public static void open(String path) {
        browse(path);
    }

    /** The addresses opened so far. */
    public static List<String> opened() {
        return OPENED;
    }
}
