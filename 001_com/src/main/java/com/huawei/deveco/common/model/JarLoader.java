package com.huawei.deveco.common.model;

import com.huawei.deveco.common.ResourceManager;
import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.common.utils.NotificationUtils;
import com.huawei.deveco.common.utils.PathUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.lang.UrlClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

/**
 * Jar Manager
 *
 */
public enum JarLoader {
    /**
     * instance
     */
    INSTANCE;

    /**
     * LOGGER
     */
    private static final Logger log = Logger.getInstance(JarLoader.class);

    /**
     * Obtain the Path for Storing the Downloaded Jar Package.
     *
     * @return the path where the downloaded jar package is stored.
     */
    public String getJarFolderPath() {
        // For work dir /w, localDir "m" and jarName "x.jar" the jar lives at /w/m/x.jar.
        return String.join(File.separator, PathUtils.getWorkDir(), JarConfig.get().getLocalDir(),
                JarConfig.get().getJarName());
    }

    /**
     * Loading a jar package
     *
     * @return Whether the jar package is loaded.
     */
    public boolean loadJar() {
        return this.loadJar(JarDownloadConfig.getInstance().getJarDownloadUrl(), this.getJarFolderPath(),
                JarDownloadConfig.getInstance().getJarHash());
    }

    /**
     * Download the jar package from the download address and load it.
     *
     * @param downloadUrl the download address of the jar package.
     * @param fileLocalPath the path where the file is saved. Generally, it is the path where the jar package is saved.
     * @param hash hash used to check the Consistency of a jar package.
     * @return load Whether the jar package is loaded successfully.
     */
    public boolean loadJar(String downloadUrl, String fileLocalPath, String hash) {
        try {
            // A cached jar whose hash still matches is loaded without downloading, and no success
            // notification is shown.
            if (validate(fileLocalPath, hash)) {
                loadJar(fileLocalPath);
                return true;
            }
            // Downloads straight to the same path the cache check read.
            boolean isSucceed = ResourceManager.download(downloadUrl, fileLocalPath, "Download necessary dependencies");
            if (!isSucceed) {
                log.warn("Download jar failed.");
                ModelNotifier.DOWNLOAD_JAR_FAILED.notifyWithExtrasInfoForJar();
                return false;
            }

            // Checked again so that a download with a different hash is never added to the class
            // loader.
            if (!validate(fileLocalPath, hash)) {
                log.warn("Validate jar failed.");
                ModelNotifier.DOWNLOAD_JAR_FAILED.notifyWithExtrasInfoForJar();
                return false;
            }

            loadJar(fileLocalPath);
        } catch (MalformedURLException e) {
            // Only the URL built in the private loadJar can throw this.
            ModelNotifier.DOWNLOAD_JAR_FAILED.notifyWithExtrasInfoForJar();
            return false;
        }

        ModelNotifier.DOWNLOAD_JAR_SUCCESSFULLY.notify(NotificationUtils.NotifyGroup.JAR_DOWNLOAD_COMPLETE);

        return true;
    }

    /**
     * add the jar package to the plugin class loader
     *
     * @param fileLocalPath local path
     * @throws MalformedURLException MalformedURLException
     */
    private void loadJar(String fileLocalPath) throws MalformedURLException {
        ClassLoader classLoader = JarLoader.class.getClassLoader();
        // When the plugin class loader is not an UrlClassLoader nothing is added, yet the method
        // still logs success and the caller returns true.
        if (classLoader instanceof UrlClassLoader loader) {
            // The path goes through a file URL, and only that URL's path part is handed to
            // addFiles.
            URL urlJar = new URL("file:" + fileLocalPath);
            loader.addFiles(List.of(Paths.get(urlJar.getPath())));
        }
        log.info("Load jar success.");
    }

    /**
     * check the Consistency of a jar package.
     *
     * @param fileLocalPath local path
     * @param hash file integrity verification hash
     * @return Whether validation is successful
     */
    private boolean validate(String fileLocalPath, String hash) {
        try {
            return Objects.equals(FileUtils.getSha256(fileLocalPath), hash);
        } catch (IOException e) {
            // An unreadable or missing file counts as a mismatch, which leads to a fresh download.
            return false;
        }
    }
}
