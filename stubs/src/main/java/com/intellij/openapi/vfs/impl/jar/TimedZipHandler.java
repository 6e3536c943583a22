/*
 * Stand-in for the IDE's TimedZipHandler (a zip handler that closes the file when idle): the core's zip handler.
 */
package com.intellij.openapi.vfs.impl.jar;

import com.intellij.openapi.vfs.impl.ZipHandler;

public class TimedZipHandler extends ZipHandler {
    public TimedZipHandler(String path) {
        super(path);
    }
}
