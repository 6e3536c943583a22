/*
 * Implements the install side of the component life cycle. prepare downloads the archive through
 * the subclass's downloadComponent, checks its size and SHA-256 checksum against the component's
 * archive metadata, and unzips it into the install work directory's unzip folder. complete then
 * takes the single top-level folder found there, checks that it holds the subclass's identifying
 * file, and moves it onto the component's location, falling back to copy-then-delete when the move
 * fails. Each failure becomes a ComponentException with its own TaskCode and a localized reason
 * and fix, and cancellation is polled before verifying, unzipping and moving.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Abstract installation task
 *
 */
public abstract class AbstractInstallTask extends AbstractComponentTask implements InstallTask {
    /**
     * Read buffer for hashing, 0x1400 = 5120 bytes per read.
     */
    private static final int SHA256_BUFFER_SIZE = 0x1400;

    /**
     * Prepare for components, download, verify，and decompress
     *
     * @param progress progress
     * @throws ComponentException component exception
     * @throws ProgressCancelException progress cancel
     */
    @Override
    public void prepare(Progress progress) throws ComponentException, ProgressCancelException {
        // download
        Path downloadLocation = downloadComponent(progress.createSubProgress(0.5));

        // verify, the offline installation package needs to be verified
        verifyComponent(downloadLocation, progress.createSubProgress(0.6));

        // unzip
        unzipComponent(downloadLocation, getTempInstallLocation(), progress.createSubProgress(0.9));
    }

    /**
     * Complete the installation task move or copy installation package move to the target folder
     *
     * @param progress progress
     * @throws ComponentException Component exception
     * @throws ProgressCancelException progress cancel
     */
    @Override
    public void complete(Progress progress) throws ComponentException, ProgressCancelException {
        // move
        moveToTarget(getTempComponentPath(), getComponent().getLocation(), progress);
    }

    /**
     * Download Component
     *
     * @param progress progress
     * @return download location
     * @throws ComponentException Component exception
     * @throws ProgressCancelException cancel
     */
    public abstract Path downloadComponent(Progress progress) throws ComponentException, ProgressCancelException;

    /**
     * Helper for subclasses: clears whatever is at downloadLocation, then downloads downloadUrl
     * into it with netClient.
     */
    protected void downloadHelper(String downloadUrl, Path downloadLocation, Progress progress, NetClient netClient)
        throws ComponentException {
        try {
            // Removing a leftover first keeps a stale or partial earlier download from being the
            // file that gets verified.
            FileUtils.deleteFileOrDir(downloadLocation);
        } catch (IOException exception) {
            throw new ComponentException(TaskCode.CLEAN_LEGACY_FAILED_1,
                new ErrorTipImpl(
                    SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.reason", downloadLocation.getParent()),
                    SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.fix")),
                exception);
        }
        // download reports failure by returning false rather than by throwing; that result is
        // turned into DOWNLOAD_FAILED_1.
        if (!netClient.download(downloadUrl, downloadLocation, progress)) {
            throw new ComponentException(TaskCode.DOWNLOAD_FAILED_1,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.download.fail.msg"),
                    SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.reason"),
                    SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.fix", System.lineSeparator())));
        }
    }

    /**
     * Unzip component
     *
     * @param des destination folder
     * @param src source zip
     * @throws ComponentException Component exception
     * @throws ProgressCancelException Progress cancel
     */
    private void unzipComponent(Path src, Path des, Progress progress)
        throws ComponentException, ProgressCancelException {
        // unzip
        progress.checkCancelled();
        progress.setText("Unzipping...");
        progress.info("Unzipping {}...", src);
        // Default clean folder
        try {
            // The unzip folder is emptied first so files from an earlier attempt cannot mix into
            // this one and break the single-folder check in getTempComponentPath.
            FileUtils.deleteFileOrDir(des);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.CLEAN_LEGACY_FAILED_2,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.reason", des),
                    SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.fix")),
                e);
        }
        try {
            // The archive's declared size is passed along with the files and progress.
            InstallUtil.unzip(src.toFile(), des.toFile(), getComponent().getArchive().getSize(), progress);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.EXTRACT_FAILED_1,
                new ErrorTipImpl(SdkCoreMessageBundle
                    .bundleMessage("install.extract.fail.reason", getComponent().getDisplayName(),
                        getComponent().getVersion()),
                    SdkCoreMessageBundle.bundleMessage("install.extract.fail.fix", System.lineSeparator())),
                e);
        }
    }

