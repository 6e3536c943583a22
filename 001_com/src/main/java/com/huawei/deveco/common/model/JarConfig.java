package com.huawei.deveco.common.model;

import com.google.common.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;
import com.huawei.deveco.common.utils.YamlUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 安装包内置配置文件
 *
 */
public class JarConfig {

    /**
     * jar online config file name
     */
    public static final String CONFIG_FILE = "completeConfig/modelJarConfig.yaml";

    /**
     * logger
     */
    private static final Logger log = Logger.getInstance(JarConfig.class);

    /**
     * directory to save the download jar package
     */
    private String localDir;

    /**
     * name of the downloaded jar package
     */
    private String jarName;

    /**
     * config file download directory
     */
    private String configFolder;

    /**
     * name of the jar config file
     */
    private String jarConfigFile;

    /**
     * obtain the URL of the jar config file
     */
    private String jarConfigUrl;

    /**
     * service name
     */
    private String service;

    /**
     * Type name
     */
    private String type;

    /**
     * supported plugin version
     */
    private String supportVersion;

    /**
     * Default Constructor
     */
    private JarConfig() {
    }

    /**
     * get Singleton Instance
     *
     * @return JarConfig Instance
     */
    public static synchronized JarConfig get() {
        // The instance is built on the first call, when ConfigBuilder is first initialized, and
        // the JVM runs that initialization only once. It is null when the YAML resource could not
        // be read.
        return ConfigBuilder.CONFIG;
    }

    /**
     * set DirectoryLocal
     *
     * @param localDir DirectoryLocal
     */
    public void setLocalDir(String localDir) {
        // Joined after the work directory by both JarConfigAdapter.getJarConfigFileFullPath and
        // JarLoader.getJarFolderPath, so changing it moves the config file and the jar together.
        this.localDir = localDir;
    }

    /**
     * set Name of Downloadable Jar Package
     *
     * @param jarName Name of Downloadable Jar Package
     */
    public void setJarName(String jarName) {
        // Last element of the jar's local path. The downloaded archive is written to and loaded
        // from exactly that file.
        this.jarName = jarName;
    }

    /**
     * set Configuration File Download Folder
     *
     * @param configFolder Configuration File Download Folder
     */
    public void setConfigFolder(String configFolder) {
        // Sits between localDir and jarConfigFile in the config file path.
        this.configFolder = configFolder;
    }

    /**
     * set Jar Package Configuration File Name
     *
     * @param jarConfigFile Jar Package Configuration File Name
     */
    public void setJarConfigFile(String jarConfigFile) {
        this.jarConfigFile = jarConfigFile;
    }

    /**
     * set Access URL of the Jar Package Configuration File
     *
     * @param jarConfigUrl Access URL of the Jar Package Configuration File
     */
    public void setJarConfigUrl(String jarConfigUrl) {
        // Target of the POST in JarConfigAdapter.writeJarConfigFile. The response body is stored
        // as the jar config file without change.
        this.jarConfigUrl = jarConfigUrl;
    }

    /**
     * set the service name of the Jar package
     *
     * @param service service name of the Jar package
     */
    public void setService(String service) {
        // service, type and supportVersion become the three fields of the request body. A null
        // value is left out of the JSON, since the Gson instance there does not serialize nulls.
        this.service = service;
    }

    /**
     * set the type name of the Jar package
     *
     * @param type type name of the Jar package
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Set the version supported by the plug-in corresponding to the Jar package
     *
     * @param supportVersion the version supported by the plug-in corresponding to the Jar package
     */
    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    /**
     * get Local Directory
     *
     * @return Local Directory
     */
    public String getLocalDir() {
        return localDir;
    }

    /**
     * get Name of the Downloadable Jar Package
     *
     * @return Name of the Downloadable Jar Package
     */
    public String getJarName() {
        return jarName;
    }

    /**
     * get Configuration File Download Folder
     *
     * @return Configuration File Download Folder
     */
    public String getConfigFolder() {
        return configFolder;
    }

    /**
     * get Jar Package Configuration File Name
     *
     * @return Jar Package Configuration File Name
     */
    public String getJarConfigFile() {
        return jarConfigFile;
    }

    /**
     * get Access URL of the Jar Package Configuration File
     *
     * @return Access URL of the Jar Package Configuration File
     */
    public String getJarConfigUrl() {
        return jarConfigUrl;
    }

    /**
     * get the service name of the Jar package
     *
     * @return service name of the Jar package
     */
    public String getService() {
        return service;
    }

    /**
     * get the type name of the Jar package
     *
     * @return type name of the Jar package
     */
    public String getType() {
        return type;
    }

    /**
     * get the version supported by the Jar package corresponding to the plug-in
     *
     * @return the version supported by the Jar package corresponding to the plug-in
     */
    public String getSupportVersion() {
        return supportVersion;
    }

    /**
     * Singleton Instance Builder
     */
    private static class ConfigBuilder {
        private static final JarConfig CONFIG;

        static {
            log.info("start init JarConfig.");
            // An empty Optional becomes a null instance rather than an exception, so a missing or
            // unreadable resource shows up later as null from get().
            Optional<JarConfig> config = YamlUtils.INSTANCE.readResourceFile(CONFIG_FILE, JarConfig.class);
            // Class initialization is not repeated, so a failed read stays null for the rest of
            // the process.
            CONFIG = config.orElse(null);
        }
    }

    /**
     * Jar Package Configuration File
     */
    public static class JarOnline {
        /**
         * download list
         */
        @SerializedName("archives")
        private List<Archive> archive = new ArrayList<>();

        /**
         * get download list
         *
         * @return download list
         */
        public List<Archive> getArchive() {
            // The empty-list default only covers a missing "archives" key. An explicit null in the
            // JSON or setArchive(null) leaves null here, which JarConfigAdapter checks for.
            return archive;
        }

        /**
         * set download list
         *
         * @param archive download list
         */
        public void setArchive(List<Archive> archive) {
            this.archive = archive;
        }
    }

    /**
     * Jar Package Archive
     */
    public static class Archive {
        /**
         * size of the downloaded file
         */
        @SerializedName("size")
        private String size;

        /**
         * verify the integrity of the downloaded file
         */
        @SerializedName("checksum")
        private String checksum;

        /**
         * downloaded file address
         */
        @SerializedName("url")
        private String url;

        /**
         * get size of the downloaded file
         *
         * @return size of the downloaded file
         */
        public String getSize() {
            // Kept as text; nothing here parses it.
            return size;
        }

        /**
         * get verify the integrity of the downloaded file
         *
         * @return verify the integrity of the downloaded file
         */
        public String getChecksum() {
            // Compared with Objects.equals against FileUtils.getSha256 of the local file, so it
            // must match that output character for character.
            return checksum;
        }

        /**
         * get address of the downloaded file
         *
         * @return address of the downloaded file
         */
        public String getUrl() {
            return url;
        }

        /**
         * set size of the downloaded file
         *
         * @param size size of the downloaded file
         */
        public void setSize(String size) {
            this.size = size;
        }

        /**
         * set Verify the integrity of the downloaded file
         *
         * @param checksum Verify the integrity of the downloaded file
         */
        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        /**
         * set Address of the downloaded file。
         *
         * @param url Address of the downloaded file
         */
        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * common type of elements in the JarOnline collection
     * Gson Special Generic Object Generation
     * it is not anonymous, so the class must be an explicit, independent class, and generic parameters cannot be used.
     */
    public static class JarOnlineTypeToken extends TypeToken<List<JarOnline>> {
        /**
         * Serialization UID
         */
        private static final long serialVersionUID = 0L;
    }
}
