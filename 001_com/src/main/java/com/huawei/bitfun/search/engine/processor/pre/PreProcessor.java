package com.huawei.bitfun.search.engine.processor.pre;

import com.huawei.bitfun.search.engine.processor.Processor;

/**
 * 预处理器
 */
public interface PreProcessor extends Processor {
}
