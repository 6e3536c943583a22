/*
 * Builds a wizard step that only shows a placeholder: a theme-dependent image above a centered
 * message saying the sample is not built, inside a gray border. The step never lets the wizard
 * move forward. setupUI lays out the two labels in a one-column grid. getFont derives the 14-point
 * title font and applies a platform-specific fallback.
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

import com.huawei.deveco.projectmgmt.ohos.icon.Icons;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImportSampleModel;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.UIUtil;

import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.NotNull;

public class ShowNoSampleStep extends WizardModelStep<ImportSampleModel> {
    private JLabel noDataImage;
    private JPanel rootPanel;
    private JLabel title;

    public ShowNoSampleStep(@NotNull ImportSampleModel model) {
        super(model, ProjectMgmtBundle.message("wizard.import.sample.browse"));
        setupUI();
        // Applied after setupUI, because rootPanel only exists once that method has run.
        this.rootPanel.setBorder(BorderFactory.createLineBorder(JBColor.GRAY));
        boolean isDarculaTheme = UIUtil.isUnderDarcula();
        // The same Darcula check picks the dark or light image here and decides the title
        // background below.
        this.noDataImage.setIcon(isDarculaTheme ? Icons.NO_SAMPLE_DARK : Icons.NO_SAMPLE_LIGHT);
        if (isDarculaTheme) {
            this.title.setBackground(JBColor.WHITE);
        }
        // Eight pixels of top padding separate the message from the image.
        this.title.setBorder(BorderFactory.createEmptyBorder(8, 0 , 0, 0));
        this.title.setText(ProjectMgmtBundle.message("wizard.import.sample.error.not.built"));
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public void dispose() {
    }

    @Override
    protected BooleanObserveValue canGoForward() {
        // Returns a fresh false value on each call, so nothing can enable Next from this step.
        return new BooleanObserveValue(false);
    }

    @Override
    protected JComponent getPreferredFocusComponent() {
        return rootPanel;
    }

    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Container contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, 0, 0, 3, 3, null, null, null));
        noDataImage = new JLabel();
        noDataImage.setText("");
        contentPanel.add(noDataImage, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, null, null, null));
        title = new JLabel();
        // With no name and style -1, the label keeps its current font name and style and only the
        // size changes to 14. Null comes back when the label has no font, and the label's font is
        // then left as is.
        Font titleFont = getFont(null, -1, 14, title.getFont());
        if (titleFont != null) {
            title.setFont(titleFont);
        }
        // 0 is SwingConstants.CENTER, which centers both the text and its position relative to the
        // icon.
        title.setHorizontalAlignment(0);
        title.setHorizontalTextPosition(0);
        title.setText("");
        contentPanel.add(title, new GridConstraints(1, 0, 1, 1, 0, 0, 0, 0, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    // Derives a font from the current one; a negative style or size keeps the current value
    private Font getFont(String fontName, int style, int size, Font currentFont) {
        // Without a base font nothing can be derived, so callers get null and must check for it.
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // A requested name is used only if that font can render both a letter and a digit;
            // otherwise the current name is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // Example: a current font of Dialog bold 12, called with style -1 and size 14, gives
        // Dialog bold 14.
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(),
            size >= 0 ? size : currentFont.getSize());
        // On macOS a plain Font is built from the family; elsewhere StyleContext supplies the font
        // for that family, style and size.
        Font fontWithFallback = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")
            ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // As a FontUIResource, the font counts as a look-and-feel value, so a look-and-feel update
        // may replace it.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