    /**
     * Used for installing zip temporary directory after unpacking
     *
     * @return temporary directory of installing zip after unzipping
     */
    private Path getTempInstallLocation() {
        // Resolves to <work dir>/unzip, the folder getTempComponentPath later inspects.
        return getWorkDir().resolve("unzip");
    }

    /**
     * Appends install to the base work directory, so the base class's cleanup after execute
     * deletes only this install subfolder, unzipped files included.
     */
    @Override
    protected Path getWorkDir() {
        // is...../install
        return super.getWorkDir().resolve("install");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.INSTALL;
    }

    /**
     * Obtain a file name from the URL
     *
     * @param url url
     * @return String
     * @throws ComponentException  Component exception
     */
    protected String getFileName(String url) throws ComponentException {
        // An empty URL, as StringUtil.isEmpty judges it, is treated as a missing archive.
        if (StringUtil.isEmpty(url)) {
            throw new ComponentException(TaskCode.ARCHIVE_NOT_FOUND_2,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.fail.DownloadUrlNotFound.msg"),
                    SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.reason"),
                    SdkCoreMessageBundle.bundleMessage("install.fail.NetworkError.fix", System.lineSeparator())));
        }
        // Returns the text after the last slash, e.g. a/b/pkg.zip gives pkg.zip; a URL without any
        // slash is returned whole, and one ending in a slash gives an empty string.
        int index = url.lastIndexOf('/');
        if (index == -1) {
            return url;
        }
        return url.substring(index + 1);
    }

    /**
     * Validates the unzip result before complete moves it.
     */
    @Override
    public Path getTempComponentPath() throws ComponentException {
        // check temp dir has one file only and is an unzip package, otherwise throws a component exception
        File[] files = getTempInstallLocation().toFile().listFiles();
        // listFiles returns null when the folder is missing or cannot be listed; together with the
        // count check this requires exactly one entry, so files[0] below is always present.
        if (null == files || files.length != 1) {
            throw new ComponentException(TaskCode.VERIFY_FAILED_5,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.VerifyPkgFailed.reason",
                    getComponent().getDisplayName(), getComponent().getVersion()),
                    SdkCoreMessageBundle.bundleMessage("install.VerifyPkgFailed.fix")));
        }
        // The identifying file must sit directly inside that single entry, e.g.
        // <unzip>/pkg/<identified file name>.
        File uniPackage = new File(files[0], getIdentifiedFileName());
        if (!uniPackage.exists()) {
            throw new ComponentException(TaskCode.VERIFY_FAILED_6,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.VerifyPkgFailed.NoMeta.reason",
                    getComponent().getDisplayName(), getComponent().getVersion()),
                    SdkCoreMessageBundle.bundleMessage("install.VerifyPkgFailed.fix")));
        }
        // The returned path is the folder itself, not the identifying file.
        return files[0].toPath();
    }

    /**
     * The key file sign used to decompress the installation package
     *
     * @return String
     */
    public abstract String getIdentifiedFileName();

    /**
     * Streams the file through Guava's SHA-256 hasher and returns the digest as lowercase hex.
     */
    private String hash(Path downloadLocation) throws ComponentException {
        byte[] buf = new byte[SHA256_BUFFER_SIZE];
        int bytesRead;
        try (InputStream in = new BufferedInputStream(Files.newInputStream(downloadLocation))) {
            final Hasher sha256 = Hashing.sha256().newHasher();
            // For an empty file the loop is skipped and the result is the SHA-256 of empty input.
            if (Files.size(downloadLocation) != 0) {
                while ((bytesRead = in.read(buf)) > 0) {
                    sha256.putBytes(buf, 0, bytesRead);
                }
            }
            // The expected checksum must also be lowercase hex, because verifyComponent compares
            // the two strings exactly.
            return sha256.hash().toString().toLowerCase(Locale.ENGLISH);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.VERIFY_FAILED_4,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.GetChecksumFailed.msg"),
                    SdkCoreMessageBundle.bundleMessage("install.VerifyChecksumFailed.reason"),
                    SdkCoreMessageBundle.bundleMessage("install.VerifyChecksumFailed.fix", System.lineSeparator())),
                e);
        }
    }

    /**
     * Size is checked before the checksum, so a download of the wrong length fails without hashing
     * the whole file.
     */
    private void verifyComponent(Path downloadLocation, Progress progress)
        throws ComponentException, ProgressCancelException {
        progress.checkCancelled();

        progress.setText("Verifying file...");
        progress.setSubText(downloadLocation.normalize().toString());

        // verify component size
        try {
            long componentSize = Files.size(downloadLocation);
            if (componentSize != getComponent().getArchive().getSize()) {
                // This ComponentException is not an IOException, so it passes through the catch
                // below unchanged.
                throw new ComponentException(TaskCode.VERIFY_FAILED_1,
                    new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.VerifySizeFailed.msg",
                        getComponent().getArchive().getSize(), componentSize),
                        SdkCoreMessageBundle.bundleMessage("install.VerifySizeFailed.reason"),
                        SdkCoreMessageBundle.bundleMessage("install.VerifySizeFailed.fix", System.lineSeparator())));
            }
        } catch (IOException e) {
            // Only a failure to read the size lands here, as VERIFY_FAILED_3.
            throw new ComponentException(TaskCode.VERIFY_FAILED_3,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.GetSizeFailed.msg"),
                    SdkCoreMessageBundle.bundleMessage("install.VerifySizeFailed.reason"),
                    SdkCoreMessageBundle.bundleMessage("install.VerifySizeFailed.fix", System.lineSeparator())),
                e);
        }

        // verify checksum
        String hash = hash(downloadLocation);
        // Exact, case-sensitive comparison with the archive's checksum string.
        if (!hash.equals(getComponent().getArchive().getChecksum())) {
            throw new ComponentException(TaskCode.VERIFY_FAILED_2,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.VerifyChecksumFailed.msg",
                    getComponent().getArchive().getChecksum(), hash),
                    SdkCoreMessageBundle.bundleMessage("install.VerifyChecksumFailed.reason"),
                    SdkCoreMessageBundle.bundleMessage("install.VerifyChecksumFailed.fix", System.lineSeparator())));
        }
    }

    /**
     * Replaces des with src: the old content is deleted first, then src is moved or copied in.
     */
    private void moveToTarget(Path src, Path des, Progress progress) throws ComponentException, ProgressCancelException {
        progress.setText("Moving the SDK...");
        progress.info("Moving the SDK...");

        progress.checkCancelled();

        try {
            // The old content at des is removed before anything new is placed there.
            FileUtils.deleteFileOrDirWithProgress(des, progress);
        } catch (IOException e) {
            throw new ComponentException(TaskCode.CLEAN_LEGACY_FAILED_3,
                new ErrorTipImpl(SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.reason", des),
                    SdkCoreMessageBundle.bundleMessage("install.CleanLegacyFail.fix")),
                e);
        }

        try {
            // A failed move is not fatal; its exception is dropped and a recursive copy is tried
            // instead.
            FileUtils.move(src, des);
        } catch (IOException ignored) {
            try {
                progress.info("Copying the SDK...");
                FileUtils.recursiveCopy(src, des);
                // After a successful copy the source is deleted; if that fails only a warning is
                // logged and the task still succeeds.
                final boolean deleteSuccess = FileUtils.deleteFileOrDirWithResult(src);
                if (!deleteSuccess) {
                    progress.warn(SdkCoreMessageBundle.bundleMessage("task.cleanTempDir.fail", src));
                }
            } catch (IOException e) {
                // Only a failed copy ends the task, with the copy's exception as cause.
                throw new ComponentException(TaskCode.MOVE_FAILED_1,
                    new ErrorTipImpl(
                        SdkCoreMessageBundle.bundleMessage("install.move.fail.reason", getComponent().getDisplayName(),
                            getComponent().getVersion(), des),
                        SdkCoreMessageBundle.bundleMessage("install.move.fail.fix", System.lineSeparator())),
                    e);
            }
        }
    }
}
