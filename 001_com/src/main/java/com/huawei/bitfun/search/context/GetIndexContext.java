/*
 * Describes a query for index status: the index name, the engine types to ask and the collector
 * that gathers results, tagged OpType.GET_INDEX. It has no request object, so check validates only
 * the index name.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import java.util.List;

/**
 * 查询索引状态的上下文
 */
@Getter
@ToString(callSuper = true)
@SuperBuilder
public class GetIndexContext extends AbstractContext {

    /**
     * default engine types
     */
    @Builder.Default
    private final List<String> engineTypes = Bootstrap.DEFAULT_ENGINE_TYPES;

    /**
     * This is the only field that check inspects. It is passed with the pattern and error message
     * to CheckerUtils.checkPatternMatcher.
     */
    private final String indexName;

    private final Collector<?, ?> collector;

    @Override
    public OpType getOpType() {
        return OpType.GET_INDEX;
    }

    /**
     * check the index param
     */
    @Override
    public void check() {
        // 检查索引名
        CheckerUtils.checkPatternMatcher("^[a-zA-Z]{1}[_a-zA-Z0-9]{2,39}|$", indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
    }

}
