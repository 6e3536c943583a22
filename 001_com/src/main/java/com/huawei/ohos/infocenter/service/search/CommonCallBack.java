/*
 * Records each engine outcome (success, failure or exception) into the context's collector, then
 * decrements the context's count of expected returns. Whichever callback brings that count to zero
 * hands the whole context to the consumer given at construction.
 */
package com.huawei.ohos.infocenter.service.search;

import com.huawei.bitfun.search.callback.EngineCallBack;
import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.Response;

import java.util.function.Consumer;

/**
 * common full-text search callback.
 */
public class CommonCallBack implements EngineCallBack<Response> {
    protected final Consumer<Context> resultConsumer;

    /**
     * search engine callback.
     *
     * @param resultConsumer result consumer
     */
    public CommonCallBack(Consumer<Context> resultConsumer) {
        this.resultConsumer = resultConsumer;
    }

    @Override
    public void onSuccess(Context context, Response response) {
        context.getCollector().collectSuccess(response);
        processIfAllClientsDone(context);
    }

    @Override
    public void onFailure(Context context, Response response) {
        context.getCollector().collectFailure(response);
        processIfAllClientsDone(context);
    }

    @Override
    public void onExceptionThrows(Context context, String engineType, Exception exception) {
        context.getCollector().collectException(engineType, exception);
        processIfAllClientsDone(context);
    }

    protected void processIfAllClientsDone(Context context) {
        // Recording must come first so the consumer sees every result. Only the call whose
        // decrement yields exactly zero fires the consumer. With two expected returns, the first
        // call gives 1 and does nothing, and the second gives 0 and fires.
        if (context.expectedReturnNumDecAndGet() == 0) {
            resultConsumer.accept(context);
        }
    }
}
