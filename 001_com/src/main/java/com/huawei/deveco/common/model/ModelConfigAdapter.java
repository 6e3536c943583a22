/*
 * Keeps one model configuration in step with an online service and with local JSON files, and
 * derives the on-disk paths for each model's zip, unpacked folder and files. setModelConfig copies
 * the current config file to the old one, asks the service for one entry per configured model,
 * saves the answers as the new current file and fills the models from it; when nothing comes back
 * it fills them from the old file instead. Subclasses supply the ModelConfig, the model class used
 * for JSON copies and the action run after a failed fetch. Suffix and current model use the
 * instance lock; the ready flag is volatile.
 */
package com.huawei.deveco.common.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.common.utils.HttpUtils;
import com.huawei.deveco.common.utils.LoggerUtils;
import com.huawei.deveco.common.utils.PathUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * model config adapter
 *
 */
public abstract class ModelConfigAdapter<T extends Model> {
    private static final Logger log = Logger.getInstance(ModelConfigAdapter.class);
    /**
     * Pretty-printing Gson instance used for request bodies, written config files, reading saved
     * files and copying models.
     */
    private final Gson gson;
    private String suffix;
    private T currentModel;
    /**
     * Becomes true only after an online config was fetched and written; once set, setModelConfig
     * returns at once without any network call or file work.
     */
    private volatile boolean isCurrentConfigReady = false;

    /**
     * Constructor
     */
    public ModelConfigAdapter() {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        this.gson = builder.create();
    }

    /**
     * get model config.
     *
     * @return ModelConfig
     */
    public abstract ModelConfig<T> getConfig();

    /**
     * get model clazz.
     *
     * @return clazz
     */
    public abstract Class<T> getModelClass();

    /**
     * get default model.
     *
     * @return optional<T> instance
     */
    public Optional<T> getDefaultModel() {
        // Returns the first model flagged default in list order; later default-flagged models are
        // ignored.
        for (T model : getConfig().getModelList()) {
            if (model.isDefault()) {
                return Optional.of(model);
            }
        }
        return Optional.empty();
    }

    public synchronized void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * get suffix.
     *
     * @return suffix T
     */
    public synchronized String getSuffix() {
        return this.suffix;
    }

    /**
     * get model by suffix.
     *
     * @return optional<T> instance
     */
    public Optional<T> getModelBySuffix() {
        // A null or empty suffix never matches, so the model list is not searched.
        if (suffix == null || suffix.length() == 0) {
            return Optional.empty();
        }
        // The first model whose suffix list holds the suffix wins; e.g. with suffix "ts", a model
        // listing ["ets", "ts"] matches.
        for (T model : getConfig().getModelList()) {
            if (model.getSuffixList().contains(suffix)) {
                return Optional.of(model);
            }
        }
        return Optional.empty();
    }

    /**
     * get model.
     *
     * @return List<T> model list
     */
    public List<T> getModelList() {
        return getConfig().getModelList();
    }

    public synchronized void setCurrentModel(T currentModel) {
        this.currentModel = currentModel;
    }

    /**
     * get current model.
     *
     * @return model T
     */
    public synchronized T getCurrentModel() {
        return currentModel;
    }

    /**
     * get default resource path.
     *
     * @return work dir path.
     */
    public String getDefaultResourcePath() {
        return PathUtils.getWorkDir();
    }

    /**
     * get plugin version.
     *
     * @return plugin version.
     */
    public String getPluginVersion() {
        return ModelConfig.PLUGIN_VERSION;
    }

    /**
     * get model folder path.
     *
     * @return modelFolderPath
     */
    public String getModelFolderPath() {
        // Joins work dir, local dir and model folder with the platform separator; each model then
        // gets its own language_version subfolder below this.
        return String.join(File.separator, PathUtils.getWorkDir(),
                getConfig().getLocalDir(),
                getConfig().getModelFolder());
    }

