/*
 * Deletion request that selects documents by field/value pairs kept in insertion order. check
 * bounds the number of pairs, and checkParams has CommonUtils check the fields against the target
 * index.
 */
package com.huawei.bitfun.search.context.req;

import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;
import com.huawei.bitfun.search.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeleteDocumentsByQueryReq extends DeleteDocumentsReq {
    private Map<String, Object> fieldValues = new LinkedHashMap<>();

    @Override
    public void checkParams(DeleteDocumentsContext deleteDocumentsContext) {
        Objects.requireNonNull(deleteDocumentsContext, "deleteDocumentsContext must not be null.");
        // This check needs the index name from the context, which is why it lives here and not in
        // check.
        CommonUtils.fieldInfoCheck(fieldValues, deleteDocumentsContext.getIndexName());
    }

    @Override
    public void check() {
        // Accepts from 1 to 5 field/value pairs.
        CheckerUtils.checkMapSize(fieldValues, 1, 5,
            "and或者or模式批量删除情况下，fieldValues列表大小范围必须是：[1, 5]");
    }
}
