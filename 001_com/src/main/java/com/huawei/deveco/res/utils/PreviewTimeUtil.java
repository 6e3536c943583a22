package com.huawei.deveco.res.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

/**
 * How long the visualised view of a config file is shown: started when the view is shown, logged when it is hidden
 * or closed.
 */
public final class PreviewTimeUtil {
    private static final Logger LOGGER = LogLabelUtil.getLogger(PreviewTimeUtil.class);

    private static long startTime;

    private PreviewTimeUtil() {
    }

    public static synchronized void startTime(long time) {
        startTime = time;
    }

    /**
     * Logs the time since the last start; a stop without a start since the last stop logs nothing.
     */
    public static synchronized void stopTime(long time) {
        if (startTime > 0) {
            LOGGER.info(String.format(Locale.ENGLISH, "visualized view shown for %d ms", time - startTime));
            startTime = 0;
        }
    }
}
