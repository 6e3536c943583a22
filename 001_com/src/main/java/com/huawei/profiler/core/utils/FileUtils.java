package com.huawei.profiler.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * File helpers of the profiler.
 */
public final class FileUtils {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FileUtils.class);
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtils() {
    }

    /**
     * deletes a file, or a folder with all it holds
     *
     * @param path file or folder
     */
    public static void deleteFileOrDir(Path path) {
        if (!Files.exists(path)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(path)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException exception) {
            LOGGER.warn("delete {} failed: {}", path, exception.getMessage());
        }
    }

    /**
     * deletes a file
     *
     * @param path file path, may be null or empty
     * @return whether no file is left there
     */
    public static boolean removeFile(String path) {
        if (path == null || path.isEmpty()) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * a size for people, in the largest unit that keeps it at least 1: 209715200 gives "200 MB"
     *
     * @param size size in bytes
     * @return size with unit
     */
    public static String displayedSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return (value == Math.floor(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.1f", value))
                + " " + UNITS[unit];
    }
}
