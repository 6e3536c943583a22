package com.huawei.bitfun.search.engine.processor.post;

import com.huawei.bitfun.search.engine.processor.Processor;

/**
 * 后处理器
 */
public interface PostProcessor extends Processor {
}
