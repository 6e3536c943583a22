/*
 * Turns an ApiModel's configured file names into full paths inside the folder that the base
 * adapter reports as the model's unzip location, and binds the generic adapter to the
 * ApiModelConfig instance. When fetching the online config fails, it posts a retry event on the
 * shared event center so that the API flow can be started again.
 */
package com.huawei.deveco.pacore.config;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.model.ModelConfigAdapter;
import com.huawei.deveco.pacore.config.ApiModelConfig.ApiModel;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

public class ApiModelConfigAdapter extends ModelConfigAdapter<ApiModel> {
    private static final Logger log = Logger.getInstance(ApiModelConfigAdapter.class);

    @Override
    public ApiModelConfig getConfig() {
        // Returns whatever ApiModelConfig.get() holds, which is null when the YAML resource could
        // not be read.
        return ApiModelConfig.get();
    }

    @Override
    public Class<ApiModel> getModelClass() {
        return ApiModel.class;
    }

    /**
     * Each path getter joins the unzip folder and one configured file name with the platform
     * separator. For example, folder /data/api and name decoder.onnx give /data/api/decoder.onnx
     * on Unix. A null model yields an empty string instead of a path.
     */
    public String getDecoderOnnxFullPath(ApiModel apiModel) {
        if (apiModel == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(apiModel), apiModel.getDecoderOnnxName());
    }

    public String getGraphOnnxFullPath(ApiModel apiModel) {
        if (apiModel == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(apiModel), apiModel.getGraphOnnxName());
    }

    public String getBpeJsonFullPath(ApiModel apiModel) {
        if (apiModel == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(apiModel), apiModel.getBpeJsonName());
    }

    public String getInputVocabularyTxtFullPath(ApiModel apiModel) {
        if (apiModel == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(apiModel), apiModel.getInputVocabularyTxtName());
    }

    public String getOutputVocabularyTxtFullPath(ApiModel apiModel) {
        if (apiModel == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(apiModel), apiModel.getOutputVocabularyTxtName());
    }

    public String getVariableNameVocabularyTxtFullPath(ApiModel apiModel) {
        if (apiModel == null) {
            return "";
        }
        return String.join(File.separator, getModelUnzipFolderPath(apiModel), apiModel.getVariableNameVocabularyTxtName());
    }

    @Override
    public void runGetOnlineConfigFailedAction() {
        EventCenter.INSTANCE.post(new ProjectEvents.RetryApiFlow());
    }
}
