/*
 * Contract for turning an engine's raw response of type D, wrapped in a ParserContext, into index
 * metadata, hits or health information. Every parse method defaults to throwing
 * UnsupportedOperationException, so an implementation overrides only the operations its engine
 * supports. getType has no default, and JsonParser supplies one.
 */
package com.huawei.bitfun.search.engine.parser;

import com.huawei.bitfun.search.engine.parser.common.IndexQueryResult;
import com.huawei.bitfun.search.engine.parser.common.OneHit;
import com.huawei.bitfun.search.engine.parser.context.ParserContext;
import com.huawei.bitfun.search.engine.response.GetHealthResponse;
import com.huawei.bitfun.search.engine.supplier.EngineTypeSupplier;

import java.util.Map;

public interface Parser<D> extends EngineTypeSupplier {
    /**
     * 解析器类型
     *
     * @return 类型字符串
     */
    String getType();

    /**
     * 解析查询索引元数据
     *
     * @param parserContext 解析上下文对象
     * @return 索引元数据
     */
    default Map<String, IndexQueryResult> parseGetIndexResult(ParserContext<D> parserContext) {
        throw new UnsupportedOperationException("unsupported parseGetIndexResult");
    }

    /**
     * 解析数据查询结果
     *
     * @param parserContext 解析上下文对象
     * @return 索引数据
     */
    default Map<String, OneHit> parseGetDataResult(ParserContext<D> parserContext) {
        // Map keys are chosen by the implementation; the Lucene parser keys get results by plain
        // document id.
        throw new UnsupportedOperationException("unsupported parseGetDataResult");
    }

    /**
     * 解析数据批量查询结果
     *
     * @param parserContext 解析上下文对象
     * @return 索引数据
     */
    default Map<String, OneHit> parseMultiGetDataResult(ParserContext<D> parserContext) {
        throw new UnsupportedOperationException("unsupported parseMultiGetDataResult");
    }

    /**
     * 解析引擎健康信息
     *
     * @param parserContext 解析上下文对象
     * @return 引擎健康信息
     */
    default GetHealthResponse parseGetEngineHealthResult(ParserContext<D> parserContext) {
        throw new UnsupportedOperationException("not support engine health result parse");
    }

    /**
     * 解析文档查询结果
     *
     * @param parserContext 解析上下文对象
     * @return 文档查询结果
     */
    default Map<String, OneHit> parseSearchDataResult(ParserContext<D> parserContext) {
        // The Lucene parser keys search results as "indexName:id" and rejects contexts that are
        // not search contexts.
        throw new UnsupportedOperationException("not support search data parse");
    }
}
