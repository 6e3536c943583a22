/*
 * Chain of all PreProcessor providers, linked through ServiceLoader when constructed.
 */
package com.huawei.bitfun.search.engine.processor.chain;

import com.huawei.bitfun.search.engine.processor.pre.PreProcessor;

public class PreProcessorChain extends AbstractProcessorChain {
    public PreProcessorChain() {
        buildChain(PreProcessor.class);
    }
}
