/*
 * Carries the multi-document get request, the index name, engine types and collector, and reports
 * OpType.MULTI_GET_DATA. Engine types default to Bootstrap.DEFAULT_ENGINE_TYPES when the builder
 * is not given any.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.req.MultiGetDocumentReq;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import java.util.List;

/**
 * multi get document context
 * for get operation
 */
@Getter
@ToString(callSuper = true)
@SuperBuilder
public class MultiGetDocumentContext extends AbstractContext {

    private final MultiGetDocumentReq multiGetDocumentReq;

    /**
     * default engine types
     */
    @Builder.Default
    private final List<String> engineTypes = Bootstrap.DEFAULT_ENGINE_TYPES;

    /**
     * check matches this against a pattern that needs a lowercase letter followed by 2 to 39
     * characters from [_a-z0-9]. For example, "orders" passes, while "Orders" or "or" fails.
     */
    private final String indexName;

    private final Collector<?, ?> collector;

    @Override
    public OpType getOpType() {
        return OpType.MULTI_GET_DATA;
    }

    /**
     * check the get param
     */
    @Override
    public void check() {
        // 检查索引名
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}$", indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
    }

}
