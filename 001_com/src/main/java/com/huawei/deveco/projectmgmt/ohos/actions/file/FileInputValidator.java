/*
 * Checks names typed into the new-file dialogs and rejects any name containing one of / \ ? * : |
 * " < >. All three interface methods go through getValidateResult, so the OK state, the close
 * check and the error text always agree.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.file;

import com.google.common.base.CharMatcher;
import com.huawei.deveco.projectmgmt.ohos.refactor.rename.InputValidateResult;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class FileInputValidator implements InputValidatorEx {
    private static final CharMatcher CHAR_MATCHER = CharMatcher.anyOf("/\\\\?*:|\"<>");

    @Override
    public boolean checkInput(String inputString) {
        return getValidateResult(inputString).isOK();
    }

    @Override
    public @Nullable
    @NlsContexts.DetailedDescription String getErrorText(@NonNls String inputString) {
        return getValidateResult(inputString).getMessage();
    }

    @Override
    public boolean canClose(String inputString) {
        return getValidateResult(inputString).isOK();
    }

    /**
     * For example, "pages/index" fails with the input.invalid.error message, which includes the
     * name. "index" passes, and so does an empty name, because it contains none of the characters.
     */
    private InputValidateResult getValidateResult(String inputString) {
        if (CHAR_MATCHER.matchesAnyOf(inputString)) {
            return InputValidateResult.error(ProjectMgmtBundle.message("input.invalid.error", inputString));
        }
        return InputValidateResult.ok();
    }
}
