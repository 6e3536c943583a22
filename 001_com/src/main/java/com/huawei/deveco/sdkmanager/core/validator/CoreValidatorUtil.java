/*
 * Builds a new chain of seven validators on each call. The order matters because the chain stops
 * at the first error, so the empty check runs before the checks that build File or Path objects
 * from the string.
 */
package com.huawei.deveco.sdkmanager.core.validator;

public class CoreValidatorUtil {
    public static ValidatorChains getValidatorChains() {
        ValidatorChains validatorChains = new ValidatorChains();
        validatorChains.addValidator(new BaseEmptyLocationValidator())
                .addValidator(new BaseSystemRootFileValidator())
                .addValidator(new BaseAsciiCharacterValidator())
                .addValidator(new BaseIllegalCharacterValidator())
                .addValidator(new BaseInvalidSlashesValidator())
                .addValidator(new BasePathLengthValidator())
                .addValidator(new BasePathWritableValidator());
        return validatorChains;
    }

}
