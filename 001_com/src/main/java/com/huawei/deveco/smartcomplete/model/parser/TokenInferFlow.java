/*
 * Binds the generic ONNX inference flow to token model input and output types, with a
 * TokenTranslator and the model at modelUrl. operation runs one prediction on the inherited
 * inference object, and close forwards to that object's close.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import com.huawei.deveco.djlimpl.inferfactory.OnnxInferFlow;
import com.huawei.deveco.djlimpl.util.WhitzardModelException;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelInput;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelOutput;

public class TokenInferFlow extends OnnxInferFlow<TokenModelInput, TokenModelOutput> {
    /**
     * 推理流初始化方法，初始化输入参数预处理Translator和具体模型推理对象
     *
     * @param modelUrl 模型url
     * @throws WhitzardModelException 建模异常
     */
    public TokenInferFlow(String modelUrl) throws WhitzardModelException {
        super(TokenModelInput.class, TokenModelOutput.class, new TokenTranslator(), modelUrl);
    }

    @Override
    public TokenModelOutput operation(TokenModelInput input) {
        return inference.predict(input);
    }

    public void close() {
        inference.close();
    }
}
