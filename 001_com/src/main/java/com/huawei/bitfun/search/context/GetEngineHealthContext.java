/*
 * Holds the collector and engine types for an engine health query and reports
 * OpType.GET_ENGINE_HEALTH. It has no index name or request and overrides no check. When the
 * builder is given no engine types, they default to Bootstrap.DEFAULT_ENGINE_TYPES.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import java.util.List;

/**
 * get the engine health
 */
@Getter
@ToString(callSuper = true)
@SuperBuilder
public class GetEngineHealthContext extends AbstractContext {

    private final Collector<?, ?> collector;

    /**
     * default engine types
     */
    @Builder.Default
    private final List<String> engineTypes = Bootstrap.DEFAULT_ENGINE_TYPES;

    @Override
    public OpType getOpType() {
        return OpType.GET_ENGINE_HEALTH;
    }

}
