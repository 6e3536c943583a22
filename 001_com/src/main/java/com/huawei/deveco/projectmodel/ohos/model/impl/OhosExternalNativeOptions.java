package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The native C/C++ build options of a module (externalNativeOptions in build-profile.json5).
 */
@Getter
@Setter
public class OhosExternalNativeOptions {
    private String path;
    private String cppFlags;
    private String arguments;
    private List<String> abiFilters = new ArrayList<>();
}
