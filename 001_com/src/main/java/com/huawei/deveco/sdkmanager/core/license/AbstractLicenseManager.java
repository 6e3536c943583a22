/*
 * Tracks license acceptance on disk under the licenses folder of a subclass-given root. Each
 * license's text is stored in a file named by its id, and the SHA-256 of that text in id.sha256.
 * findUnacceptedLicenses looks licenses up through the subclass, warns about ids it could not
 * find, and returns those whose stored hash is missing or differs from the hash of their current
 * text. acceptLicenses writes both files for each license.
 */
package com.huawei.deveco.sdkmanager.core.license;

import com.google.common.hash.Hashing;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ErrorTipImpl;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Manages license acceptance.
 */
public abstract class AbstractLicenseManager implements LicenseManager {
    /**
     * license目录
     */
    public static final String LICENSE_DIR = "licenses";
    private static final String HASH_SUFFIX = ".sha256";

    @Override
    public Collection<License> findUnacceptedLicenses(Collection<String> licenseIds, Progress progress) {
        Map<String, License> licenses = retrieveLicenses(licenseIds, progress);

        // check no licenses, pass and ignore
        if (licenses.isEmpty()) {
            // Null, not an empty collection, means no license was found at all; callers must tell
            // the two apart.
            return null;
        }

        Collection<License> unacceptedLicenses = new ArrayList<>();
        // Only warns about requested ids absent from the map; it does not stop the check of the
        // licenses that were found.
        checkLicenses(licenses, licenseIds, progress);

        for (License license : licenses.values()) {
            // Iterates the retrieved map, so ids that were not found never appear in the result.
            if (!hasAccepted(license, progress)) {
                unacceptedLicenses.add(license);
            }
        }

        return unacceptedLicenses;
    }

    private void checkLicenses(Map<String, License> licenses, Collection<String> licenseIds, Progress progress) {
        for (String licenseId : licenseIds) {
            License license = licenses.get(licenseId);
            if (license == null) {
                progress.warn(SdkCoreMessageBundle.bundleMessage("license.find.not.msg", licenseId));
            }
        }
    }

    @Override
    public void acceptLicenses(Collection<License> licenses, Progress progress) {
        for (License license : licenses) {
            saveLicenseAndHash(license, progress);
        }
    }

    private void saveLicenseAndHash(License license, Progress progress) {
        try {
            // A null id would give no file name, so the license is skipped with a warning.
            if (license.getId() == null) {
                progress.warn("License id is null");
                return;
            }
            // Creates the folder first, because the write below opens files with CREATE but does
            // not create parent folders.
            FileUtils.createDirectories(getLicensesLocation());
            saveContent(license);
            saveHash(license);
        } catch (IOException exception) {
            // Only this license is skipped; acceptLicenses goes on with the rest.
            progress.warn("Failed to save license [{}]", license.getId());
        }
    }

    private void saveContent(License license) throws IOException {
        saveHelper(license.getContent(), getLicensesLocation().resolve(license.getId()));
    }

    private void saveHash(License license) throws IOException {
        saveHelper(hashContent(license.getContent()), getHashFilePath(license.getId()));
    }

    private void saveHelper(String content, Path file) throws IOException {
        // TRUNCATE_EXISTING replaces older, possibly longer text when a license is accepted again.
        try (OutputStream out =
                     Files.newOutputStream(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean hasAccepted(License license, Progress progress) {
        String localHash = readLocalHash(license.getId(), progress);
        if (localHash == null) {
            return false;
        }

        // Comparing against the hash of the current text means any change in the license text
        // makes it unaccepted again, even though its id is unchanged.
        return localHash.equals(hashContent(license.getContent()));
    }

    private String hashContent(String content) {
        // Guava's HashCode.toString gives lowercase hex, the same form that saveHash writes, so
        // equal text gives equal strings.
        return Hashing.sha256().hashBytes(content.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private String readLocalHash(String licenseId, Progress progress) {
        Path licenseHashPath = getHashFilePath(licenseId);
        // A missing hash file is the normal never-accepted case, so it returns null without a
        // warning.
        if (!Files.exists(licenseHashPath)) {
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(licenseHashPath);
            // An empty hash file and a read failure both warn with the folder path and count as
            // not accepted.
            if (lines.size() == 0) {
                progress.warn(getReadLocalHashErrorMessage(getLicensesLocation().normalize().toString()));
                return null;
            }
            // The hash is written without a newline, so the first line holds all of it.
            return lines.get(0);
        } catch (IOException e) {
            progress.warn(getReadLocalHashErrorMessage(getLicensesLocation().normalize().toString()));
            return null;
        }
    }

    /**
     * Protected so a subclass can change the message, reason and fix text shown when a stored hash
     * cannot be read.
     */
    protected ErrorTipImpl getReadLocalHashErrorMessage(String licenseFolderPath) {
        return new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("license.read.local.error.msg"),
                SdkCoreMessageBundle.bundleMessage("license.read.local.error.reason"),
                SdkCoreMessageBundle.bundleMessage("license.read.local.error.fix", licenseFolderPath));
    }

    private Path getHashFilePath(String licenseName) {
        return getLicensesLocation().resolve(licenseName + HASH_SUFFIX);
    }

    private Path getLicensesLocation() {
        return getLicensesRootLocation().resolve(LICENSE_DIR);
    }

    /**
     * Parent of the licenses folder; it is resolved again on every path lookup, not stored.
     */
    protected abstract Path getLicensesRootLocation();

    /**
     * Retrieves licenses for the given IDs.
     *
     * @param licenseIds The IDs of the licenses to retrieve.
     * @param progress   The progress indicator.
     * @return the found licenses, keyed by license ID.
     */
    protected abstract Map<String, License> retrieveLicenses(
            Collection<String> licenseIds, Progress progress);
}
