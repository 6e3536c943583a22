/*
 * Supplies the API-completion specifics to the shared ModelFile base: which config adapter to use,
 * which model files get execute permission, and what to do when a download fails. The adapter
 * comes from the ApiModelCommunicator singleton and is not held as a field here.
 */
package com.huawei.deveco.pacore.model;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.model.ModelFile;
import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.pacore.config.ApiModelConfig;
import com.huawei.deveco.pacore.config.ApiModelConfigAdapter;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

public class ApiModelFile extends ModelFile<ApiModelConfig.ApiModel> {
    private static final Logger log = Logger.getInstance(ApiModelFile.class);

    @Override
    public ApiModelConfigAdapter getModelConfigAdapter() {
        return ApiModelCommunicator.INSTANCE.getModelConfigAdapter();
    }

    @Override
    public void setFilePermission(ApiModelConfig.ApiModel model) {
        // Each of the six files is resolved through the adapter's path for this model; these are
        // the same six paths that ApiModelProcess loads during initModel.
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getDecoderOnnxFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getGraphOnnxFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getBpeJsonFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getInputVocabularyTxtFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getOutputVocabularyTxtFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getVariableNameVocabularyTxtFullPath(model)));
    }

    @Override
    public void runDownloadFailedAction() {
        // Failure is not handled here; a RetryApiFlow event is posted, and whatever listens to it
        // decides what happens next.
        EventCenter.INSTANCE.post(new ProjectEvents.RetryApiFlow());
    }
}
