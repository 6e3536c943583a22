package com.huawei.svgtoxml.actions;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.DocumentAdapter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * The form of the SVG to XML dialog: the SVG file to convert (typed or chosen) and the name of the XML file it
 * becomes in the module's graphic resources (src/main/resources/base/graphic). OK is enabled once both are given.
 */
public class SvgToXmlSwing {
    private static final int MAX_NAME_LENGTH = 40;

    private final Project myProject;

    private final com.intellij.openapi.module.Module myModule;

    private final SvgToXmlDialog myDialog;

    private final JTextField svgFileField = new JTextField(30);

    private final JTextField xmlNameField = new JTextField(30);

    private boolean nameTyped;

    private boolean autoNaming;

    public SvgToXmlSwing(Project project, com.intellij.openapi.module.Module module, SvgToXmlDialog dialog) {
        myProject = project;
        myModule = module;
        myDialog = dialog;
    }

    /**
     * Builds the form.
     *
     * @return the form's panel
     */
    public JComponent initCenter() {
        JButton browse = new JButton(SvgBundle.message("svg.to.xml.browse"));
        browse.addActionListener(event -> {
            VirtualFile svg = FileChooser.chooseFile(FileChooserDescriptorFactory.createSingleFileDescriptor()
                .withFileFilter(file -> "svg".equalsIgnoreCase(file.getExtension())), myProject, null);
            if (svg != null) {
                svgFileField.setText(svg.getPath());
            }
        });
        svgFileField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // the XML file is named after the SVG file until a name is typed
                if (xmlNameField.getText().isEmpty() || !nameTyped) {
                    String name = FileUtil.getNameWithoutExtension(new File(svgFileField.getText().trim()).getName());
                    autoNaming = true;
                    try {
                        xmlNameField.setText(name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_"));
                    } finally {
                        autoNaming = false;
                    }
                }
                updateOk();
            }
        });
        xmlNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                if (!autoNaming) {
                    nameTyped = true;
                }
                updateOk();
            }
        });
        JPanel svgPanel = new JPanel(new BorderLayout());
        svgPanel.add(svgFileField, BorderLayout.CENTER);
        svgPanel.add(browse, BorderLayout.EAST);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(SvgBundle.message("svg.to.xml.svg.file")));
        panel.add(svgPanel);
        panel.add(new JLabel(SvgBundle.message("svg.to.xml.xml.name")));
        panel.add(xmlNameField);
        return panel;
    }

    private void updateOk() {
        if (!getSvgFilePath().isEmpty() && !xmlNameField.getText().trim().isEmpty()) {
            myDialog.setOk();
        }
    }

    /**
     * Whether the XML file's name has only letters, digits and underscores, and at most 40 of them.
     *
     * @return true for a valid name
     */
    public boolean checkXmlFileName() {
        String name = xmlNameField.getText().trim();
        return !name.isEmpty() && name.length() <= MAX_NAME_LENGTH && name.matches("[a-zA-Z0-9_]+");
    }

    public String getSvgFilePath() {
        return svgFileField.getText().trim();
    }

    /**
     * The XML file in the module's graphic resources.
     *
     * @return its path
     */
    public String getXmlFilePath() {
        return Paths.get(myProject.getBasePath(), myModule.getName(), "src", "main", "resources", "base", "graphic",
            xmlNameField.getText().trim() + ".xml").toString();
    }
}
