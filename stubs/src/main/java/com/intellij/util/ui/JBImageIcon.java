// Stand-in for the host's JBImageIcon: a Swing image icon.
package com.intellij.util.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

public class JBImageIcon extends ImageIcon {
    public JBImageIcon(Image image) {
        super(image);
    }
}
