/*
 * Supplies the localized not-writable error text from IdeaBundle to the inherited writability
 * check, looking it up on each call.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BasePathWritableValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class PathWritableValidator extends BasePathWritableValidator {
    @Override
    protected String getErrorMsg() {
        return IdeaBundle.message("path.not.writable.description");
    }
}
