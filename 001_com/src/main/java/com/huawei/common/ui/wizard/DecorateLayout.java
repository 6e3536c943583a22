package com.huawei.common.ui.wizard;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Interface of form decoration, which is mounted according to different form layouts
 */
public interface DecorateLayout {
    /**
     *  decorate
     *
     * @param titleContent title header property, used to configure the top title of the page
     * @param innerContent The content of the mounted page should not define the decoration and title of the page
     * @return decorated panel
     */
    JPanel decorate(TitleHeaderProperty titleContent, JPanel innerContent);

    /**
     * Gets the preferred window size
     *
     * @return default size
     */
    Dimension getDefaultPreferredSize();

    /**
     * Gets the minimum window size
     *
     * @return default min size
     */
    public Dimension getDefaultMinSize();
}
