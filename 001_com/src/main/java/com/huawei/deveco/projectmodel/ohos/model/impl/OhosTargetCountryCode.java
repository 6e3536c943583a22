package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The countryCode distribution filter of a target: a policy and the country codes.
 */
@Getter
@Setter
public class OhosTargetCountryCode {
    private String policy;
    private List<String> countryList = new ArrayList<>();
}
