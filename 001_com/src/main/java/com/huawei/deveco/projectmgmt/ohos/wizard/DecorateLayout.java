package com.huawei.deveco.projectmgmt.ohos.wizard;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * DecorateLayout
 */
public interface DecorateLayout {
    /**
     * decorator and return new JPanel
     *
     * @param titleHeader icon, title
     * @param innerPanel its members are shown in wizard center
     * @return JPanel
     */
    JPanel decorate(TitleHeaderProperty titleHeader, JPanel innerPanel);

    /**
     * all DecorateLayout Preferred Size
     *
     * @return  Preferred Size
     */
    Dimension getDefaultPreferredSize();

    /**
     * all DecorateLayout Min Size
     *
     * @return  Min Size
     */
    Dimension getDefaultMinSize();
}
