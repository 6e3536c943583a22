/*
 * Shows a portrait and a landscape icon side by side, each above a greyed caption, both scaled to
 * the height of a given thumbnail size. The constructor stores that size, builds the component
 * tree in $$$setupUI$$$, then puts icons and captions on the labels it created and adds the
 * finished content panel to itself with a left-aligned flow layout. No selection state is kept;
 * the panel only displays.
 */
package com.huawei.tools.idea.ux;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.IconUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OrientationPanel extends JPanel {
    private static final long serialVersionUID = -2731216542149476L;
    private JLabel portraitIcon;
    private JLabel portraitName;
    private JLabel landscapeIcon;
    private JLabel landscapeName;
    private JPanel content;
    /**
     * Only its height is used, as the target height for both icons.
     */
    private final Dimension boardSize;

    public OrientationPanel(Icon portraitIconDraw, Icon landscapeDraw, Dimension thumbnailSize) {
        // Must be set before scaleIcon runs, since scaleIcon divides by this size.
        boardSize = thumbnailSize;
        // Creates the labels and the content panel; every label call below would throw a
        // NullPointerException if this ran later.
        $$$setupUI$$$();
        this.portraitIcon.setIcon(scaleIcon(portraitIconDraw));
        // The icon labels show only the picture, no text.
        this.portraitIcon.setText(null);
        this.landscapeIcon.setIcon(scaleIcon(landscapeDraw));
        this.landscapeIcon.setText(null);
        this.portraitName.setText("Portrait");
        // Captions are disabled, which renders them in the greyed disabled style.
        this.portraitName.setEnabled(false);
        this.landscapeName.setText("LandScape");
        this.landscapeName.setEnabled(false);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(content);
    }

    /**
     * Scale factor is thumbnail height over icon height, so the scaled icon matches the
     * thumbnail's height and keeps its aspect ratio: a 240-pixel-high icon with a 120-pixel
     * thumbnail gets 0.5. The float cast avoids integer division, which would turn 120 / 240 into
     * 0.
     */
    private Icon scaleIcon(Icon portraitIconDraw) {
        float scale = (float)boardSize.height / portraitIconDraw.getIconHeight();
        return IconUtil.scale(portraitIconDraw, this, scale);
    }

    /**
     * Builds a one-row grid of three columns: column 0 holds the portrait icon above its caption,
     * column 1 the same for landscape, and column 2 an empty panel.
     */
    private void $$$setupUI$$$() {
        {
            JPanel temp = new JPanel();
            this.content = temp;
            content.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
            Container container = new JPanel();
            container.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
            content.add(container, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
            {
                JLabel jLabel = new JLabel();
                this.portraitIcon = jLabel;
                jLabel.setText("");
                container.add(jLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                    null, null));
            }
            {
                JLabel jLabel = new JLabel();
                this.portraitName = jLabel;
                // "Label" is a placeholder the constructor replaces with the caption text.
                jLabel.setText("Label");
                container.add(jLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                    null, null));
            }
        }
        {
            Container container = new JPanel();
            container.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
            content.add(container, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
            {
                JLabel jLabel = new JLabel();
                this.landscapeIcon = jLabel;
                jLabel.setText("");
                container.add(jLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                    null, null));
            }
            {
                JLabel jLabel = new JLabel();
                this.landscapeName = jLabel;
                jLabel.setText("Label");
                container.add(jLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                    null, null));
            }
        }
        {
            Container container = new JPanel();
            container.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
            // The empty third column fills both ways and may grow, taking any spare width beside
            // the two icon columns.
            content.add(container, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        }
    }

    /**
     * Exposes the content panel built by $$$setupUI$$$.
     */
    public JComponent $$$getRootComponent$$$() {
        return content;
    }
}
