/*
 * Parser context for the Lucene path: adds the request's highlight settings and a Lucene Query to
 * ParserContext, both final and set through the shared SuperBuilder.
 */
package com.huawei.bitfun.search.engine.parser.context;

import com.huawei.bitfun.search.context.req.SearchReq;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.apache.lucene.search.Query;

@Getter
@SuperBuilder
@ToString(callSuper = true)
public class LuceneSearchParserContext<D> extends ParserContext<D> {
    private final SearchReq.Highlight highlight;
    private final Query query;
}
