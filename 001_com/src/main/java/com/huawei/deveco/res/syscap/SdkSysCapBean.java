/*
 * A Gson target whose "SysCaps" JSON array fills sysCaps; if the key is absent, the field stays
 * null.
 */
package com.huawei.deveco.res.syscap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SDK响应SysCap bean类
 *
 */
public class SdkSysCapBean {
    @SerializedName("SysCaps")
    private List<String> sysCaps;

    public void setSysCaps(List<String> sysCaps) {
        this.sysCaps = sysCaps;
    }

    public List<String> getSysCaps() {
        return sysCaps;
    }
}
