/*
 * Deletion request that targets documents by an explicit list of ids. check bounds the size of the
 * list, and checkParams validates each id.
 */
package com.huawei.bitfun.search.context.req;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;
import com.huawei.bitfun.search.common.utils.CheckerUtils;
import com.huawei.bitfun.search.context.DeleteDocumentsContext;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class DeleteDocumentByIdsReq extends DeleteDocumentsReq {
    private List<Object> ids;

    @Override
    public void checkParams(DeleteDocumentsContext deleteDocumentsContext) {
        Pattern pattern = Pattern.compile("^[_a-z0-9A-Z]{1,128}$");
        // Each id must be a String of 1 to 128 letters, digits or underscores. A number such as 42
        // fails even though its text matches, because of the instanceof test. The first bad id
        // throws a validation exception.
        for (Object id : ids) {
            Matcher matcher = pattern.matcher(String.valueOf(id));
            if (id instanceof String && matcher.matches()) {
                continue;
            }
            throw ExceptionHelper.createValidateFailedException(
                "文档中_id不存在或者_id不是长度范围在[1,128]内并且只包含下划线，数字，大小写字母的字符串");
        }
    }

    @Override
    public void check() {
        // The bounds passed are 1 and 100 ids.
        CheckerUtils.checkCollectionSize(ids, 1, 100, "id模式批量删除情况下，id列表大小范围必须是：[1, 1000]");
    }
}
