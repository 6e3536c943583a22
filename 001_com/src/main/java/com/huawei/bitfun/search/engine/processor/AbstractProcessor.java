/*
 * Base for chain links: the final process method runs doProcess only when match accepts the call,
 * then forwards the same arguments to the processor set through setNextProcessor, so every link is
 * visited in order whether it matched or not. An exception thrown from doProcess propagates out
 * and stops the rest of the chain.
 */
package com.huawei.bitfun.search.engine.processor;

import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.response.Response;

import java.util.Objects;

public abstract class AbstractProcessor implements Processor {
    /**
     * Null marks the tail of the chain, where callNextProcessor does nothing.
     */
    protected Processor nextProcessor = null;

    @Override
    public final void process(String engineType, Context context, Response response) {
        if (!match(engineType, context, response)) {
            callNextProcessor(engineType, context, response);
            return;
        }

        doProcess(engineType, context, response);
        callNextProcessor(engineType, context, response);
    }

    protected abstract void doProcess(String engineType, Context context, Response response);

    private void callNextProcessor(String engineType, Context context, Response response) {
        if (Objects.nonNull(nextProcessor)) {
            nextProcessor.process(engineType, context, response);
        }
    }

    @Override
    public void setNextProcessor(Processor nextProcessor) {
        this.nextProcessor = nextProcessor;
    }
}
