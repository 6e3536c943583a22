package com.huawei.deveco.projectmgmt.ohos.utils;

import java.io.IOException;
import java.util.Locale;

/**
 * Guards an archive's extraction against archive bombs: counts the entries and the bytes written,
 * over the whole archive, and fails once either passes its limit.
 */
public class ZipVerifier {
    private static final int MAX_ZIP_ENTRY_NUM = 100000;

    /**
     * 20 GiB.
     */
    private static final long MAX_ZIP_SIZE = 20 * 1024L * 1024L * 1024L;

    private int num;
    private long size;

    public void incAndCheckNum() throws IOException {
        num++;
        if (num > MAX_ZIP_ENTRY_NUM) {
            throw new IOException("Zip entry is too many, exceed max " + MAX_ZIP_ENTRY_NUM);
        }
    }

    public void incAndCheckSize(long chunkSize) throws IOException {
        size += chunkSize;
        if (size > MAX_ZIP_SIZE) {
            throw new IOException(String.format(Locale.ENGLISH, "Zip size is too big, exceed %s bytes", MAX_ZIP_SIZE));
        }
    }
}
