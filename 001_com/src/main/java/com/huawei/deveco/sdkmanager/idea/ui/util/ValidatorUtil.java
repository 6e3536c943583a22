/*
 * Builds the validation chain for an SDK location by registering seven path validators on a new
 * ValidatorChains.
 */
package com.huawei.deveco.sdkmanager.idea.ui.util;

import com.huawei.deveco.sdkmanager.core.validator.ValidatorChains;
import com.huawei.deveco.sdkmanager.idea.validator.AsciiCharacterValidator;
import com.huawei.deveco.sdkmanager.idea.validator.EmptyLocationValidator;
import com.huawei.deveco.sdkmanager.idea.validator.IllegalCharacterValidator;
import com.huawei.deveco.sdkmanager.idea.validator.InvalidSlashesValidator;
import com.huawei.deveco.sdkmanager.idea.validator.PathLengthValidator;
import com.huawei.deveco.sdkmanager.idea.validator.PathWritableValidator;
import com.huawei.deveco.sdkmanager.idea.validator.SystemRootFileValidator;

/**
 * 校验链的工具方法
 */
public class ValidatorUtil {
    /**
     * 获取校验链
     *
     * @return 校验链
     */
    public static ValidatorChains getValidatorChains() {
        // A new chain is made on every call, so callers never share validator state or see each
        // other's additions.
        ValidatorChains validatorChains = new ValidatorChains();
        // addValidator returns the chain, which lets the calls be chained; validators are
        // registered in the listed order, from the empty-location check first to the writability
        // check last.
        validatorChains.addValidator(new EmptyLocationValidator())
                .addValidator(new SystemRootFileValidator())
                .addValidator(new AsciiCharacterValidator())
                .addValidator(new IllegalCharacterValidator())
                .addValidator(new InvalidSlashesValidator())
                .addValidator(new PathLengthValidator())
                .addValidator(new PathWritableValidator());
        return validatorChains;
    }
}
