/*
 * Gives the model manager a fresh TokenModelProcess on each newModelProcess call. Each process
 * therefore holds its own parser, lock and initialized flag instead of sharing them.
 */
package com.huawei.deveco.smartcomplete.model;

import com.huawei.deveco.common.model.ModelProcess;
import com.huawei.deveco.common.model.ModelProcessFactory;
import com.huawei.deveco.smartcomplete.CompletionRequestData;
import com.huawei.deveco.smartcomplete.config.TokenModelConfig;
import com.huawei.deveco.smartcomplete.model.bean.TokenCompletion;

public class TokenModelProcessFactory
        implements ModelProcessFactory<CompletionRequestData, TokenCompletion, TokenModelConfig.TokenModel> {

    @Override
    public ModelProcess<CompletionRequestData, TokenCompletion, TokenModelConfig.TokenModel> newModelProcess() {
        return new TokenModelProcess();
    }
}
