/*
 * Runs the added validators in insertion order and returns the first ERROR at once. Otherwise it
 * returns the last result that is not OK, or SUCCESS if every validator passes.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 校验链
 *
 */
public class ValidatorChains implements Validate {
    List<Validate> validatorList = new ArrayList<>();

    public ValidatorChains addValidator(Validate validator) {
        validatorList.add(validator);
        return this;
    }

    @Override
    public SdkValidation validator(String path) {
        SdkValidation result = SdkValidation.SUCCESS;
        for (Validate filter : validatorList) {
            SdkValidation sdkValidation = filter.validator(path);
            if (SdkValidation.Status.ERROR.equals(sdkValidation.getStatus())) {
                return sdkValidation;
            }
            if (!SdkValidation.Status.OK.equals(sdkValidation.getStatus())) {
                // A later WARN or INFO replaces an earlier one, so INFO then WARN yields the WARN.
                result = sdkValidation;
            }
        }
        return result;
    }
}
