// Stand-in for the host's browser launcher: no browser runs here; the address is printed and kept
// (newest last), so that a try or a test can see what would have been opened.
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
