/*
 * Enum singleton that owns the one config adapter and the one model manager for API completion;
 * callers reach both through INSTANCE.
 */
package com.huawei.deveco.pacore.model;

import com.huawei.deveco.common.model.ModelManager;
import com.huawei.deveco.pacore.config.ApiModelConfig;
import com.huawei.deveco.pacore.config.ApiModelConfigAdapter;
import com.huawei.deveco.pacore.predict.ApiPredictInput;

import java.util.List;

public enum ApiModelCommunicator {
    INSTANCE;

    private final ApiModelConfigAdapter modelConfigAdapter = new ApiModelConfigAdapter();

    private final ModelManager<ApiPredictInput, List<String>, ApiModelConfig.ApiModel> modelManager;

    ApiModelCommunicator() {
        // The adapter field is initialized before this body runs, so the manager receives the same
        // adapter that getModelConfigAdapter returns.
        this.modelManager = new ModelManager<>(modelConfigAdapter, new ApiModelProcessFactory(), new ApiModelFile());
    }

    public ApiModelConfigAdapter getModelConfigAdapter() {
        return modelConfigAdapter;
    }

    public ModelManager<ApiPredictInput, List<String>, ApiModelConfig.ApiModel> getModelManager() {
        return modelManager;
    }
}
