/*
 * Buttonless scroll bar UI that always reports it is not a macOS overlay scroll bar.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.intellij.util.ui.ButtonlessScrollBarUI;

public class RangeScrollBarUI extends ButtonlessScrollBarUI {
    @Override
    protected boolean isMacOverlayScrollbar() {
        return false;
    }
}
