/*
 * Query parameters for fetching documents, with JSON "id" bound to documentId. offset and limit
 * are held as strings that default to "0" and "20", and check verifies all three.
 */
package com.huawei.bitfun.search.context.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bitfun.search.common.utils.CheckerUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetDocumentReq implements Req {
    @JsonProperty(value = "id")
    private String documentId;

    @Builder.Default
    private String offset = defaultOffset();

    @Builder.Default
    private String limit = defaultLimit();

    @Override
    public void check() {
        // documentId is optional; a null or blank id skips the pattern check.
        if (StringUtils.isNotBlank(this.documentId)) {
            CheckerUtils.checkPatternMatcher("^[_a-z0-9A-Z]{1,128}$", this.documentId,
                "文档中_id不存在或者_id不是长度范围在[1,128]内并且只包含下划线，数字，大小写字母的字符串");
        }
        // offset must be an integer from 0 to 99 and limit an integer from 1 to 100. For example,
        // limit "0" or "abc" is rejected.
        CheckerUtils.checkStringToInteger(this.offset, 0, 99, true,
            "offset的范围必须在0-99之间的整型");
        CheckerUtils.checkStringToInteger(this.limit, 1, 100, true,
            "limit的范围必须在1-100之间的整型");
    }

    private static String defaultOffset() {
        return "0";
    }

    private static String defaultLimit() {
        return "20";
    }
}
