package com.huawei.deveco.projectmgmt.ohos.utils.compress;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders into a zip archive, as module and AppScope exports and migration
 * backups do.
 */
public final class ZipCompressor {
    private static final Logger LOGGER = Logger.getInstance(ZipCompressor.class);

    private static final String ZIP_SUFFIX = ".zip";

    private ZipCompressor() {
    }

    /**
     * Packs one folder, under its own name, into "targetPath/name.zip".
     *
     * @return the archive, or empty when it could not be written
     */
    public static Optional<File> compress(String sourcePath, String targetPath, String name) {
        return compress(Collections.singletonList(new ZipCompressEntry(sourcePath)), targetPath, name);
    }

    /**
     * Packs the entries into "targetPath/name.zip", each under its base folder; an entry that does
     * not exist is left out.
     *
     * @return the archive, or empty when it could not be written
     */
    public static Optional<File> compress(List<ZipCompressEntry> entries, String targetPath, String name) {
        Path zipPath = Paths.get(targetPath, name + ZIP_SUFFIX);
        try (OutputStream outputStream = Files.newOutputStream(zipPath);
            ZipOutputStream zipStream = new ZipOutputStream(outputStream)) {
            for (ZipCompressEntry entry : entries) {
                Path source = Paths.get(entry.getFilePath()).normalize();
                if (!Files.exists(source)) {
                    continue;
                }
                Path base = Paths.get(entry.getBasePathInPackage(), source.getFileName().toString());
                addToZip(zipStream, source, base);
            }
        } catch (IOException exception) {
            LOGGER.warn("compress " + zipPath + " failed", exception);
            return Optional.empty();
        }
        return Optional.of(zipPath.toFile());
    }

    private static void addToZip(ZipOutputStream zipStream, Path source, Path nameInZip) throws IOException {
        if (Files.isDirectory(source)) {
            zipStream.putNextEntry(new ZipEntry(entryName(nameInZip) + "/"));
            zipStream.closeEntry();
            try (Stream<Path> children = Files.list(source)) {
                for (Path child : (Iterable<Path>) children.sorted()::iterator) {
                    addToZip(zipStream, child, nameInZip.resolve(child.getFileName().toString()));
                }
            }
            return;
        }
        zipStream.putNextEntry(new ZipEntry(entryName(nameInZip)));
        Files.copy(source, zipStream);
        zipStream.closeEntry();
    }

    private static String entryName(Path nameInZip) {
        return nameInZip.toString().replace(File.separatorChar, '/');
    }
}
