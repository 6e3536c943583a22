/*
 * Wraps one list of strings, starting empty. The setter swaps in the caller's list reference, so
 * after a null argument the getter returns null.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类功能是  OhosIpCamera的Model模型
 */


public class OhosIpCamera {
    List<String> ipcamera = new ArrayList<String>();

    /**
     * getIpcamera
     *
     * @return ipcamera
     */
    public List<String> getIpcamera() {
        return ipcamera;
    }

    /**
     * setIpcamera
     *
     * @param iplist
     */
    public void setIpcamera(List<String> iplist) {
        this.ipcamera = iplist;
    }
}
