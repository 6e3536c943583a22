/*
 * Creates a fresh ApiModelProcess on each call, so the generic model manager can obtain
 * API-completion processes without naming the concrete class.
 */
package com.huawei.deveco.pacore.model;

import com.huawei.deveco.common.model.ModelProcess;
import com.huawei.deveco.common.model.ModelProcessFactory;
import com.huawei.deveco.pacore.config.ApiModelConfig;
import com.huawei.deveco.pacore.predict.ApiPredictInput;

import java.util.List;

public class ApiModelProcessFactory implements ModelProcessFactory<ApiPredictInput, List<String>, ApiModelConfig.ApiModel> {
    @Override
    public ModelProcess<ApiPredictInput, List<String>, ApiModelConfig.ApiModel> newModelProcess() {
        return new ApiModelProcess();
    }
}
