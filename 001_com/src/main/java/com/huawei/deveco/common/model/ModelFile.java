/*
 * Checks, downloads, unpacks and removes model files on disk, using paths and configuration from
 * the adapter a subclass supplies. fetchModelFile runs validation, the zip download with checksum
 * check, unpacking into the language_version folder and a final check that every listed file
 * exists with the expected SHA-256 hash; a failed step removes that folder. deleteInvalidModel
 * removes the version folders the adapter marks deletable. Subclasses supply the adapter, the
 * action offered when download or unpacking fails, and how file permissions are set after a
 * successful fetch.
 */
package com.huawei.deveco.common.model;

import com.huawei.deveco.common.ResourceManager;
import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.common.utils.LoggerUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * model file
 *
 */
public abstract class ModelFile<T extends Model> {
    private static final Logger log = Logger.getInstance(ModelFile.class);

    /**
     * get model config adapter.
     *
     * @return model config adapter
     */
    public abstract ModelConfigAdapter<T> getModelConfigAdapter();

    /**
     * run download failed.
     */
    public abstract void runDownloadFailedAction();

    /**
     * set permission of the model files
     *
     * @param model model instance
     */
    public abstract void setFilePermission(T model);

    /**
     * 模型是否存在
     *
     * @param model model instance
     * @return 模型是否存在, true or false
     */
    public boolean modelExists(T model) {
        return modelExists(getModelConfigAdapter(), model);
    }

    /**
     * 模型是否存在
     *
     * @param adapter 模型适配器
     * @param model 模型
     * @return boolean. true or false
     */
    public static <T extends Model> boolean modelExists(ModelConfigAdapter<T> adapter, T model) {
        // A model counts as present only if its file map is non-empty and every entry's file,
        // resolved under the unpacked folder, exists and hashes to the map value; the first
        // missing or mismatching file ends the check.
        if (adapter == null) {
            return false;
        }
        if (model == null) {
            return false;
        }
        Map<String, String> modelFiles = model.getModelFiles();
        if (modelFiles == null || modelFiles.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String> entry : modelFiles.entrySet()) {
            String fileFullPath = adapter.getModelFileFullPath(model, entry.getKey());
            File file = FileUtils.getFile(fileFullPath);
            if (!file.exists()) {
                log.warn("Model file does not exist. Model type is " + LoggerUtils.processCrlf(model.getModelType().name()));
                return false;
            }
            // getSha256 yields null when hashing fails, which mismatches any non-null expected
            // hash.
            if (!Objects.equals(getSha256(fileFullPath), entry.getValue())) {
                log.warn("The checksum of file is wrong. Model type is" + LoggerUtils.processCrlf(model.getModelType().name()));
                return false;
            }
        }
        return true;
    }

    /**
     * 下载模型文件
     *
     * @param model 模型
     * @return boolean. true or false
     */
    public boolean fetchModelFile(T model) {
        if (!validateBeforeFetchModel(model)) {
            return false;
        }
        String modelZipFullPath = getModelConfigAdapter().getModelZipFullPath(model);
        String modelZipParentPath = getModelConfigAdapter().getModelZipParentPath(model);
        // Short-circuit order matters: unpacking runs only after a verified download, and the
        // final check only after unpacking succeeded.
        if (downloadZip(modelZipFullPath, model) && unzipModelFile(modelZipFullPath, modelZipParentPath, model)
            && modelExists(model)) {
            log.info("Download model succeed. Model language is " + LoggerUtils.processCrlf(model.getLanguageType())
                + ". Model version is" + LoggerUtils.processCrlf(model.getModelVersion())
                + ". Model type is " + LoggerUtils.processCrlf(model.getModelType().name()));
            ModelNotifier.DOWNLOAD_MODEL_SUCCESSFULLY.notify(model);
            // The fetch counts as successful even if the zip cannot be deleted; permissions are
            // set in both cases.
            if (FileUtils.deleteFile(new File(modelZipFullPath))) {
                setFilePermission(model);
                return true;
            } else {
                log.warn("Delete zip file failed. Model type is "
                    + LoggerUtils.processCrlf(model.getModelType().name()));
                setFilePermission(model);
                return true;
            }
        }
        // A failed step removes the whole language_version folder, taking a partial zip or partly
        // unpacked files with it.
        if (!FileUtils.deleteFile(new File(modelZipParentPath))) {
            log.warn("Delete zip parent file failed. Model type is "
                + LoggerUtils.processCrlf(model.getModelType().name()));
        }
        return false;
    }