    /**
     * get model zip parent path.
     *
     * @param model model instance
     * @return model zip file path
     */
    public String getModelZipParentPath(T model) {
        // A null model yields an empty string rather than a path; the path methods below follow
        // the same rule and build on this one.
        if (model == null) {
            return "";
        }
        return String.join(File.separator, getModelFolderPath(), getLanguageFolder(model));
    }

    /**
     * get model zip full path.
     *
     * @param model model instance
     * @return model zip file path
     */
    public String getModelZipFullPath(T model) {
        if (model == null) {
            return "";
        }
        return String.join(File.separator, getModelZipParentPath(model), model.getModelZipName());
    }

    /**
     * get model unzip folder path.
     *
     * @param model model instance
     * @return model file path
     */
    public String getModelUnzipFolderPath(T model) {
        if (model == null) {
            return "";
        }
        // The zip and its unpacked folder share the same language_version parent, so deleting that
        // parent removes both.
        return String.join(File.separator, getModelZipParentPath(model), model.getUnzipFolderName());
    }

    /**
     * Path of one named file inside the unpacked folder; ModelFile uses it to check each entry of
     * the model's file map.
     */
    public String getModelFileFullPath(T model, String fileName) {
        if (model == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(model), fileName);
    }

    /**
     * whether can delete model
     *
     * @param model model instance
     * @param modelLanguageVersion model folder name
     * @return true or false
     */
    public boolean canDeleteModel(T model, String modelLanguageVersion) {
        // Expects a folder name of the form language_version; anything else, e.g. "tmp" (one part)
        // or "java_1_2" (three parts), is treated as deletable.
        String[] modelLanguageVersionArr = modelLanguageVersion.split(ModelConstants.LOW_LINE);
        if (modelLanguageVersionArr.length != 2) {
            return true;
        }
        String modelLanguage = modelLanguageVersionArr[0];
        String modelVersion = modelLanguageVersionArr[1];
        // Folders for a language that no configured model uses are deletable.
        if (!getConfig().getModelList().stream().anyMatch(modelInConfig ->
                Objects.equals(modelInConfig.getLanguageType(), modelLanguage))) {
            return true;
        }
        // For the given model's language every other version is deletable: with the model at java
        // and 2.0, "java_1.0" gives true and "java_2.0" gives false. Folders of other configured
        // languages are kept.
        if (Objects.equals(model.getLanguageType(), modelLanguage)
                && !Objects.equals(model.getModelVersion(), modelVersion)) {
            return true;
        }
        return false;
    }

    /**
     * get old model
     *
     * @param model model instance
     * @return Optional<T>
     */
    public Optional<T> getOldModelInDisk(T model) {
        if (model == null) {
            return Optional.empty();
        }
        Set<String> modelLanguageVersionSet;
        try {
            // Each subfolder name of the model folder is a language_version candidate; a listing
            // failure is logged and treated as no old model.
            modelLanguageVersionSet = FileUtils.listAllDirectory(Paths.get(getModelFolderPath()));
        } catch (IOException ioException) {
            log.error("List model file failed, cannot list model version. Model type is {}.",
                    LoggerUtils.processCrlf(model.getModelType().name()));
            return Optional.empty();
        }
        // Within this class the old list is set only when a fresh online config differed from the
        // previous one, so it can be null or empty here.
        List<T> oldModelList = getConfig().getOldModelList();
        if (oldModelList == null || oldModelList.isEmpty()) {
            return Optional.empty();
        }
        return getOldModelInDisk(modelLanguageVersionSet, model, oldModelList);
    }

