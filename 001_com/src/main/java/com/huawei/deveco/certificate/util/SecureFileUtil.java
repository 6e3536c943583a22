package com.huawei.deveco.certificate.util;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class SecureFileUtil {
    private SecureFileUtil() {

    }

    /**
     * 此方法用于判断文件,或者文件的父目录是否存在
     *
     * @param filePath 需要判断的文件
     * @param isParent 是否需要判断文件父目录
     * @return 判断结果
     */
    public static boolean fileExist(String filePath, boolean isParent) {
        try {
            // Null, empty, or any path containing ".." after URL-decoding counts as absent.
            if (!filePathIsValid(filePath)) {
                return false;
            }
            if (isParent) {
                final File fileParent = new File(filePath).getParentFile();
                // A bare name such as "a.txt" has no parent, so isParent yields false.
                if (fileParent == null) {
                    return false;
                }
                return fileParent.getCanonicalFile().exists();
            }

            return new File(filePath).getCanonicalFile().exists();
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean filePathIsValid(String filePath) {
        if (filePath != null && !filePath.equals("")) {
            // Decoding first makes "%2E%2E" count as "..". A path with a malformed escape like
            // "%zz" is checked as written.
            String decodeFilePath = filePath;
            try {
                decodeFilePath = URLDecoder.decode(filePath, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // A name such as "50%off" is no escape, so it stays as typed.
            }
            return !decodeFilePath.contains("..");
        }
        return false;
    }
}
