/*
 * parseHap opens a hap as a zip, reads config.json as UTF-8 and passes it with the file name minus
 * ".hap" to JsonUtil.parseProfileInfo, reporting failure through fail rather than throwing.
 * unpackHap extracts each entry under an output folder after checking its size budget through
 * CommonParseUtil and its resolved path against that folder, and calls itself on extracted .apk or
 * .hap files when asked.
 */
package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import com.huawei.deveco.staticanalysis.hos.utils.CommonParseUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads and unpacks hap packages (zip archives with a config.json at their root).
 */
public class UncompressEntrance {
    private static final Logger LOG = Logger.getInstance(UncompressEntrance.class);
    private static final String CONFIG_JSON = "config.json";
    private static final String HAP_SUFFIX = ".hap";

    /**
     * Reads the profile of a hap.
     *
     * @param hapPath path of the .hap file
     * @return the result; on success it holds the profile and its config.json text
     */
    public static UncomperssResult parseHap(String hapPath) {
        UncomperssResult result = new UncomperssResult();
        File hapFile = new File(hapPath);
        // Only regular files whose name ends in ".hap", in any letter case, pass. A folder or
        // "app.zip" fails before any zip is opened.
        if (!hapFile.isFile() || !hapFile.getName().toLowerCase(Locale.ENGLISH).endsWith(HAP_SUFFIX)) {
            return fail(result, "hap path is invalid: " + hapPath);
        }
        try (ZipFile zipFile = new ZipFile(hapFile)) {
            ZipEntry entry = zipFile.getEntry(CONFIG_JSON);
            if (entry == null) {
                return fail(result, CONFIG_JSON + " not found in " + hapPath);
            }
            String json;
            try (InputStream input = zipFile.getInputStream(entry)) {
                json = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
            String name = hapFile.getName();
            // The suffix is cut by length, not by case, so "Demo.HAP" yields "Demo".
            ProfileInfo profileInfo = JsonUtil.parseProfileInfo(json, name.substring(0, name.length() - HAP_SUFFIX.length()));
            if (profileInfo == null) {
                return fail(result, CONFIG_JSON + " has no app or module in " + hapPath);
            }
            result.addProfile(profileInfo, json);
        } catch (IOException e) {
            return fail(result, "cannot read " + hapPath + ": " + e.getMessage());
        }
        return result;
    }

    /**
     * Unpacks a hap into a folder.
     *
     * @param hapPath path of the .hap file
     * @param outPath folder to unpack into (created when missing)
     * @param isUnpackInner whether archives inside the hap (.apk, .hap) are unpacked too, each into
     *        a folder named after it
     * @return whether every entry was unpacked
     */
    public static boolean unpackHap(String hapPath, String outPath, boolean isUnpackInner) {
        // Normalizing to an absolute path first makes the startsWith check below compare like with
        // like.
        Path outDir = new File(outPath).toPath().toAbsolutePath().normalize();
        long sizeCount = 0;
        int fileNumber = 0;
        try (ZipFile zipFile = new ZipFile(hapPath)) {
            Files.createDirectories(outDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // fileNumber++ passes this entry's index (0 for the first) and then advances it.
                // The returned total carries into the next call.
                sizeCount = CommonParseUtil.checkZipEntrySize(entry.getName(), entry, sizeCount, fileNumber++);
                // An entry name like "../x" normalizes to a path outside outDir, which the
                // startsWith test rejects, stopping the whole unpack.
                Path target = outDir.resolve(entry.getName()).normalize();
                // Any rejection aborts at once and leaves the files already extracted in place.
                if (sizeCount < 0 || !target.startsWith(outDir)) {
                    LOG.info("UncompressEntrance::unpackHap entry rejected: " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // Parent folders are created because a zip may list a file before its folder
                // entry, or without one.
                Files.createDirectories(target.getParent());
                try (InputStream input = zipFile.getInputStream(entry)) {
                    // REPLACE_EXISTING lets a second run over the same folder overwrite earlier
                    // output.
                    Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
                }
                String name = target.getFileName().toString();
                if (isUnpackInner && (name.endsWith(".apk") || name.endsWith(HAP_SUFFIX))) {
                    String inner = target.toString();
                    // Example: "lib/inner.hap" unpacks into "lib/inner". The recursion always
                    // passes true, so nested archives are unpacked at every depth, and a failure
                    // inside fails the outer call.
                    if (!unpackHap(inner, inner.substring(0, inner.lastIndexOf('.')), true)) {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "UncompressEntrance::unpackHap io exception: %s", e.getMessage()));
            return false;
        }
        return true;
    }

    /**
     * Marks the result failed, stores and logs the message, and returns the same object so callers
     * can return it in one step.
     */
    private static UncomperssResult fail(UncomperssResult result, String message) {
        LOG.info("UncompressEntrance::parseHap " + message);
        result.setResult(false);
        result.setMessage(message);
        return result;
    }
}
