package com.huawei.deveco.common.model;

import com.google.common.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * base model configuration class
 *
 */
public abstract class ModelConfig<T extends Model> {
    /**
     * plugin version
     */
    public static final String PLUGIN_VERSION = generatePluginVersion();

    /**
     * Whether reading is successful
     */
    private volatile boolean isReadConfigSucceed = false;

    /**
     * should the prompt be displayed if the reading is unsuccessful
     */
    private volatile boolean isShowFailedTips = true;

    /**
     * Configuration file type
     */
    private String configType;

    /**
     * Directory to which the file to be downloaded is saved
     */
    private String localDir;

    /**
     * model subfolder
     */
    private String modelFolder;

    /**
     * configuration file child folder
     */
    private String configFolder;

    /**
     * the name of the old configuration file, for file deletion
     */
    private String oldConfigFile;

    /**
     * name of the configuration file saved after this download
     */
    private String currentConfigFile;

    /**
     * the address of the configuration file obtained
     */
    private String modelConfigUrl;

    /**
     * model object collection
     */
    private List<T> modelList;

    /**
     * all old model objects
     */
    private List<T> oldModelList;

    /**
     * obtain the plugin version information
     *
     * @return plugin version information string, E.g. "1.0.0"
     */
    private static String generatePluginVersion() {
        final String pluginIdStr = "com.huawei.intelligent-coding-assistantd";
        // Runs once, while ModelConfig is initialized, to set PLUGIN_VERSION. The value does not
        // change afterwards for the process.
        IdeaPluginDescriptor ideaPluginDescriptor = PluginManagerCore.getPlugin(PluginId.getId(pluginIdStr));
        if (ideaPluginDescriptor == null) {
            // Empty string rather than null, so a plugin that is not found yields an empty
            // PLUGIN_VERSION.
            return "";
        }
        return ideaPluginDescriptor.getVersion();
    }

    /**
     * Both flags are volatile, so a write on one thread is seen by readers on others. A read
     * followed by a write is still not atomic.
     */
    public boolean isReadConfigSucceed() {
        return isReadConfigSucceed;
    }

    /**
     * Starts true, so the failure prompt shows until something turns it off.
     */
    public boolean isShowFailedTips() {
        return isShowFailedTips;
    }

    public String getConfigType() {
        return configType;
    }

    public String getLocalDir() {
        return localDir;
    }

    public String getModelFolder() {
        return modelFolder;
    }

    public String getConfigFolder() {
        return configFolder;
    }

    public String getOldConfigFile() {
        return oldConfigFile;
    }

    public String getCurrentConfigFile() {
        return currentConfigFile;
    }

    public String getModelConfigUrl() {
        return modelConfigUrl;
    }

    /**
     * No default; null until setModelList is called.
     */
    public List<T> getModelList() {
        return modelList;
    }

    /**
     * No default; null until setOldModelList is called.
     */
    public List<T> getOldModelList() {
        return oldModelList;
    }

    public void setReadConfigSucceed(boolean readConfigSucceed) {
        isReadConfigSucceed = readConfigSucceed;
    }

    public void setShowFailedTips(boolean showFailedTips) {
        isShowFailedTips = showFailedTips;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public void setModelFolder(String modelFolder) {
        this.modelFolder = modelFolder;
    }

    public void setConfigFolder(String configFolder) {
        this.configFolder = configFolder;
    }

    public void setOldConfigFile(String oldConfigFile) {
        this.oldConfigFile = oldConfigFile;
    }

    public void setCurrentConfigFile(String currentConfigFile) {
        this.currentConfigFile = currentConfigFile;
    }

    public void setModelConfigUrl(String modelConfigUrl) {
        this.modelConfigUrl = modelConfigUrl;
    }

    public void setModelList(List<T> modelList) {
        this.modelList = modelList;
    }

    public void setOldModelList(List<T> oldModelList) {
        this.oldModelList = oldModelList;
    }

    /**
     * One entry of the online model list. Absent "ext" and "archives" keys keep the non-null
     * defaults below, while an explicit JSON null replaces them with null.
     */
    public static class ModelOnline {
        /**
         * model name
         */
        @SerializedName("name")
        private String name;

        /**
         * model version
         */
        @SerializedName("version")
        private String version;

        @SerializedName("ext")
        private ExtDetails extDetails = new ExtDetails();

        @SerializedName("archives")
        private List<Archive> archive = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public ExtDetails getExtDetails() {
            return extDetails;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<Archive> getArchive() {
            return archive;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setExtDetails(ExtDetails extDetails) {
            this.extDetails = extDetails;
        }

        public void setArchive(List<Archive> archive) {
            this.archive = archive;
        }
    }

    /**
     * json file configuration file extension element
     */
    public static class ExtDetails {
        /**
         * model version
         */
        @SerializedName("modelVersion")
        private String modelVersion;

        /**
         * folder object under the model, to record the contents under the decompressed model folder
         */
        @SerializedName("modelFiles")
        private Map<String, String> modelFiles;

        /**
         * maximum number of files permitted for decompression
         */
        @SerializedName("maxFilesCount")
        private int maxFilesCount;

        /**
         * maximum permit decompressed file size
         */
        @SerializedName("unzipFilesSize")
        private long unzipFilesSize;

        /**
         * Separate from the plugin supportVersion held on Model.
         */
        public String getModelVersion() {
            return modelVersion;
        }

        public Map<String, String> getModelFiles() {
            return modelFiles;
        }

        /**
         * Zero when "maxFilesCount" is absent from the JSON.
         */
        public int getMaxFilesCount() {
            return maxFilesCount;
        }

        /**
         * A JSON value outside the long range makes parsing fail.
         */
        public long getUnzipFilesSize() {
            return unzipFilesSize;
        }

        public void setModelVersion(String modelVersion) {
            this.modelVersion = modelVersion;
        }

        public void setModelFiles(Map<String, String> modelFiles) {
            this.modelFiles = modelFiles;
        }

        public void setMaxFilesCount(int maxFilesCount) {
            this.maxFilesCount = maxFilesCount;
        }

        public void setUnzipFilesSize(long unzipFilesSize) {
            this.unzipFilesSize = unzipFilesSize;
        }
    }

    /**
     * json file configuration file archive element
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
         * Kept as the raw text from the JSON.
         */
        public String getSize() {
            return size;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getUrl() {
            return url;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * common type of elements in the ModelOnline collection
     * Gson Special Generic Object Generation
     * it is not anonymous, so the class must be an explicit, independent class, and generic parameters cannot be used.
     */
    public static class ModelOnlineTypeToken extends TypeToken<List<ModelOnline>> {
        /**
         * Serialization UID
         */
        private static final long serialVersionUID = 0L;
    }

}
