/*
 * Holds the mutable state of one search: target indices, collector, count, request and a debug
 * flag, and reports OpType.SEARCH. Engine types come from the search request rather than a field.
 * clone makes a shallow copy, so copies share the request and collector objects.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.req.SearchReq;
import com.huawei.bitfun.search.engine.OpType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import java.util.List;

@Getter
@Setter
@ToString(callSuper = true)
@SuperBuilder
public class SearchContext extends AbstractContext implements Cloneable {

    private String indexName;

    private Collector<?, ?> searchCollector;

    private int searchCount;

    private SearchReq searchReq;

    private boolean debug;

    @Override
    public OpType getOpType() {
        return OpType.SEARCH;
    }

    @Override
    public List<String> getEngineTypes() {
        // This delegates to searchReq, so searchReq must be set before the call or a
        // NullPointerException follows.
        return searchReq.getEngineTypes();
    }

    @Override
    public Collector<?, ?> getCollector() {
        // getCollector and getSearchCollector return the same object.
        return getSearchCollector();
    }

    @Override
    public SearchContext clone() {
        try {
            return (SearchContext) super.clone();
        } catch (CloneNotSupportedException exception) {
            // The class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is only wrapped through ExceptionHelper.
            throw ExceptionHelper.createBitFunException(exception);
        }
    }

    /**
     * check the search param
     */
    @Override
    public void check() {
        // Index names are comma-separated. "idx_a,idx_b" passes, but "idx_a, idx_b" with a space,
        // or a trailing comma, fails.
        searchReq.check();
        // 检查索引名，多个索引以逗号分隔
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}(,[a-z]{1}[_a-z0-9]{2,39})*$", indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
    }
}
