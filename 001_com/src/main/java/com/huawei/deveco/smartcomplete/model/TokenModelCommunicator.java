/*
 * Holds one process-wide token completion model manager. It is built from a shared config adapter,
 * a factory that creates TokenModelProcess instances, and a TokenModelFile. Other classes reach
 * the adapter through INSTANCE, so they and the manager use the same adapter object.
 */
package com.huawei.deveco.smartcomplete.model;

import com.huawei.deveco.common.model.ModelManager;
import com.huawei.deveco.smartcomplete.CompletionRequestData;
import com.huawei.deveco.smartcomplete.config.TokenModelConfig;
import com.huawei.deveco.smartcomplete.config.TokenModelConfigAdapter;
import com.huawei.deveco.smartcomplete.model.bean.TokenCompletion;

/**
 * ModelCommunicator of token complete
 */
public enum TokenModelCommunicator {
    INSTANCE;

    private final TokenModelConfigAdapter modelConfigAdapter = new TokenModelConfigAdapter();
    /**
     * Fields initialize in declaration order, so modelConfigAdapter is already set when it is
     * passed here; swapping the two declarations would hand null to the manager.
     */
    private final ModelManager<CompletionRequestData, TokenCompletion, TokenModelConfig.TokenModel> modelManager =
            new ModelManager<>(modelConfigAdapter, new TokenModelProcessFactory(), new TokenModelFile());

    public TokenModelConfigAdapter getModelConfigAdapter() {
        return modelConfigAdapter;
    }

    public ModelManager<CompletionRequestData, TokenCompletion, TokenModelConfig.TokenModel> getModelManager() {
        return modelManager;
    }
}
