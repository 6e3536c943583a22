package com.huawei.tools.idea.ux;

import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.utils.HvdBundle;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * The details of the system image chosen in the image list (name, API, version, ABI, description), and why the images
 * of the shown tab are recommended.
 */
public class SystemImagePreview {
    /**
     * Why the images of a tab are recommended
     */
    public enum ImageRecommendation {
        RECOMMENDATION_WEAR("system.image.recommendation.wear"),
        RECOMMENDATION_X86("system.image.recommendation.x86");

        private final String key;

        ImageRecommendation(String key) {
            this.key = key;
        }
    }

    private final JPanel rootPanel = new JPanel(new GridLayout(0, 1));

    private final JBLabel nameLabel = new JBLabel();

    private final JBLabel apiLabel = new JBLabel();

    private final JBLabel versionLabel = new JBLabel();

    private final JBLabel abiLabel = new JBLabel();

    private final JBLabel descriptionLabel = new JBLabel();

    private final JBLabel explanationLabel = new JBLabel();

    public SystemImagePreview() {
        rootPanel.setBorder(JBUI.Borders.empty(0, 12));
        rootPanel.add(nameLabel);
        rootPanel.add(apiLabel);
        rootPanel.add(versionLabel);
        rootPanel.add(abiLabel);
        rootPanel.add(descriptionLabel);
        rootPanel.add(explanationLabel);
        setImage(null);
    }

    /**
     * Show the details of an image; none when null.
     *
     * @param image system image
     */
    public void setImage(@Nullable SystemImage image) {
        if (image == null) {
            nameLabel.setText(HvdBundle.message("hvd.select.image.empty.error"));
            apiLabel.setText("");
            versionLabel.setText("");
            abiLabel.setText("");
            descriptionLabel.setText("");
            return;
        }
        nameLabel.setText(image.getName());
        apiLabel.setText(HvdBundle.message("table.column.api") + ": " + image.getHarmonyApi());
        versionLabel.setText(image.getVersion());
        abiLabel.setText(HvdBundle.message("table.column.cpuabi") + ": " + image.getAbi());
        descriptionLabel.setText(image.getImageStatus() == SystemImage.SystemImageStatus.REMOTE
            ? HvdBundle.message("system.image.not.downloaded.prompt")
            : image.getDescription());
    }

    /**
     * Show why the images of the shown tab are recommended.
     *
     * @param recommendation the tab's recommendation
     */
    public void showExplanationForRecommended(ImageRecommendation recommendation) {
        explanationLabel.setText(HvdBundle.message(recommendation.key));
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
