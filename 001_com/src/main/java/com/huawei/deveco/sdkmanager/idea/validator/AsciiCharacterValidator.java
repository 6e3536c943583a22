/*
 * Binds the shared non-ASCII location check to IDE wording, giving it one error string and one
 * warning string from IdeaBundle.
 */
package com.huawei.deveco.sdkmanager.idea.validator;

import com.huawei.deveco.sdkmanager.core.validator.BaseAsciiCharacterValidator;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;

public class AsciiCharacterValidator extends BaseAsciiCharacterValidator {
    @Override
    protected String getWidowsErrorMsg() {
        return IdeaBundle.message("sdk.non.ascii.character.error.description");
    }

    /**
     * Uses its own key, apart from the error text, so the two messages can be reworded
     * independently.
     */
    @Override
    protected String getWarnMsg() {
        return IdeaBundle.message("sdk.non.ascii.character.warn.description");
    }
}
