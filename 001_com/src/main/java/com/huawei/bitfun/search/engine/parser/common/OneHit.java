package com.huawei.bitfun.search.engine.parser.common;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One hit of an engine: the document's id, the document (the fields the index declares) and its
 * score, which is null where the engine gives none.
 */
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
public class OneHit {
    private String id;

    private Object hit;

    private Double score;
}
