package com.huawei.deveco.projectmgmt.agc.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Helpers of the cloud-development dialogs: time stamps as shown, and row orders.
 */
public final class CommonUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private CommonUtils() {
    }

    /**
     * A time stamp as the dialogs show it, in local time.
     *
     * @param timestamp the time stamp
     * @return e.g. "2024-05-01 13:45:10"
     */
    public static String timeStampToString(Timestamp timestamp) {
        return new SimpleDateFormat(TIME_FORMAT).format(timestamp);
    }

    /**
     * Reverses an array in place (selected rows, so that they are removed from the last).
     *
     * @param values the array
     */
    public static void reverse(int[] values) {
        for (int i = 0, j = values.length - 1; i < j; i++, j--) {
            int value = values[i];
            values[i] = values[j];
            values[j] = value;
        }
    }
}
