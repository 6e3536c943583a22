package com.huawei.deveco.xraydebug.ohos.util;

import java.util.List;

/**
 * String util
 */
public class StringUtil {
    public static final int LIST_SIZE = 38;

    public static final String EMPTY_STR = "";

    /**
     * join for array
     * @param array the collection of object
     * @param separator the separator string
     * @return joined string
     */
    public static String join(List<String> array, String separator) {
        String basicSeparator = separator;
        // A null separator joins the elements with nothing between them.
        if (basicSeparator == null) {
            basicSeparator = StringUtil.EMPTY_STR;
        }
        int arraySize = array.size();
        // Capacity is estimated from the first element only, e.g. ["ab","c"] with "," gives
        // (2+1)*2 = 6 for "ab,c". An empty list gives "".
        int bufSize = (arraySize == 0 ? 0 : (array.get(0).length() + basicSeparator.length()) * arraySize);
        StringBuilder buf = new StringBuilder(bufSize);
        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(basicSeparator);
            }
            buf.append(array.get(i));
        }
        return buf.toString();
    }
}
