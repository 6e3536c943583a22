// Stand-in for the platform's URL value: a URL in its encoded external form.
package com.intellij.util;

public interface Url {
    /** The encoded external form, such as file:///a/b.js. */
    @Override
    String toString();
}
