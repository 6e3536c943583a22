package com.huawei.deveco.projectmodel.ohos.model.impl;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * The system capabilities of a module (syscap.json): the general ones and the custom ones of devices.
 */
@Getter
@Setter
public class OhosSysCap {
    private List<String> general = new ArrayList<>();
    private List<OhosIpCamera> custom = new ArrayList<>();
}
