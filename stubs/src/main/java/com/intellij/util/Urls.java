// Stand-in for the platform's URL factory: URLs kept in their encoded external form; local paths become file URLs.
package com.intellij.util;

public final class Urls {
    private Urls() {
    }

    public static Url newFromEncoded(String url) {
        // a file URL's path starts at its third slash, however many the text has (file:////tmp/a is file:///tmp/a)
        return new UrlImpl(url.startsWith("file:/") ? url.replaceFirst("^file:/+", "file:///") : url);
    }

    /** A file URL of a local path (separators made '/'). */
    public static Url newLocalFileUrl(String path) {
        String independent = path.replace('\\', '/');
        return new UrlImpl("file://" + (independent.startsWith("/") ? "" : "/") + independent);
    }

    private static final class UrlImpl implements Url {
        private final String external;

        private UrlImpl(String external) {
            this.external = external;
        }

        @Override
        public String toString() {
            return external;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof UrlImpl && external.equals(((UrlImpl) other).external);
        }

        @Override
        public int hashCode() {
            return external.hashCode();
        }
    }
}
