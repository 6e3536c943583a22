/*
 * Holds two inference flows and picks one per call. The flow loaded from modelInitPath serves
 * calls with no state, and the one from modelPath serves calls that carry state. init must run
 * before predict; shutDownModel closes whichever flows exist, including the first if creating the
 * second failed.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import ai.djl.MalformedModelException;
import ai.djl.repository.zoo.ModelNotFoundException;
import ai.djl.translate.TranslateException;

import com.huawei.deveco.djlimpl.util.WhitzardModelException;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelInput;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelOutput;

import java.io.IOException;
import java.util.List;

public class TokenPredictor {
    private TokenInferFlow tokenInferFlowInit;
    private TokenInferFlow tokenInferFlow;

    public void init(String modelInitPath, String modelPath) throws ModelNotFoundException, MalformedModelException,
        IOException, WhitzardModelException {
        tokenInferFlowInit = new TokenInferFlow(modelInitPath);
        tokenInferFlow = new TokenInferFlow(modelPath);
    }

    public TokenModelOutput predict(long[] prompts, List<float[][][]> state, long[] shape) throws TranslateException {
        // The prompt passes through TokenModelInput.getFinalPrompt before the input is built.
        TokenModelInput input = new TokenModelInput(TokenModelInput.getFinalPrompt(prompts), state, shape);
        // Null and empty state are treated alike and both go to the initial flow.
        if (state == null || state.isEmpty()) {
            return tokenInferFlowInit.operation(input);
        }
        return tokenInferFlow.operation(input);
    }

    public void shutDownModel() {
        if (tokenInferFlowInit != null) {
            tokenInferFlowInit.close();
        }
        if (tokenInferFlow != null) {
            tokenInferFlow.close();
        }
    }
}
