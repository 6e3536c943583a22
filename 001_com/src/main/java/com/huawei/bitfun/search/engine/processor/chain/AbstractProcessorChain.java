/*
 * Holds the head of a singly linked processor chain built from the ServiceLoader providers of a
 * given interface. active hands the call to the head, which forwards it link by link. Subclasses
 * call buildChain once in their constructor, and links follow the order in which ServiceLoader
 * yields the providers.
 */
package com.huawei.bitfun.search.engine.processor.chain;

import com.huawei.bitfun.search.context.Context;
import com.huawei.bitfun.search.engine.processor.Processor;
import com.huawei.bitfun.search.engine.response.Response;

import java.util.Objects;
import java.util.ServiceLoader;

public class AbstractProcessorChain implements ProcessorChain {
    private Processor first = null;

    @Override
    public void active(String engineType, Context context, Response response) {
        // With no providers found, first stays null and activating the chain does nothing.
        if (Objects.isNull(first)) {
            return;
        }

        first.process(engineType, context, response);
    }

    protected <T extends Processor> void buildChain(Class<T> clazz) {
        final ServiceLoader<T> allProcessors = ServiceLoader.load(clazz);
        Processor preProcessor = null;
        // Each provider is linked behind the previous one: providers A, B, C give first=A, A→B,
        // B→C, and C's next stays null.
        for (Processor processor : allProcessors) {
            if (Objects.isNull(first)) {
                first = processor;
            }
            if (Objects.nonNull(preProcessor)) {
                preProcessor.setNextProcessor(processor);
            }
            preProcessor = processor;
        }
    }
}
