/*
 * Downloads a Node.js package from a URL into a work subdirectory of the install location, checks
 * its SHA-256 against the expected package metadata, and unpacks it into that location. execute is
 * the public entry point: it requires the location to be absent or empty, then runs prepare, which
 * downloads, verifies and unzips in that order, each step with its own sub-progress. The package
 * file name, byte size and hash come from the RemoteNodePackage that NodeConfigUtil supplies once
 * in the constructor. A failure or cancellation empties the install location, and a finally block
 * removes the work directory.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs.task;

import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.domain.ProgressCancelException;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.RemoteNodePackage;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.FileUtil;
import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.io.HttpRequests;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public class NodeJsInstallTask {
    private static final Logger LOGGER = Logger.getInstance(NodeJsInstallTask.class);

    /**
     * Name of the work subdirectory inside saveLocation; the download is written there, and
     * execute deletes the whole directory at the end.
     */
    private static final String TEMP = ".temp";

    private static final String TASK_TYPE = "install";

    /**
     * Connect and read timeout (ms)
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private static final int READ_TIMEOUT = 30000;

    /**
     * Chunk size for copying the response body to disk; progress is recalculated once per chunk.
     */
    private static final int BUF_SIZE = 8192;

    /**
     * Chunk size for reading the downloaded file into the SHA-256 hasher.
     */
    private static final int SHA256_BUFFER_SIZE = 5120;

    /**
     * save location, if the folder does not exist, create it
     */
    private String saveLocation;

    /**
     * Download source only; the file name, size and expected hash of what it serves come from
     * remoteNodePackage.
     */
    private String url;

    /**
     * Package metadata fixed at construction: getFileName names the saved file and picks the
     * unpack format, getSizeB drives progress, and getSha256 is compared exactly with the computed
     * lowercase digest.
     */
    private RemoteNodePackage remoteNodePackage;

    /**
     * User-facing text for network failures, used both when the host cannot be resolved and when
     * the download reports false.
     */
    private String networkMessage;

    /**
     * NodeJsInstallTask
     *
     * @param saveLocation saveLocation
     * @param url url
     */
    public NodeJsInstallTask(String saveLocation, String url) {
        this.saveLocation = saveLocation;
        this.url = url;
        this.remoteNodePackage = NodeConfigUtil.getRemoteNodePackage();
        // The network error message embeds a menu title, and macOS gets its own title key.
        String menuTitle = ProjectMgmtBundle.message("node.install.proxy.menu.normal");
        if (SystemInfo.isMac) {
            menuTitle = ProjectMgmtBundle.message("node.install.proxy.menu.mac");
        }
        networkMessage = ProjectMgmtBundle.message("node.install.network.error", menuTitle);
    }

    /**
     * Execute the installation process
     *
     * @param progress A callback to receive progress updates
     * @throws NodeException process fail
     */
    public void execute(Progress progress) throws NodeException {
        progress.setFraction(0.05);
        progress.info("execute {} task, component {}.", getTaskType(), remoteNodePackage.getFileName());

        // 下载之前，先检查安装目录，安装目录须为空
        File directory = Paths.get(saveLocation).toFile();
        if (directory.exists()) {
            File[] files = directory.listFiles();
            // listFiles returns null when the path is not a readable directory, so a plain file at
            // saveLocation is rejected just like a non-empty folder, while a missing directory is
            // allowed.
            if (files == null || files.length > 0) {
                throw new NodeException(ProjectMgmtBundle.message("wizard.config.save.location.err", saveLocation));
            }
        }
        // Every failure branch empties saveLocation; a cancellation is logged and swallowed so the
        // caller returns normally, while other failures reach the caller as NodeException.
        try {
            prepare(progress);
            progress.info("execute {} task finished, component {}.", getTaskType(), remoteNodePackage.getFileName());
        } catch (NodeException nodeException) {
            progress.error("execute {} task failed, component {}.", getTaskType(), remoteNodePackage.getFileName());
            cleanAllFiles();
            throw nodeException;
        } catch (ProgressCancelException exception) {
            progress.warn("execute {} task  has been cancelled", getTaskType());
            cleanAllFiles();
            return;
        } catch (Throwable throwable) {
            LOGGER.warn(throwable);
            progress.error("execute {} task failed due to unknown reason, component {}.", getTaskType(),
                    remoteNodePackage.getFileName());
            cleanAllFiles();
            throw new NodeException(ProjectMgmtBundle.message("node.install.known.reason.error"));
        } finally {
            cleanWorkFiles(progress);
            progress.setFraction(1.0);
        }
    }

    /**
     * 删除工作目录
     */
    private void cleanWorkFiles(Progress progress) {
        // A deletion failure is only reported as a warning, so it cannot replace the install
        // result.
        try {
            File file = getWorkDir().toFile();
            if (file.exists()) {
                FileUtils.deleteFileOrDir(file.toPath());
            }
        } catch (IOException exception) {
            progress.warn("Unable to delete working directory {}. You can delete it manually", getWorkDir(), exception);
        }
    }

    /**
     * 安装失败，删除文件
     */
    private void cleanAllFiles() {
        // Deletes the children of saveLocation but not the folder itself; execute checked that the
        // folder was empty at the start, so its contents were written by this run. An IOException
        // is swallowed, so the exception already being handled is the one the caller gets.
        try {
            File directory = Paths.get(saveLocation).toFile();
            if (directory.exists()) {
                File[] files = directory.listFiles();
                for (File file : files) {
                    FileUtils.deleteFileOrDir(file.toPath());
                }
            }
        } catch (IOException exception) {
            // ignore
        }
    }

    private String getTaskType() {
        return TASK_TYPE;
    }

    private void prepare(Progress progress) throws ProgressCancelException, NodeException {
        // The three steps run strictly in order, each using the file from the previous one; the
        // fractions given to createSubProgress increase step by step.
        Path downloadLocation = downloadComponent(progress.createSubProgress(0.5));
        verifyComponent(downloadLocation, progress.createSubProgress(0.6));
        unzipComponent(downloadLocation, Paths.get(saveLocation), progress.createSubProgress(0.9));
    }

    private Path getWorkDir() {
        return Paths.get(saveLocation).resolve(TEMP);
    }

    private Path downloadComponent(Progress progress) throws NodeException, ProgressCancelException {
        progress.checkCancelled();
        Path downloadLocation = getWorkDir().resolve(remoteNodePackage.getFileName());

        boolean downloadRes = doDownload(url, downloadLocation, progress);
        if (!downloadRes) {
            throw new NodeException(networkMessage);
        }

        return downloadLocation;
    }

    /**
     * Returns true only when the response body was copied without an IllegalStateException; an
     * unresolvable host is thrown at once as NodeException, and other IO errors return false,
     * which downloadComponent turns into the same message.
     */
    private boolean doDownload(String url, Path downloadLocation, Progress progress) {
        try {
            return HttpRequests.request(url).productNameAsUserAgent().
                    connectTimeout(CONNECT_TIMEOUT).
                    readTimeout(READ_TIMEOUT).
                    connect(request -> {
                        try (InputStream input = request.getInputStream()) {
                            download(url, input, downloadLocation, progress);
                        } catch (IllegalStateException e) {
                            LOGGER.warn(e);
                            progress.warn(e.getMessage());
                            return false;
                        }
                        return true;
                    });
        } catch (UnknownHostException exception) {
            progress.warn("{}: Failed to request {}", exception.getClass().getName(), exception.getMessage());
            throw new NodeException(networkMessage);
        } catch (IOException | IllegalStateException exception) {
            LOGGER.warn(exception);
            progress.warn(exception.toString());
            return false;
        }
    }

    private void download(String url, InputStream input, Path downloadLocation, Progress progress) throws IOException {
        long total = remoteNodePackage.getSizeB();
        // With no positive size, nothing is written and true is still returned up the chain; the
        // hash step then fails to open the missing file and reports a verification error.
        if (total <= 0) {
            return;
        }
        progress.info("Downloading {}", url);
        progress.setText("Downloading...");
        progress.setSubText(url);

        FileUtils.ensureParentDirs(downloadLocation);
        try (OutputStream outputStream = Files.newOutputStream(downloadLocation)) {
            byte[] buf = new byte[BUF_SIZE];
            int prevPercent = 0;
            long downloaded = 0L;
            int read;
            // Stops at end of stream or on cancellation; a cancelled run returns normally with a
            // partial file, and verifyComponent checks cancellation before hashing it.
            while ((read = input.read(buf)) != -1 && !progress.isCancelled()) {
                outputStream.write(buf, 0, read);
                downloaded += read;
                // The percent is truncated to a whole number: with total 50,000,000 the first
                // 8192-byte chunk gives 0 and is skipped, so the text and fraction change only
                // when the percent does, first after about 500,000 bytes at 1%.
                int currPercent = (int) (downloaded * 100.0 / total);
                if (currPercent == prevPercent) {
                    continue;
                }
                progress.setText(String.format(Locale.ENGLISH,
                    "Downloading (%s%%): %s / %s...",
                    currPercent,
                    FileUtils.formatFileSize(downloaded),
                    FileUtils.formatFileSize(total))
                );
                progress.setFraction(((double) downloaded) / total);
                prevPercent = currPercent;
            }
        }
        progress.setText("Download finished.");
    }

    private void verifyComponent(Path downloadLocation, Progress progress)
        throws NodeException, ProgressCancelException {
        progress.checkCancelled();
        progress.setText("Verifying file...");
        progress.setSubText(downloadLocation.normalize().toString());

        String hash = hash(downloadLocation);
        // This is an exact string match, so the expected hash must be lowercase hex, and a null
        // expected value also fails here.
        if (!hash.equals(remoteNodePackage.getSha256())) {
            throw new NodeException(ProjectMgmtBundle.message("node.install.verify.hash.error"));
        }
    }

    private String hash(Path downloadLocation) throws NodeException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(downloadLocation))) {
            Hasher sha256 = Hashing.sha256().newHasher();
            byte[] buf = new byte[SHA256_BUFFER_SIZE];
            int bytesRead;
            // An empty file skips the read loop and yields the digest of zero bytes, which still
            // goes through the comparison.
            if (Files.size(downloadLocation) != 0) {
                while ((bytesRead = in.read(buf)) > 0) {
                    sha256.putBytes(buf, 0, bytesRead);
                }
            }
            return sha256.hash().toString().toLowerCase(Locale.ENGLISH);
        } catch (IOException exception) {
            throw new NodeException(ProjectMgmtBundle.message("node.install.verify.hash.error"));
        }
    }

    /**
     * @param src src
     * @param des des
     * @param progress progress
     * @throws NodeException NodeException
     */
    private void unzipComponent(Path src, Path des, Progress progress) throws NodeException {
        progress.setText("Unzipping...");
        progress.info("Unzipping {}", src);
        try {
            String fileName = remoteNodePackage.getFileName();
            // Only the .zip suffix is tested, and every other name is treated as .tar.gz. Removing
            // the suffix gives the archive's top-level folder to drop: pkg-1.0.zip gives pkg-1.0,
            // and pkg-1.0.tar.gz loses 7 chars to give pkg-1.0.
            if (fileName.endsWith(".zip")) {
                FileUtil.unZip(src.toFile(), des.toString(), fileName.substring(0, fileName.length() - 4));
            } else {
                // 目标目录得存在
                File unzipDir = new File(des.toString());
                // Unlike unZip, which calls createDirectory itself, unTarGz does not create its
                // output directory.
                if (!unzipDir.exists() && !unzipDir.mkdirs()) {
                    throw new IOException("create directory fail");
                }

                FileUtil.unTarGz(src.toFile(), des.toString(), fileName.substring(0, fileName.length() - 7));
            }
        } catch (IOException exception) {
            LOGGER.warn(exception);
            throw new NodeException(ProjectMgmtBundle.message("node.install.unzip.error"));
        }
    }
}
