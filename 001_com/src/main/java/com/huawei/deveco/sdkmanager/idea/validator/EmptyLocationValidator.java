/*
 * Supplies the IdeaBundle text for an empty SDK location to the shared empty-location check it
 * extends.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BaseEmptyLocationValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class EmptyLocationValidator extends BaseEmptyLocationValidator {
    @Override
    protected String getErrorMsg() {
        return IdeaBundle.message("sdk.location.empty.description");
    }
}
