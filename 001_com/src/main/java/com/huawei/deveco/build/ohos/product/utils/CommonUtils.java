package com.huawei.deveco.build.ohos.product.utils;

import com.intellij.ide.BrowserUtil;

import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;

import org.apache.commons.lang.StringUtils;

public class CommonUtils {
    public static final String NO_TARGET_TO_APPLY = "No target to apply";

    /**
     * Get data from List<T> data by index
     *
     * @param data         table data
     * @param rowIndex     row index
     * @param columnIndex  column index
     * @param defaultValue value returned when the cell is missing or null
     * @return data
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(List<List<Object>> data, int rowIndex, int columnIndex, T defaultValue) {
        // Out-of-range cells give the default. For example, row 2 of a 2-row table or column 3 of
        // a 3-column row returns defaultValue.
        if (rowIndex >= data.size() || columnIndex >= data.get(rowIndex).size()) {
            return defaultValue;
        }
        Object data2 = data.get(rowIndex).get(columnIndex);
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller, not
        // here.
        return data2 == null ? defaultValue : (T) data2;
    }

    /**
     * Open url
     *
     * @param str url
     */
    public static void openURL(String str) {
        // Null or empty URLs are ignored and no browser is opened.
        if (StringUtils.isEmpty(str)) {
            return;
        }
        BrowserUtil.open(str);
    }

    /**
     * Set ComboBox list render
     *
     * @param comboBox          comboBox
     * @param rendererConstants horizontal alignment of the list renderer
     */
    public static void setListRender(JComboBox<String> comboBox, int rendererConstants) {
        // Each call makes a new renderer. rendererConstants is a SwingConstants alignment such as
        // CENTER.
        DefaultListCellRenderer defaultListCellRenderer = new DefaultListCellRenderer();
        defaultListCellRenderer.setHorizontalAlignment(rendererConstants);
        comboBox.setRenderer(defaultListCellRenderer);
    }
}
