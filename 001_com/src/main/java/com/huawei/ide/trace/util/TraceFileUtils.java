package com.huawei.ide.trace.util;

import com.huawei.ide.trace.conf.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The local trace folder, {@code <user home>/.ide-trace/<IDE>/}, and its trace files: one a hour,
 * named {@code <head><yyyyMMddHH>_Tmp}, kept until they are uploaded or older than seven days.
 */
public final class TraceFileUtils {
    private static final String TRACE_FOLDER = ".ide-trace";

    private static volatile String serviceFlag = "";

    private TraceFileUtils() {
    }

    /**
     * Sets the country of the traces and the IDE whose folder keeps them.
     *
     * @param countryCode country code
     * @param serviceFlag name of the IDE
     */
    public static void setSmartTraceConfig(String countryCode, String serviceFlag) {
        Configuration.setFinalCountryCode(countryCode);
        TraceFileUtils.serviceFlag = serviceFlag == null ? "" : serviceFlag;
    }

    /**
     * The trace folder, ending with a separator.
     *
     * @return folder path
     */
    public static String getUserHome() {
        return Paths.get(System.getProperty("user.home"), TRACE_FOLDER, serviceFlag) + File.separator;
    }

    /**
     * The file the traces of this hour are written to; the folder is made if missing.
     *
     * @return its path, empty when the folder can't be made
     */
    public static String getCurrentWriteFilePath() {
        File folder = new File(getUserHome());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "";
        }
        return getUserHome() + Configuration.TRACE_HEAD_FILE_NAME
            + new SimpleDateFormat(Configuration.DATE_FORMAT_YYYYMMDDHH).format(new Date())
            + Configuration.TRACE_NEED_UPLOAD_FILE;
    }

    /**
     * The trace files waiting for upload, oldest first.
     *
     * @return their paths
     */
    public static List<String> getNeedUploadFileList() {
        List<String> paths = new ArrayList<>();
        for (File file : traceFiles()) {
            paths.add(file.getPath());
        }
        return paths;
    }

    /**
     * Deletes the trace files older than the days they are kept.
     */
    public static void deleteOutDateFile() {
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Configuration.MAX_KEEP_LOG_FILES_DAYS);
        SimpleDateFormat format = new SimpleDateFormat(Configuration.DATE_FORMAT_YYYYMMDDHH);
        for (File file : traceFiles()) {
            String name = file.getName();
            String date = name.substring(Configuration.TRACE_HEAD_FILE_NAME.length(),
                name.length() - Configuration.TRACE_NEED_UPLOAD_FILE.length());
            try {
                if (format.parse(date).getTime() < oldest) {
                    forceDelete(file);
                }
            } catch (ParseException | IOException e) {
                // a name without a date, or a file in use: it stays
            }
        }
    }

    /**
     * Deletes a file.
     *
     * @param file file
     * @throws IOException if it can't be deleted
     */
    public static void forceDelete(File file) throws IOException {
        Files.delete(file.toPath());
    }

    private static List<File> traceFiles() {
        int shortest = Configuration.TRACE_HEAD_FILE_NAME.length() + Configuration.TRACE_NEED_UPLOAD_FILE.length();
        File[] files = new File(getUserHome()).listFiles((dir, name) -> name.length() >= shortest
            && name.startsWith(Configuration.TRACE_HEAD_FILE_NAME) && name.endsWith(Configuration.TRACE_NEED_UPLOAD_FILE));
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort((first, second) -> first.getName().compareTo(second.getName()));
        return list;
    }
}
