/*
 * Chain of all PostProcessor providers, linked through ServiceLoader when constructed.
 */
package com.huawei.bitfun.search.engine.processor.chain;

import com.huawei.bitfun.search.engine.processor.post.PostProcessor;

public class PostProcessorChain extends AbstractProcessorChain {
    public PostProcessorChain() {
        buildChain(PostProcessor.class);
    }
}