    /**
     * Returns the first old-list model whose language matches the given model and whose version
     * matches a differently versioned folder on disk, provided all its files pass ModelFile's
     * existence and checksum check; order follows the directory set.
     */
    private Optional<T> getOldModelInDisk(Set<String> modelLanguageVersionSet, T model, List<T> oldModelList) {
        for (String modelLanguageVersion : modelLanguageVersionSet) {
            String[] dirArr = modelLanguageVersion.split(ModelConstants.LOW_LINE);
            if (dirArr.length != 2) {
                continue;
            }
            String languageType = dirArr[0];
            String modelVersion = dirArr[1];
            if (Objects.equals(model.getLanguageType(), languageType)
                    && !Objects.equals(model.getModelVersion(), modelVersion)) {
                for (T oldModel : oldModelList) {
                    if (Objects.equals(oldModel.getLanguageType(), languageType)) {
                        if (Objects.equals(oldModel.getModelVersion(), modelVersion)) {
                            if (ModelFile.modelExists(this, oldModel)) {
                                return Optional.of(oldModel);
                            }
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * get current online config.
     *
     * @return boolean true if operated successfully
     */
    final boolean setModelConfig() {
        if (this.isCurrentConfigReady) {
            return this.isCurrentConfigReady;
        }
        // The previous current file is copied to the old file before the service is asked again,
        // so its content survives being overwritten and can be compared or read.
        if (Files.exists(Paths.get(getCurrentConfigFileFullPath()))) {
            writeOldConfigFile();
        }
        ModelConfig<T> modelConfig = getConfig();
        // Success path: fill models from both files, then delete the old file and mark the config
        // ready.
        if (writeCurrentConfigFile()) {
            setConfigFromCurrentAndOldConfigFile(modelConfig);
            FileUtils.deleteFile(new File(getOldConfigFileFullPath()));
            this.isCurrentConfigReady = true;
        } else {
            // Failure path: fill the models from the saved old file, delete the current file and
            // notify with the first configured model, leaving the ready flag false so a later call
            // asks the service again.
            setConfigFromOldConfigFile(modelConfig);
            FileUtils.deleteFile(new File(getCurrentConfigFileFullPath()));
            ModelNotifier.GET_ONLINE_MODEL_CONFIG_FAILED.notify(modelConfig.getModelList().get(0),
                    this::runGetOnlineConfigFailedAction);
        }
        return this.isCurrentConfigReady;
    }

    /**
     * clone model
     *
     * @param oldModel old model instance
     * @return new model instance
     */
    private T cloneModel(T oldModel) {
        // Copies by JSON round trip through the model class, producing new objects; fields Gson
        // skips, such as transient ones, are not carried over.
        String json = this.gson.toJson(oldModel);
        return this.gson.fromJson(json, getModelClass());
    }

    /**
     * get language folder path.
     *
     * @param model model instance
     * @return language type and version string
     */
    private String getLanguageFolder(T model) {
        // E.g. language "java" and version "1.0" give "java_1.0", the same form canDeleteModel and
        // getOldModelInDisk split apart again.
        return model.getLanguageType() + ModelConstants.LOW_LINE + model.getModelVersion();
    }

    /**
     * write current config file.
     * 从服务器获取模型信息，写文件到本地
     * @return boolean true if operated successfully
     */
    private boolean writeCurrentConfigFile() {
        // Sends one request per configured model and keeps only the entries that came back, so the
        // saved list may hold fewer entries than there are models.
        List<ModelConfig.ModelOnline> modelOnlineList = new ArrayList<>(getConfig().getModelList().size());
        for (T model : getConfig().getModelList()) {
            String body = this.gson.toJson(
                    new RequestData(model.getLanguageType(),
                            getConfig().getConfigType(),
                            model.getSupportVersion()));
            Optional<ModelConfig.ModelOnline> optional = getOnlineModel(body);
            if (optional.isPresent()) {
                modelOnlineList.add(optional.get());
            }
        }
        // The fetch fails only when every request failed; a partial answer still counts as
        // success.
        if (modelOnlineList.isEmpty()) {
            log.warn("modelOnlineList is empty");
            return false;
        }
        try {
            FileUtils.writeFile(Paths.get(getCurrentConfigFileFullPath()), this.gson.toJson(modelOnlineList));
            return true;
        } catch (IOException | JsonSyntaxException exception) {
            log.warn("write current config file failed: " + exception.getMessage());
            return false;
        }
    }

    /**
     * get online model
     *
     * @param body 请求数据
     * @return optional<ModelOnline> instance
     */
    private Optional<ModelConfig.ModelOnline> getOnlineModel(String body) {
        // Posts the JSON body to the configured URL with 3000 as the timeout argument; no answer,
        // malformed JSON, a null parse result or an empty list all give an empty result.
        String data = HttpUtils.postForRemoteString(getConfig().getModelConfigUrl(),
                body, 3000).orElse(null);
        if (data == null) {
            log.warn("Read online model config failed, remote data is null.");
            return Optional.empty();
        }
        List<ModelConfig.ModelOnline> modelOnlineList;
        try {
            modelOnlineList = this.gson.fromJson(data,
                    new ModelConfig.ModelOnlineTypeToken().getType());
        } catch (JsonSyntaxException exception) {
            log.warn("Read online model config failed, remote data is malformed.");
            return Optional.empty();
        }
        if (modelOnlineList == null) {
            log.warn("Read online model config failed, modelOnlineList is null.");
            return Optional.empty();
        }
        if (modelOnlineList.isEmpty()) {
            log.warn("Read online model config failed, modelOnlineList is empty.");
            return Optional.empty();
        }
        // Only the first entry of the answer is used.
        return Optional.of(modelOnlineList.get(0));
    }

    /**
     * 请求类
     *
     */
    private static class RequestData {

        /**
         * 服务类型
         */
        @SerializedName("service")
        private String service;

        /**
         * 配置类型
         */
        @SerializedName("type")
        private String type;

        /**
         * 支持版本
         */
        @SerializedName("supportVersion")
        private String supportVersion;

        public String getService() {
            return this.service;
        }

        public String getType() {
            return this.type;
        }

        public String getSupportVersion() {
            return this.supportVersion;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSupportVersion(String supportVersion) {
            this.supportVersion = supportVersion;
        }

        /**
         * Gson writes this as a JSON object with keys service, type and supportVersion; service
         * carries the model's language type.
         */
        public RequestData(String service, String type, String supportVersion) {
            this.service = service;
            this.type = type;
            this.supportVersion = supportVersion;
        }
    }

    private String getOldConfigFileFullPath() {
        return String.join(File.separator, PathUtils.getWorkDir(),
                getConfig().getLocalDir(),
                getConfig().getConfigFolder(),
                getConfig().getOldConfigFile());
    }

    private String getCurrentConfigFileFullPath() {
        return String.join(File.separator, PathUtils.getWorkDir(),
                getConfig().getLocalDir(),
                getConfig().getConfigFolder(),
                getConfig().getCurrentConfigFile());
    }

    /**
     * Without an old file the models keep whatever values they had. Passing true leaves the old
     * model list untouched.
     */
    private void setConfigFromOldConfigFile(ModelConfig<T> modelConfig) {
        if (!Files.exists(Paths.get(getOldConfigFileFullPath()))) {
            return;
        }
        setOldModelList(true, modelConfig);
        populateModelList(modelConfig.getModelList(),
                readModelOnlineListFromFile(getOldConfigFileFullPath()));
    }

    /**
     * Runs after a fresh current file was written and the previous one copied to the old file.
     */
    private void setConfigFromCurrentAndOldConfigFile(ModelConfig<T> modelConfig) {
        boolean isSame = isOldAndCurrentConfigFileSame();
        // When the files differ, the old list gets copies of the models taken before the current
        // list is refilled, so it starts from the previous values; those copies are then refilled
        // from the old file.
        setOldModelList(isSame, modelConfig);
        populateModelList(modelConfig.getModelList(),
                readModelOnlineListFromFile(getCurrentConfigFileFullPath()));
        populateModelList(modelConfig.getOldModelList(),
                readModelOnlineListFromFile(getOldConfigFileFullPath()));
    }

    /**
     * Copies the current config file's content into the old config file; a failure is only logged,
     * and setModelConfig ignores the result.
     */
    private boolean writeOldConfigFile() {
        try {
            FileUtils.writeFile(Paths.get(getOldConfigFileFullPath()),
                    FileUtils.readFile(Paths.get(getCurrentConfigFileFullPath())));
            return true;
        } catch (IOException ioException) {
            log.warn("write old config file failed: " + ioException.getMessage());
            return false;
        }
    }

    /**
     * With no old file there is nothing to compare, so the files count as the same and no old
     * model list is built.
     */
    private boolean isOldAndCurrentConfigFileSame() {
        boolean isSame = true;
        if (Files.exists(Paths.get(getOldConfigFileFullPath()))) {
            isSame = FileUtils.compareFile(Paths.get(getOldConfigFileFullPath()),
                    Paths.get(getCurrentConfigFileFullPath()));
        }
        return isSame;
    }

    private void setOldModelList(boolean isSame, ModelConfig<T> modelConfig) {
        List<T> currentModelList = modelConfig.getModelList();
        if (isSame) {
            return;
        }
        if (currentModelList != null) {
            List<T> oldModelList = new ArrayList<>(currentModelList.size());
            for (T model : currentModelList) {
                oldModelList.add(cloneModel(model));
            }
            modelConfig.setOldModelList(oldModelList);
        }
    }

    /**
     * For each model, takes the first online entry whose name equals the model's language type and
     * copies version, file map, file count limit and unzip size from its ext details; models
     * without a match keep their values.
     */
    private void populateModelList(List<T> modelListOperated, List<ModelConfig.ModelOnline> modelOnlineList) {
        if (modelListOperated == null) {
            return;
        }
        for (T model : modelListOperated) {
            ModelConfig.ModelOnline modelOnline = modelOnlineList.stream()
                    .filter(item -> Objects.equals(model.getLanguageType(), item.getName()))
                    .findFirst()
                    .orElse(null);
            if (modelOnline == null) {
                continue;
            }
            model.setModelVersion(modelOnline.getExtDetails().getModelVersion());
            model.setModelFiles(modelOnline.getExtDetails().getModelFiles());
            model.setMaxFilesCount(modelOnline.getExtDetails().getMaxFilesCount());
            model.setUnzipFilesSize(modelOnline.getExtDetails().getUnzipFilesSize());
            // Download URL and checksum come only from the first archive; with no archive they
            // keep their previous values even though the version was already updated.
            List<ModelConfig.Archive> archiveList = modelOnline.getArchive();
            if (archiveList == null) {
                log.warn("Model archiveList is null");
                continue;
            }
            if (archiveList.isEmpty()) {
                log.warn("Model archiveList is empty");
                continue;
            }
            model.setDownloadUrl(archiveList.get(0).getUrl());
            model.setChecksum(archiveList.get(0).getChecksum());
        }
    }

    /**
     * get run get online config failed action.
     */
    public abstract void runGetOnlineConfigFailedAction();

    /**
     * A missing file, unreadable content, malformed JSON or a null parse result each give a new
     * empty list, so callers can stream over the result without null checks.
     */
    private List<ModelConfig.ModelOnline> readModelOnlineListFromFile(String filePath) {
        Path path = Paths.get(filePath);
        if (!Files.exists(path)) {
            return new ArrayList<>();
        }
        try {
            List<ModelConfig.ModelOnline> result = this.gson.fromJson(Files.readString(path),
                    new ModelConfig.ModelOnlineTypeToken().getType());
            if (result != null) {
                return result;
            }
            return new ArrayList<>();
        } catch (IOException | JsonSyntaxException exception) {
            log.error("Read model local json file failed.", exception);
            return new ArrayList<>();
        }
    }
}
