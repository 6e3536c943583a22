/*
 * Gives the inherited invalid-slashes path check its error message, which is resolved from
 * IdeaBundle each time it is requested.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BaseInvalidSlashesValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class InvalidSlashesValidator extends BaseInvalidSlashesValidator {
    @Override
    protected String getErrorMsg() {
        return IdeaBundle.message("sdk.location.contain.invalid.slashes.description");
    }
}
