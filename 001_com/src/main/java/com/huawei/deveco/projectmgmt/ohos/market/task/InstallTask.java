/*
 * Installs a market template in two phases. prepare downloads the archive named by the template's
 * resource URL into an install work directory. It checks the file's byte size and checksum against
 * the template record, then unpacks it; the outer archive must hold exactly one nested zip, which
 * is extracted into a folder named after the template. complete requires a bundle.json directly in
 * the unpack directory and moves that whole directory to the template's location, so it depends on
 * what prepare wrote. Each checked failure is thrown as a TemplateException with a TaskCode naming
 * the failed step and a localized problem, cause and solution.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.market.net.IdeaNetClient;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

class InstallTask extends AbstractTemplateTask {
    /**
     * One client per task instance, used only by downloadTemplate to fetch the resource URL.
     */
    private final IdeaNetClient ideaNetClient = new IdeaNetClient();

    public InstallTask(MarketTemplate marketTemplate) {
        super(marketTemplate);
    }

    @Override
    protected void prepare(Progress progress) throws TemplateException, ProgressCancelException {
        // The download keeps the URL's last path segment as its file name. getFileName therefore
        // fails first, with ARCHIVE_NOT_FOUND_2, when the URL is empty, before any disk or network
        // work.
        Path downloadLocation = getWorkDir().resolve(getFileName(marketTemplate.getResourceUrl()));
        // The steps run in order, each on its own sub-progress. Verify reads the file that
        // download wrote, and unzip reads the verified file, so a failure in one step throws and
        // skips the rest.
        downloadTemplate(downloadLocation, progress.createSubProgress(0.5));
        verifyTemplate(downloadLocation, progress.createSubProgress(0.6));
        unzipTemplate(downloadLocation, getTempInstallLocation(), progress.createSubProgress(0.9));
    }

    /**
     * Clears the destination and extracts the outer archive there. It then extracts the single
     * nested zip into destination/templateName and deletes that zip, so the other top-level
     * entries of the outer archive, such as the bundle.json checked in complete, stay beside the
     * folder.
     */
    private void unzipTemplate(Path src, Path destination, Progress progress) {
        progress.info("Unzipping {}", src);

        Path des = destination;
        try {
            // Removes leftovers of an earlier run so stale files cannot mix with this extraction.
            // A failure here is CLEAN_LEGACY_FAILED_2.
            FileUtils.deleteFileOrDir(des);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.CLEAN_LEGACY_FAILED_2, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.problem"),
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.cause", des),
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.solution", des,
                            System.lineSeparator())), e);
        }

        try {
            // The outer archive is extracted with the template's declared size, the same value
            // verifyTemplate already matched against the file's byte count.
            ZipUtil.unzip(src.toFile(), des.toFile(), marketTemplate.getSize(), progress);
            // listFiles returns null when des is not a directory or cannot be listed. That case
            // gets the same VERIFY_FAILED_5 as a wrong zip count.
            File[] files = des.toFile().listFiles();
            if (files == null) {
                throw new TemplateException(TaskCode.VERIFY_FAILED_5,
                        new ErrorTip(ProjectMgmtBundle.message("market.install.unzip.templateZipFileNotFound.problem"),
                                ProjectMgmtBundle.message("market.install.unzip.templateZipFileNotFound.cause"),
                                ProjectMgmtBundle.message("market.install.unzip.templateZipFileNotFound.solution")));
            }
            // Only top-level entries are listed and the suffix test is case-sensitive, so a zip
            // inside a subfolder or one named with ".ZIP" is not counted.
            List<File> templateZipFiles = Arrays.stream(files)
                    .filter(file -> file.getPath().endsWith(".zip"))
                    .collect(Collectors.toList());
            // Exactly one nested zip is required. With none there is nothing to install, and with
            // two or more there is no way to tell which one is the template.
            if (templateZipFiles.size() != 1) {
                throw new TemplateException(TaskCode.VERIFY_FAILED_5,
                        new ErrorTip(ProjectMgmtBundle.message("market.install.unzip.templateZipFileNotFound.problem"),
                                ProjectMgmtBundle.message("market.install.unzip.templateZipFileNotFound.cause"),
                                ProjectMgmtBundle.message("market.install.unzip.templateZipFileNotFound.solution")));
            }
            File templateZipFile = templateZipFiles.get(0);
            // From here des is the template-named subfolder, e.g. unzip/MyTemplate. The size
            // passed for this extraction is the nested zip's own byte count.
            des = des.resolve(getTemplate().getTemplateName());
            ZipUtil.unzip(templateZipFile, des.toFile(), Files.size(templateZipFile.toPath()), progress);
            // The nested zip is removed once unpacked, so only its extracted contents are moved to
            // the target.
            FileUtils.deleteFileOrDir(templateZipFile.toPath());
        } catch (IOException exception) {
            // An I/O failure in either extraction, in sizing the nested zip or in deleting it maps
            // to EXTRACT_FAILED_1. The VERIFY_FAILED_5 exceptions above are unchecked
            // TemplateExceptions and pass through unchanged.
            throw new TemplateException(TaskCode.EXTRACT_FAILED_1, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.unzip.failed.problem"),
                    ProjectMgmtBundle.message("market.install.unzip.failed.cause"),
                    ProjectMgmtBundle.message("market.install.unzip.failed.solution", System.lineSeparator())),
                    exception);
        }
    }

    /**
     * Checks the download in two stages, byte size first and checksum second, so a truncated or
     * oversized file is rejected without being hashed.
     */
    private void verifyTemplate(Path downloadLocation, Progress progress)
            throws TemplateException, ProgressCancelException {
        progress.checkCancelled();
        progress.setText("Verifying file...");
        progress.setSubText(downloadLocation.normalize().toString());

        try {
            long templateSize = Files.size(downloadLocation);
            // The sizes must match exactly. For example, a declared 1048576 against 1048000 bytes
            // on disk fails with VERIFY_FAILED_1.
            if (templateSize != marketTemplate.getSize()) {
                throw new TemplateException(TaskCode.VERIFY_FAILED_1, new ErrorTip(
                        ProjectMgmtBundle.message("market.install.verify.size.failed.problem"),
                        ProjectMgmtBundle.message("market.install.verify.size.failed.cause"),
                        ProjectMgmtBundle.message("market.install.verify.size.failed.solution", System.lineSeparator())));
            }

            String actualChecksum = hash(downloadLocation);
            String expectedChecksum = marketTemplate.getChecksum();

            // The comparison is exact and case-sensitive, so the expected checksum must be in the
            // same form as hash256's output. A null expected checksum also fails here, with
            // VERIFY_FAILED_2.
            if (!actualChecksum.equals(expectedChecksum)) {
                throw new TemplateException(TaskCode.VERIFY_FAILED_2, new ErrorTip(
                        ProjectMgmtBundle.message("market.install.verify.checksum.failed.problem"),
                        ProjectMgmtBundle.message("market.install.verify.checksum.failed.cause"),
                        ProjectMgmtBundle.message("market.install.verify.checksum.failed.solution",
                                System.lineSeparator())));
            }
        } catch (IOException e) {
            // Only a failure to read the file size reaches this handler. I/O errors while hashing
            // are already turned into VERIFY_FAILED_4 inside hash, and those are not IOExceptions.
            throw new TemplateException(TaskCode.VERIFY_FAILED_3, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.verify.size.calculate.failed.problem"),
                    ProjectMgmtBundle.message("market.install.verify.size.calculate.failed.cause"),
                    ProjectMgmtBundle.message("market.install.verify.size.calculate.failed.solution",
                            System.lineSeparator())), e);
        }
    }

    /**
     * Gives an I/O error while hashing its own code, VERIFY_FAILED_4, distinct from a size-read
     * failure.
     */
    private String hash(Path downloadLocation) throws TemplateException {
        try {
            return FileUtils.hash256(downloadLocation);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.VERIFY_FAILED_4, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.verify.checksum.calculate.failed.problem"),
                    ProjectMgmtBundle.message("market.install.verify.checksum.calculate.failed.cause"),
                    ProjectMgmtBundle.message("market.install.verify.checksum.calculate.failed.solution",
                            System.lineSeparator())), e);
        }
    }

    /**
     * Deletes any file already at the download path, then downloads the resource URL there. The
     * client reports failure by returning false rather than throwing, and that becomes
     * DOWNLOAD_FAILED_1.
     */
    private void downloadTemplate(Path downloadLocation, Progress progress)
            throws ProgressCancelException {
        progress.checkCancelled();

        try {
            FileUtils.deleteFileOrDir(downloadLocation);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.CLEAN_LEGACY_FAILED_1, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.problem"),
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.cause", downloadLocation),
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.solution", downloadLocation,
                            System.lineSeparator())), e);
        }

        if (!ideaNetClient.download(marketTemplate.getResourceUrl(), downloadLocation, progress)) {
            throw new TemplateException(TaskCode.DOWNLOAD_FAILED_1, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.download.failed"),
                    ProjectMgmtBundle.message("market.install.NetworkError.reason"),
                    ProjectMgmtBundle.message("market.install.NetworkError.fix", System.lineSeparator())));
        }
    }

    /**
     * Returns the text after the last '/'. For example, "a/b/t.zip" gives "t.zip", and "t.zip",
     * which has no slash, is returned whole.
     */
    private String getFileName(String url) throws TemplateException {
        if (StringUtil.isEmpty(url)) {
            throw new TemplateException(TaskCode.ARCHIVE_NOT_FOUND_2,
                    new ErrorTip(ProjectMgmtBundle.message("market.install.download.urlNotFound"),
                            ProjectMgmtBundle.message("market.install.NetworkError.reason"),
                            ProjectMgmtBundle.message("market.install.NetworkError.fix", System.lineSeparator())));
        }

        int index = url.lastIndexOf('/');

        if (index == -1) {
            return url;
        }

        return url.substring(index + 1);
    }

    /**
     * The second phase checks for cancel, then moves the unpacked directory to the template's
     * location. getTempComponentPath throws VERIFY_FAILED_6 first if bundle.json is missing, so in
     * that case nothing at the target is deleted.
     */
    @Override
    protected void complete(Progress progress) throws TemplateException, ProgressCancelException {
        progress.checkCancelled();
        progress.setText("Moving template...");
        progress.info("Moving template...");

        moveToTarget(getTempComponentPath(), getTemplate().getLocation(), progress);
    }

    /**
     * Replaces des with src. The existing target is deleted first, with CLEAN_LEGACY_FAILED_3 on
     * failure, and then a plain move is tried.
     */
    private void moveToTarget(Path src, Path des, Progress progress) {
        try {
            FileUtils.deleteFileOrDir(des);
        } catch (IOException e) {
            throw new TemplateException(TaskCode.CLEAN_LEGACY_FAILED_3, new ErrorTip(
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.problem"),
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.cause", des),
                    ProjectMgmtBundle.message("market.install.cleanLegacy.failed.solution", des,
                            System.lineSeparator())), e);
        }

        try {
            FileUtils.move(src, des);
        } catch (IOException ignored) { // fall back to copying, then remove the source
            try {
                progress.info("Try to copy template");
                FileUtils.recursiveCopy(src, des);
                // A source left behind after the copy only causes a warning, because the full
                // template is already at des.
                if (!FileUtils.deleteFileOrDirWithResult(src)) {
                    progress.warn("Unable to delete temp install file {}, delete it manually", src);
                }
            } catch (IOException e) {
                // Only a copy failure is fatal, and by this point des has already been deleted.
                throw new TemplateException(TaskCode.MOVE_FAILED_1,
                        new ErrorTip(ProjectMgmtBundle.message("market.install.move.failed.problem"),
                                ProjectMgmtBundle.message("market.install.move.failed.cause",
                                        getTemplate().getTemplateName(), src),
                                ProjectMgmtBundle.message("market.install.move.failed.solution",
                                        System.lineSeparator())),
                        e);
            }
        }
    }

    /**
     * bundle.json must sit directly in the unpack directory, not inside the template-named
     * subfolder. The whole unpack directory is returned, not that subfolder.
     */
    private Path getTempComponentPath() throws TemplateException {
        Path install = getTempInstallLocation();
        File metaData = new File(install.toFile(), "bundle.json");
        if (!metaData.exists()) {
            throw new TemplateException(TaskCode.VERIFY_FAILED_6,
                    new ErrorTip(ProjectMgmtBundle.message("market.install.verify.metaNotFound.problem"),
                            ProjectMgmtBundle.message("market.install.verify.metaNotFound.cause"),
                            ProjectMgmtBundle.message("market.install.verify.metaNotFound.solution",
                                    System.lineSeparator())));
        }
        return install;
    }

    /**
     * unzipTemplate writes here and getTempComponentPath reads from here, so both phases agree on
     * the work dir's "unzip" folder.
     */
    private Path getTempInstallLocation() {
        return getWorkDir().resolve("unzip");
    }

    /**
     * Nests the download file and the unzip folder under an "install" subdirectory of the base
     * work dir.
     */
    @Override
    protected Path getWorkDir() {
        return super.getWorkDir().resolve("install");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.INSTALL;
    }
}
