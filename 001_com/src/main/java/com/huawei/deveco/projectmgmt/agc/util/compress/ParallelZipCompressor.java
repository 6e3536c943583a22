package com.huawei.deveco.projectmgmt.agc.util.compress;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.parallel.InputStreamSupplier;
import org.apache.commons.io.input.NullInputStream;

/**
 * Zips a directory tree; only files and empty directories become entries, because non-empty
 * directories are implied by the paths of their files.
 */
public class ParallelZipCompressor {
    public static void compressZip(String basePath, String zipName, List<Path> exclude) {
        List<String> fileNameList = getFilePathFromDir(basePath, exclude);
        compressFileList(basePath, zipName, fileNameList);
    }

    private static void compressFileList(String basePath, String zipOutName, List<String> fileNameList) {
        // When the 1000-slot queue is full, CallerRunsPolicy runs the task on the submitting
        // thread, so no entry is ever rejected.
        ExecutorService executor = new ThreadPoolExecutor(5,
            10,
            60,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000),
            new ThreadFactoryBuilder().setNameFormat("compressFileList-pool-").build(),
            new ThreadPoolExecutor.CallerRunsPolicy());

        ParallelScatterZipCreator parallelScatterZipCreator = new ParallelScatterZipCreator(executor);

        try (OutputStream outputStream = new FileOutputStream(zipOutName);
            ZipArchiveOutputStream zipArchiveOutputStream = new ZipArchiveOutputStream(outputStream)) {
            zipArchiveOutputStream.setEncoding("UTF-8");
            for (String fileName : fileNameList) {
                File inFile = new File(fileName);
                InputStreamSupplier inputStreamSupplier = () -> {
                    try {
                        return new FileInputStream(inFile);
                    } catch (FileNotFoundException e) {
                        // A file that vanished after the walk becomes an empty entry instead of
                        // failing the whole archive.
                        return new NullInputStream(0);
                    }
                };

                // basePath must be canonical with no trailing separator; "/a/b" and "/a/b/c.txt"
                // give "c.txt".
                String path = inFile.getCanonicalPath().substring(basePath.length() + 1);
                // The trailing separator marks the entry as a directory inside the archive.
                path = inFile.isDirectory() ? path + File.separator : path;
                ZipArchiveEntry zipArchiveEntry = new ZipArchiveEntry(path);
                zipArchiveEntry.setMethod(ZipArchiveEntry.DEFLATED);
                zipArchiveEntry.setSize(inFile.length());
                // regular file with permissions rw-rw-r--
                zipArchiveEntry.setUnixMode(33204);
                parallelScatterZipCreator.addArchiveEntry(zipArchiveEntry, inputStreamSupplier);
            }
            // Waits for all queued entries, then writes them while the output streams are still
            // open.
            parallelScatterZipCreator.writeTo(zipArchiveOutputStream);
        } catch (Exception e) {
            throw new IllegalStateException("zip error", e);
        } finally {
            // Runs on failure too, so pool threads never outlive the call.
            executor.shutdown();
        }
    }

    private static List<String> getFilePathFromDir(String basePath, List<Path> exclude) {
        List<String> files = new ArrayList<>();
        SimpleFileVisitor<Path> finder = new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // Matches by Path equality, so excluded paths must have the same form as paths
                // resolved from basePath.
                if (exclude.contains(file)) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                files.add(file.toString());
                return super.visitFile(file, attrs);
            }

            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                if (exclude.contains(dir)) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                String[] list = dir.toFile().list();
                // A null list (an unreadable directory) is treated as empty and still recorded.
                if (list == null || list.length <= 0) {
                    files.add(dir.toString());
                }
                return super.preVisitDirectory(dir, attrs);
            }
        };
        try {
            Files.walkFileTree(Path.of(basePath), finder);
        } catch (IOException e) {
            throw new IllegalStateException("zip error", e);
        }
        return files;
    }
}
