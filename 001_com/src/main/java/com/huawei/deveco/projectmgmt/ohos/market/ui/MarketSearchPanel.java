/*
 * Search panel with a borderless text field, a one-pixel bottom line that uses different grays in
 * light and dark themes, and the market search background. It also stores the last search text for
 * callers to compare against.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.util.TemplateMarketConstants;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

/**
 * Description 搜索面板
 *
 */
public class MarketSearchPanel extends SearchTemplatesPanel {
    private static final long serialVersionUID = 6947832107544788280L;
    /**
     * Starts empty and changes only through its setter.
     */
    private String historySearchText = "";

    /**
     * 模板搜索界面
     *
     * @param isShowFilterBtn 是否显示过滤按钮
     */
    public MarketSearchPanel(boolean isShowFilterBtn) {
        super(isShowFilterBtn);
        textField.setBorder(JBUI.Borders.empty());
        setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 0, 0, 1, 0));
        setBackground(TemplateMarketConstants.SEARCH_TEXT_FIELD_COLOR);
    }

    public String getHistorySearchText() {
        return historySearchText;
    }

    public void setHistorySearchText(String historySearchText) {
        this.historySearchText = historySearchText;
    }
}
