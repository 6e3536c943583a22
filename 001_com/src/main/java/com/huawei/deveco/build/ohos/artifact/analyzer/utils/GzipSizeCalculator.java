/*
 * Opens an archive as a zip file and maps each non-directory entry to a size. The key is "/" plus
 * the entry's name. The value is either the uncompressed size the zip records, or the byte count
 * of the entry gzipped. The gzipped size comes from streaming the entry's content through a
 * GZIPOutputStream into a sink that only counts bytes. An IOException while opening or reading is
 * logged as a warning, and the map as filled up to that point is returned.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Sizes of the files of an archive, keyed by their path in the archive ("/entry/a.json"): the raw
 * size is the uncompressed size, the download size is the size of the file compressed with gzip.
 * An archive that can't be read gives an empty map.
 */
public class GzipSizeCalculator implements ArtifactFileSizeCalculator {
    private static final Logger LOG = Logger.getInstance(GzipSizeCalculator.class);

    @Override
    public Map<String, Long> getRawSizePerFile(Path pathInput) {
        Map<String, Long> sizes = new HashMap<>();
        try (ZipFile zipFile = new ZipFile(pathInput.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    // ZipEntry.getSize() returns -1 when the zip does not record the size, and
                    // that value is stored as is.
                    sizes.put(keyOf(entry), entry.getSize());
                }
            }
        } catch (IOException e) {
            LOG.warn("Cannot read archive " + pathInput + ": " + e.getMessage());
        }
        return sizes;
    }

    @Override
    public Map<String, Long> getDownloadSizePerFile(Path pathInput) {
        Map<String, Long> sizes = new HashMap<>();
        try (ZipFile zipFile = new ZipFile(pathInput.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    try (InputStream input = zipFile.getInputStream(entry)) {
                        // Each entry's stream is closed before the next entry is read. An
                        // IOException here ends the whole loop.
                        sizes.put(keyOf(entry), gzipSize(input));
                    }
                }
            }
        } catch (IOException e) {
            LOG.warn("Cannot read archive " + pathInput + ": " + e.getMessage());
        }
        return sizes;
    }

    private static String keyOf(ZipEntry entry) {
        // An entry named entry/a.json is keyed /entry/a.json.
        return "/" + entry.getName();
    }

    private static long gzipSize(InputStream input) throws IOException {
        CountingOutputStream counter = new CountingOutputStream();
        // The gzip stream must be closed before count is read. Closing writes the last deflated
        // block and the trailer, so the count covers the header, the data and the trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(counter)) {
            input.transferTo(gzip);
        }
        return counter.count;
    }

    /**
     * Discards all bytes written to it and keeps only their total.
     */
    private static final class CountingOutputStream extends OutputStream {
        private long count;

        @Override
        public void write(int value) {
            count++;
        }

        @Override
        public void write(byte[] bytes, int off, int len) {
            // The bytes are not read. Only len is added.
            count += len;
        }
    }
}
