/*
 * Supplies the localized path-limit error text from IdeaBundle to the path-length check it
 * inherits, on each call.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BasePathLengthValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class PathLengthValidator extends BasePathLengthValidator {
    @Override
    protected String getErrorMsg() {
        return IdeaBundle.message("sdk.path.limit.description");
    }
}
