/*
 * Lists every HiLogLevel constant, shows each as its string value in capitalized lower case, and
 * reports the selected level as a string.
 */
package com.huawei.ohos.log.hilog.view.combobox;

import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.EnumComboBoxModel;
import com.intellij.ui.ListCellRendererWrapper;

import java.util.Locale;

import javax.swing.JList;

/**
 * LogLevelComboBox.
 */
public class LogLevelComboBox extends ComboBox<HiLogLevel> {
    public LogLevelComboBox() {
        setModel(new EnumComboBoxModel<>(HiLogLevel.class));
        setRenderer(new ListCellRendererWrapper<HiLogLevel>() {
            @Override
            public void customize(JList list, HiLogLevel value, int index, boolean selected, boolean hasFocus) {
                if (value != null) {
                    // For a string value "DEBUG" this shows "Debug"; Locale.ROOT keeps the
                    // lowering independent of the user's default locale.
                    setText(StringUtil.capitalize(value.getStringValue().toLowerCase(Locale.ROOT)));
                }
            }
        });
    }

    /**
     * get comboBox current level.
     *
     * @return current level string.
     */
    public String getCurrentLevel() {
        // Uses toString() of the selected HiLogLevel rather than the displayed text, and throws
        // NullPointerException if nothing is selected.
        return dataModel.getSelectedItem().toString();
    }
}
