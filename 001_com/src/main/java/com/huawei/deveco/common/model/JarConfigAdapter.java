package com.huawei.deveco.common.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.common.utils.HttpUtils;
import com.huawei.deveco.common.utils.PathUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Jar Package Startup Configuration Adapter
 *
 */
public class JarConfigAdapter {
    /**
     * LOGGER
     */
    private static final Logger log = Logger.getInstance(ModelConfigAdapter.class);

    /**
     * Gson serialization and deserialization
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * download configuration file and jar package
     */
    public static void downloadConfigAndDownloadJar() {
        // The config is fetched before the jar so that the checksum and URL in JarDownloadConfig
        // come from the newest response when one arrives.
        boolean isDownloadJarConfigOk = JarConfigAdapter.writeJarConfigFile();
        if (isDownloadJarConfigOk) {
            // A parse failure inside only logs, so loading still goes ahead with whatever
            // JarDownloadConfig already holds.
            JarConfigAdapter.setJarDownloadConfig();
        } else {
            log.warn("Download jar config file failed.");
            // Without a previously saved config file there is nothing to fall back to.
            if (!Files.exists(Paths.get(JarConfigAdapter.getJarConfigFileFullPath()))) {
                ModelNotifier.DOWNLOAD_JAR_FAILED.notifyWithExtrasInfoForJar();
                return;
            }

            // Fall back to the previously saved config file
            JarConfigAdapter.setJarDownloadConfig();
        }

        // Reached after either a fresh config download or the fallback to the saved file.
        boolean isJarReady = JarLoader.INSTANCE.loadJar();
        if (isJarReady) {
            // Posted only when loadJar reports success.
            EventCenter.INSTANCE.post(new ProjectEvents.AppFrameCreated());
        }
    }

    /**
     * set jar package download configuration
     */
    public static void setJarDownloadConfig() {
        try {
            // Only the first entry and its first archive are used. With [{"archives":[A,B]},{...}]
            // only A's checksum and url are kept.
            List<JarConfig.JarOnline> jarOnlineList = GSON.fromJson(
                    Files.readString(Paths.get(JarConfigAdapter.getJarConfigFileFullPath())),
                    new JarConfig.JarOnlineTypeToken().getType());
            // Gson returns null, not an exception, for an empty file or the literal null, hence
            // this separate check.
            if (jarOnlineList == null) {
                log.warn("jarOnlineList is null.");
                return;
            }
            if (jarOnlineList.isEmpty()) {
                log.warn("jarOnlineList is empty.");
                return;
            }
            List<JarConfig.Archive> archiveList = jarOnlineList.get(0).getArchive();
            if (archiveList == null) {
                log.warn("archiveList is null.");
                return;
            }
            if (archiveList.isEmpty()) {
                log.warn("archiveList is empty.");
                return;
            }
            JarDownloadConfig.getInstance().setJarHash(archiveList.get(0).getChecksum());
            JarDownloadConfig.getInstance().setJarDownloadUrl(archiveList.get(0).getUrl());
        } catch (IOException | JsonSyntaxException exception) {
            log.warn("Read jar download json file failed.", exception);
        }
    }

    /**
     * write jar package configuration file
     *
     * @return whether the configuration file was written
     */
    public static boolean writeJarConfigFile() {
        // Request body such as {"service": ..., "type": ..., "supportVersion": ...},
        // pretty-printed, with null fields omitted.
        final String data = GSON.toJson(new RequestData(JarConfig.get().getService(), JarConfig.get().getType(),
                JarConfig.get().getSupportVersion()));
        // download data
        final String result = HttpUtils.postForRemoteString(JarConfig.get().getJarConfigUrl(), data, 3000)
                .orElse(null);
        if (result == null) {
            log.warn("write jar config file failed, remote data is null.");
            return false;
        }

        try {
            // The file is replaced only after a non-null response, so a failed request keeps the
            // last saved copy for the fallback in downloadConfigAndDownloadJar.
            FileUtils.writeFile(Paths.get(JarConfigAdapter.getJarConfigFileFullPath()), result);
        } catch (IOException exception) {
            log.warn("write jar config file failed: " + exception.getMessage());
            return false;
        }

        return true;
    }

    /**
     * get the local complete path of the jar package configuration file
     *
     * @return local complete path of the jar package configuration file
     */
    public static String getJarConfigFileFullPath() {
        // With work dir /w, localDir "m", configFolder "c" and file "j.json" this gives
        // /w/m/c/j.json on Unix. A null part is joined as the text "null".
        return String.join(File.separator, PathUtils.getWorkDir(), JarConfig.get().getLocalDir(),
                JarConfig.get().getConfigFolder(), JarConfig.get().getJarConfigFile());
    }

    /**
     * Dedicated Request Objects of the Jar Package Configuration File Collection
     */
    private static class RequestData {
        /**
         * service name
         */
        @SerializedName("service")
        private String service;

        /**
         * Type name
         */
        @SerializedName("type")
        private String type;

        /**
         * supported plugin version
         */
        @SerializedName("supportVersion")
        private String supportVersion;

        /**
         * get service name
         *
         * @return service name
         */
        public String getService() {
            return service;
        }

        /**
         * get Type name
         *
         * @return Type name
         */
        public String getType() {
            return type;
        }

        /**
         * obtain the version supported by the plug-in
         *
         * @return version supported by the plug-in
         */
        public String getSupportVersion() {
            return supportVersion;
        }

        /**
         * set service name
         *
         * @param service service name
         */
        public void setService(String service) {
            this.service = service;
        }

        /**
         * set Type name
         *
         * @param type Type name
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * set supported plugin version
         *
         * @param supportVersion supported plugin version
         */
        public void setSupportVersion(String supportVersion) {
            this.supportVersion = supportVersion;
        }

        /**
         * Parameterized Constructor
         *
         * @param service        service name
         * @param type           Type name
         * @param supportVersion supported plugin version
         */
        public RequestData(String service, String type, String supportVersion) {
            this.service = service;
            this.type = type;
            this.supportVersion = supportVersion;
        }
    }

}
