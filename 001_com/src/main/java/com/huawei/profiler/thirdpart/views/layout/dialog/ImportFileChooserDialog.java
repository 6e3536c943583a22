/*
 * Dialog that asks for a path to import and validates it. The path must name an existing regular
 * file whose lowercased extension is in the given list; the empty string in the list stands for a
 * name with no extension. Each error message points at the path field.
 */
package com.huawei.profiler.thirdpart.views.layout.dialog;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Asks for the file to load: an existing file of one of the given extensions ("" takes a file
 * without one).
 */
public class ImportFileChooserDialog extends DialogWrapper {
    private final List<String> extensions;
    private final JBTextField pathField = new JBTextField();

    public ImportFileChooserDialog(String title, List<String> extensions) {
        super(true);
        this.extensions = extensions;
        setTitle(title);
        // init builds the content through createCenterPanel, so it runs last, after the fields and
        // the title are set.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(8, 0));
        JBLabel label = new JBLabel(ProfilingBundle.message("import.file.label"));
        label.setLabelFor(pathField);
        panel.add(label, BorderLayout.WEST);
        panel.add(pathField, BorderLayout.CENTER);
        return panel;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        File file = new File(getImportFilePath());
        // A directory and a missing path both fail here and give the missing-file message.
        if (!file.isFile()) {
            return new ValidationInfo(ProfilingBundle.message("import.file.missing"), pathField);
        }
        String name = file.getName();
        // Only the part after the last dot counts: "data.tar.GZ" gives "gz", a name with no dot
        // gives "", and ".hidden" gives "hidden".
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        // Matching is exact against the list, so the listed extensions must be lowercase and
        // written without a dot.
        if (!extensions.contains(extension)) {
            return new ValidationInfo(ProfilingBundle.message("import.file.type"), pathField);
        }
        return null;
    }

    /**
     * the path typed or chosen
     *
     * @return path
     */
    public String getImportFilePath() {
        // The text is trimmed, so leading or trailing spaces are ignored both here and in
        // doValidate.
        return pathField.getText().trim();
    }
}
