/*
 * Supplies the token model's file hooks. It resolves the bpe json, model onnx and init onnx paths
 * from the shared config adapter and marks each file executable. On download failure it posts a
 * RetryTokenFlow event to the event center.
 */
package com.huawei.deveco.smartcomplete.model;

import com.huawei.deveco.common.events.EventCenter;
import com.huawei.deveco.common.events.ProjectEvents;
import com.huawei.deveco.common.model.ModelFile;
import com.huawei.deveco.common.utils.FileUtils;
import com.huawei.deveco.smartcomplete.config.TokenModelConfig;
import com.huawei.deveco.smartcomplete.config.TokenModelConfigAdapter;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

/**
 * Model file of token complete
 */
public class TokenModelFile extends ModelFile<TokenModelConfig.TokenModel> {
    private static final Logger log = Logger.getInstance(TokenModelFile.class);

    /**
     * Reads the adapter from TokenModelCommunicator.INSTANCE, so this must not run while that enum
     * constant is still being constructed, when INSTANCE is still null.
     */
    @Override
    public TokenModelConfigAdapter getModelConfigAdapter() {
        return TokenModelCommunicator.INSTANCE.getModelConfigAdapter();
    }

    @Override
    public void setFilePermission(TokenModelConfig.TokenModel model) {
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getBpeJsonFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getModelOnnxFullPath(model)));
        FileUtils.setExecutePermission(new File(getModelConfigAdapter().getModelInitOnnxFullPath(model)));
    }

    @Override
    public void runDownloadFailedAction() {
        EventCenter.INSTANCE.post(new ProjectEvents.RetryTokenFlow());
    }
}
