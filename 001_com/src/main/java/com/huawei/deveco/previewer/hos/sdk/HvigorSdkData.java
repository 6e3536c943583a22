/*
 * Extends the shared SDK data model with a cached font path, which reset clears to an empty string
 * together with the parent's fields.
 */
package com.huawei.deveco.previewer.hos.sdk;

import com.huawei.deveco.previewer.ohos.sdk.SdkDataModel;

public class HvigorSdkData extends SdkDataModel {
    private String fontPath;
 
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
 
    public String getFontPath() {
        return fontPath;
    }
 
    @Override
    public void reset() {
        super.reset();
        setFontPath("");
    }
}
