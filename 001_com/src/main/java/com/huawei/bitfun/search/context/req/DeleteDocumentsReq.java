/*
 * Base for deletion requests; it adds a context-aware parameter check next to check.
 */
package com.huawei.bitfun.search.context.req;

import com.huawei.bitfun.search.context.DeleteDocumentsContext;

public abstract class DeleteDocumentsReq implements Req {
    public abstract void checkParams(DeleteDocumentsContext deleteDocumentsContext);
}
