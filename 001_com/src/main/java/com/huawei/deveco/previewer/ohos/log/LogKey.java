package com.huawei.deveco.previewer.ohos.log;

import com.intellij.openapi.util.Key;

/**
 * Levels of previewer log lines, as the output keys the log filter model and the console use.
 */
public final class LogKey {
    public static final Key<String> DEBUG = Key.create("previewer.log.debug");

    public static final Key<String> INFO = Key.create("previewer.log.info");

    public static final Key<String> WARNING = Key.create("previewer.log.warning");

    public static final Key<String> ERROR = Key.create("previewer.log.error");

    private LogKey() {
    }
}
