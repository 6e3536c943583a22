/*
 * Base parser context holding an index name and generically typed source data, which subclass
 * builders can set.
 */
package com.huawei.bitfun.search.engine.parser.context;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder
public class ParserContext<D> {
    protected String indexName;
    protected D sourceData;
}