    /**
     * 删除老版本模型
     *
     * @param model 模型
     */
    public void deleteInvalidModel(T model) {
        // Stays true unless a deletion or the folder listing fails; the failure is then logged
        // once more at the end.
        boolean isDeleted = true;
        String modelFolderPath = getModelConfigAdapter().getModelFolderPath();
        try {
            Set<String> modelLanguageVersionSet = FileUtils.listAllDirectory(Paths.get(modelFolderPath));
            for (String modelLanguageVersion : modelLanguageVersionSet) {
                // Only folders canDeleteModel accepts are removed, e.g. other versions of the same
                // language or languages no configured model uses.
                if (!getModelConfigAdapter().canDeleteModel(model, modelLanguageVersion)) {
                    continue;
                }
                if (!FileUtils.deleteFile(new File(String.join(File.separator, modelFolderPath, modelLanguageVersion)))) {
                    // 删除文件失败
                    isDeleted = false;
                }
            }
        } catch (IOException ioException) {
            log.error("Delete invalid model failed. Model type is {}.",
                LoggerUtils.processCrlf(model.getModelType().name()));
            isDeleted = false;
        }
        if (!isDeleted) {
            log.warn("Delete invalid model failed. Model type is " + LoggerUtils.processCrlf(model.getModelType().name()));
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be hashed.
     */
    private static String getSha256(String fileFullPath) {
        String sha256 = null;
        try {
            sha256 = FileUtils.getSha256(fileFullPath);
        } catch (IOException ioException) {
            log.warn("get file sha256 failed.");
        }
        return sha256;
    }

    private boolean validateBeforeFetchModel(T model) {
        if (model == null) {
            log.warn("validateBeforeFetchModel: model is null.");
            return false;
        }
        // Both a download URL and a version are required; the version also names the target
        // language_version folder.
        if (StringUtil.isEmpty(model.getDownloadUrl()) || StringUtil.isEmpty(model.getModelVersion())) {
            log.warn("model download url or model version in model config is empty. Model type is "
                + LoggerUtils.processCrlf(model.getModelType().name()));
            return false;
        }
        return true;
    }

    private boolean downloadZip(String modelZipFullPath, T model) {
        String title = "Download " + model.getModelType() + " model";
        boolean isSucceed = ResourceManager.download(model.getDownloadUrl(), modelZipFullPath, title);
        log.info("Download model zip, isSucceed is " + isSucceed + ". Model type is "
            + LoggerUtils.processCrlf(model.getModelType().name()));
        // A download counts only if the saved file's SHA-256 equals the model's checksum; a
        // mismatch is reported like a failed download.
        if (isSucceed && Objects.equals(getSha256(modelZipFullPath), model.getChecksum())) {
            return true;
        }
        log.info("Download model failed. Model language is " + LoggerUtils.processCrlf(model.getLanguageType())
            + ". Model version is " + LoggerUtils.processCrlf(model.getModelVersion())
            + ". Model type is " + LoggerUtils.processCrlf(model.getModelType().name()));
        ModelNotifier.DOWNLOAD_MODEL_FAILED.notify(model, this::runDownloadFailedAction);
        return false;
    }

    private boolean unzipModelFile(String modelZipFullPath, String modelZipParentPath, T model) {
        // The model's file count limit and unpacked size limit are passed on to the unpacking.
        boolean isUnzip = FileUtils.unzipFile(modelZipFullPath, modelZipParentPath,
            model.getMaxFilesCount(), model.getUnzipFilesSize());
        if (isUnzip) {
            return true;
        }
        log.warn("unzip model zip file failed. Model type is "
            + LoggerUtils.processCrlf(model.getModelType().name()));
        // The default resource path is attached as extra information to the failure notice.
        ModelNotifier.UNZIP_MODEL_ZIP_FAILED.notifyWithExtrasInfo(model, this::runDownloadFailedAction,
            getModelConfigAdapter().getDefaultResourcePath());
        return false;
    }
}
