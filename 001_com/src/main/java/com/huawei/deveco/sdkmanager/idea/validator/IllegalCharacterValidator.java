/*
 * Gives the inherited illegal-character path check its error wording, which is looked up by key in
 * IdeaBundle on each call.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BaseIllegalCharacterValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class IllegalCharacterValidator extends BaseIllegalCharacterValidator {
    @Override
    protected String getErrorMsg() {
        return IdeaBundle.message("sdk.location.illegal.character.description");
    }
}
