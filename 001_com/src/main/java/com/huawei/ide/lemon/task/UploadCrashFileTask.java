/*
 * Waits 30 seconds, then goes through the regular files in the "failed" folder under the user home
 * and retries uploading each one through TraceCrashFileUtils. A file modified within the last
 * seven days is parsed from its underscore-separated name into a CrashBean and sent again. An
 * older file is deleted instead. The folder is created when absent, so a first pass simply finds
 * nothing to send.
 */
package com.huawei.ide.lemon.task;

import com.huawei.ide.lemon.bean.CrashBean;
import com.huawei.ide.lemon.utils.TraceCrashFileUtils;
import com.huawei.ide.trace.util.FileUtils;
import com.huawei.ide.trace.util.TraceFileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.internal.StringUtil;

/**
 * Upload exception logs that previously failed to upload.
 */
public class UploadCrashFileTask implements Runnable {
    // Upload failed log folder
    private static final String ERROR_FOLDER = "failed";

    private static final Logger LOG = Logger.getInstance(UploadCrashFileTask.class);

    private static final long SLEEP_TIME = 30000L;
    private static final long SLEEP_INTERVAL = 10000L;

    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604800000; files at least this old are
     * deleted rather than retried.
     */
    private static final long TIME_INTERVAL = 604800000L;

    private static final String FILE_TYPE = ".zip";

    /**
     * A retryable name must split on "_" into exactly this many parts; any other count leaves the
     * file untouched.
     */
    private static final int SPLIT_NUMBER = 4;

    private static final String ZIP_SEPARRATOR = "_";

    @Override
    public void run() {
        try {
            Thread.sleep(SLEEP_TIME);
            String failedFolder = TraceFileUtils.getUserHome() + File.separator + ERROR_FOLDER;
            File failedFile = FileUtils.getFile(failedFolder);
            if (failedFile == null) {
                return;
            }
            if (!failedFile.exists()) {
                if (FileUtil.createDirectory(failedFile)) {
                    LOG.info("create failedFolder successed.");
                }
            }
            // Files.list opens a directory stream, so try-with-resources closes it after the walk;
            // subfolders drop out at the regular-file filter.
            try (Stream<Path> paths = Files.list(Paths.get(failedFile.getCanonicalPath()))) {
                paths.filter(filePath -> Files.isRegularFile(filePath))
                        .forEach(path -> {
                            uploadErrorFile(path.toFile());
                        });
            }
            Thread.sleep(SLEEP_INTERVAL);
        } catch (InterruptedException e) {
            LOG.info("The CrashFile upload thread is abnormal.");
        } catch (IOException e) {
            LOG.info("upload CrashFile IOException.");
        }
    }

    private void uploadErrorFile(File file) {
        String fileName = file.getName();
        if (StringUtil.isBlank(fileName)) {
            return;
        }
        // 获取文件最后修改时间戳
        long fileTimestamp = file.lastModified();
        if (System.currentTimeMillis() - fileTimestamp < TIME_INTERVAL) {
            // For "mod_a_sid_uid.zip" the parts are "mod", "a", "sid" and "uid.zip", which give
            // module "mod", sid "sid" and unique id "uid".
            String[] nameParts = fileName.split(ZIP_SEPARRATOR);
            if (nameParts.length == SPLIT_NUMBER) {
                CrashBean crashBean = new CrashBean(null);
                crashBean.setModuleName(nameParts[0]);
                crashBean.setSid(nameParts[2]);
                // The path is the failed folder itself, so the bean refers to the file where it
                // already lies.
                crashBean.setAbsolutePath(TraceFileUtils.getUserHome() + File.separator + ERROR_FOLDER);
                crashBean.setFileName(fileName);
                crashBean.setUniqueId(StringUtils.replaceOnce(nameParts[3], FILE_TYPE, ""));
                if (new TraceCrashFileUtils().uploadCrashZipFile(crashBean)) {
                    LOG.info("failed File upload successed");
                }
            }
        } else {
            FileUtil.delete(file);
        }
    }
}
