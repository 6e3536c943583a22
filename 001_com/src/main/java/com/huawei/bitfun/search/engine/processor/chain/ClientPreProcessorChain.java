/*
 * Chain of every ClientPreProcessor provider found by ServiceLoader, linked when the chain is
 * constructed.
 */
package com.huawei.bitfun.search.engine.processor.chain;

import com.huawei.bitfun.search.engine.processor.clientpre.ClientPreProcessor;

public class ClientPreProcessorChain extends AbstractProcessorChain {
    public ClientPreProcessorChain() {
        buildChain(ClientPreProcessor.class);
    }
}
