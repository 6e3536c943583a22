/*
 * Marker type whose providers ServiceLoader collects into ClientPreProcessorChain.
 */
package com.huawei.bitfun.search.engine.processor.clientpre;

import com.huawei.bitfun.search.engine.processor.Processor;

public interface ClientPreProcessor extends Processor {
}
