/*
 * Carries the request, index name, engine types and collector for a single-document get, and
 * reports OpType.GET_DATA. check validates the request fields first, through the request's own
 * check, and then the index name.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.req.GetDocumentReq;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import java.util.List;

/**
 * get document context
 * for get operation
 */
@Getter
@ToString(callSuper = true)
@SuperBuilder
public class GetDocumentContext extends AbstractContext {

    private final GetDocumentReq getDocumentReq;

    /**
     * default engine types
     */
    @Builder.Default
    private final List<String> engineTypes = Bootstrap.DEFAULT_ENGINE_TYPES;

    private final String indexName;

    private final Collector<?, ?> collector;

    @Override
    public OpType getOpType() {
        return OpType.GET_DATA;
    }

    /**
     * check the get param
     */
    @Override
    public void check() {
        // The index name pattern needs a lowercase letter followed by 2 to 39 characters from
        // [_a-z0-9]. For example, "logs_01" passes with a total length of 7, while "Logs" or "ab"
        // does not.
        getDocumentReq.check();
        // 检查索引名
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}$", indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
    }

}
