/*
 * Carries the parameters of a single-document update (index name, id, field map, collector and
 * target engine types) and validates them in check before use; getOpType marks it as an update
 * operation.
 */
package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.engine.OpType;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@SuperBuilder
@ToString(callSuper = true)
public class UpdateDocumentContext extends AbstractContext {

    private final String indexName;

    private final String id;

    private final Map<String, Object> document;

    private final Collector<?, ?> collector;

    /**
     * When the builder leaves engineTypes unset, it takes Bootstrap.DEFAULT_ENGINE_TYPES.
     */
    @Builder.Default
    private final List<String> engineTypes = defaultEngineTypes();

    @Override
    public OpType getOpType() {
        return OpType.UPDATE_DATA;
    }

    @Override
    public void check() {
        // The pattern needs a lowercase letter followed by 2 to 39 lowercase letters, digits or
        // underscores, for a length of 3 to 40. For example, "a_1" passes, while "ab" and "1ab"
        // fail.
        CheckerUtils.checkPatternMatcher("^[a-z]{1}[_a-z0-9]{2,39}$", indexName,
            "index_name不能为空；索引名长度范围[3,40]；只能包含下划线，中划线，小写字母，数字；必须以小写字母开头;");
        // id长度范围需要在[1,128]之间，且只包含大小写字母，数字，下划线
        CheckerUtils.checkPatternMatcher("^[_a-z0-9A-Z]{1,128}$", id,
            "文档中_id不存在或者_id不是长度范围在[1,128]内并且只包含下划线，数字，大小写字母的字符串");
        // An empty document is rejected before any field name is checked.
        CheckerUtils.checkMapNotEmpty(document, "文档为空");
        for (String field : document.keySet()) {
            // A field name is a letter followed by up to 19 letters, digits or underscores. So
            // "_id" fails because it starts with an underscore.
            CheckerUtils.checkPatternMatcher("^[a-zA-Z]{1}[_a-zA-Z0-9]{0,19}$", field,
                "字段名不能是_id；长度范围[1,20]；只能包含下划线，中划线，小写字母，大写字母，数字；"
                    + "必须以小写字母或者大写字母开头；");
        }
    }

    private static List<String> defaultEngineTypes() {
        return Bootstrap.DEFAULT_ENGINE_TYPES;
    }
}
