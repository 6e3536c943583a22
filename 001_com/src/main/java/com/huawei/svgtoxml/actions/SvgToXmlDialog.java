/*
 * Hosts the conversion form in an IDE dialog and, on OK, writes the chosen svg out as an xml file.
 * The OK button starts disabled and is enabled only by setOk; the form receives this dialog when
 * it is built. doOKAction validates the name and checks that the svg exists. It then creates any
 * missing folders and an empty target through the PSI layer and schedules createXml, which
 * converts the svg with Svg2Vector and hands the text to XmlUtil. An existing target is only
 * written again after the user confirms.
 */
package com.huawei.svgtoxml.actions;

import com.android.ide.common.vectordrawable.Svg2Vector;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.swing.JComponent;

public class SvgToXmlDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance("#com.huawei.svgtoxml.actions.SvgToXmlDialog");
    private static final String TITLE = "Svg To Xml";
    private static final String OK_BUTTON = "ok";
    private static final String CANCEL_BUTTON = "cancel";
    private SvgToXmlSwing svgToXmlSwing;
    private Project myProject;

    public SvgToXmlDialog(Project project, com.intellij.openapi.module.Module module) {
        super(project);
        myProject = project;
        setTitle(TITLE);
        svgToXmlSwing = new SvgToXmlSwing(project, module, this);
        // init builds the UI through createCenterPanel, so the form must exist before this call.
        init();
        // Switched off after init, so OK stays unavailable until setOk is called.
        myOKAction.setEnabled(false);
    }

    @Override
    protected JComponent createCenterPanel() {
        return svgToXmlSwing.initCenter();
    }

    @Override
    protected void doOKAction() {
        // A rejected name returns early and keeps the dialog open so the user can correct it.
        if (!svgToXmlSwing.checkXmlFileName()) {
            Messages.showOkCancelDialog("The file name contains Chinese characters or invalid characters [^a-zA-Z0-9_] or more than 40 characters.", TITLE, OK_BUTTON, CANCEL_BUTTON,
                    Messages.getWarningIcon());
            return;
        }
        String xmlFilePath = svgToXmlSwing.getXmlFilePath();
        String svgFilePath = svgToXmlSwing.getSvgFilePath();
        File xmlFile = new File(xmlFilePath);
        File svgFile = new File(svgFilePath);
        if (svgFile.exists()) {
            if (!xmlFile.exists()) {
                // The dialog is closed first. The folder, the empty file and the scheduled
                // conversion then follow in this order, since createPsiFile must find the parent
                // folder to create anything.
                super.doOKAction();
                if (!xmlFile.getParentFile().exists()) {
                    createPsiDir(xmlFile.getParentFile());
                }
                createPsiFile(xmlFile);
                createXml(xmlFile, svgFile);
            } else {
                final int isOk = Messages.showOkCancelDialog("This xml file already exists. Do you want to overwrite it!", TITLE, OK_BUTTON, CANCEL_BUTTON,
                        Messages.getWarningIcon());
                if (isOk == Messages.OK) {
                    super.doOKAction();
                    // Here the file already exists, so only the conversion is scheduled.
                    createXml(xmlFile, svgFile);
                }
            }
        } else {
            Messages.showOkCancelDialog("This svg file does not exist. Please select the correct svg file!", TITLE, OK_BUTTON, CANCEL_BUTTON,
                    Messages.getWarningIcon());
        }
    }

    private void createXml(File xmlFile, File svgFile) {
        // The stream is filled inside the later task and read only after a successful parse.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Runs later on the event thread, after the dialog has closed. If reading or parsing the
        // svg fails, the user is told and the target is left as it is.
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                Svg2Vector.parseSvgToXml(svgFile, outStream);
            } catch (IOException | IllegalStateException e) {
                LOG.info("Failed to parse svg file.");
                Messages.showOkCancelDialog("This svg file cannot be converted. Please select the correct svg file!", TITLE, OK_BUTTON, CANCEL_BUTTON,
                        Messages.getWarningIcon());
                return;
            }
            XmlUtil.transformXml(outStream.toString(), xmlFile);
        });
    }

    /**
     * Creates missing folders from the top down by recursion. For /p/a/b with only /p present, the
     * call for b recurses to create a under /p, looks /p/a up again, then creates b in it. If a
     * parent still cannot be found, nothing is created.
     */
    private void createPsiDir(File xmlDir) {
        VirtualFile fileVirtual = LocalFileSystem.getInstance().findFileByIoFile(xmlDir.getParentFile());
        if (fileVirtual == null) {
            File file = xmlDir.getParentFile();
            if (file != null) {
                createPsiDir(file);
            }
            fileVirtual = LocalFileSystem.getInstance().findFileByIoFile(xmlDir.getParentFile());
            if (fileVirtual == null) {
                return;
            }
        }
        PsiManager psiManager = PsiManager.getInstance(myProject);
        PsiDirectory psiDir = psiManager.findDirectory(fileVirtual);
        // PSI changes must run inside a write action.
        ApplicationManager.getApplication().runWriteAction((Computable<PsiDirectory>) () -> psiDir.createSubdirectory(xmlDir.getName()));
    }

    private void createPsiFile(File xmlFile) {
        VirtualFile fileVirtual = LocalFileSystem.getInstance().findFileByIoFile(xmlFile.getParentFile());
        // If the parent folder is not known to the local file system layer, no file is created
        // here.
        if (fileVirtual == null) {
            return;
        }
        PsiManager psiManager = PsiManager.getInstance(myProject);
        Objects.requireNonNull(psiManager, "psiManager should not be null");
        PsiDirectory psiDir = psiManager.findDirectory(fileVirtual);
        ApplicationManager.getApplication().runWriteAction((Computable<PsiFile>) () -> psiDir.createFile(xmlFile.getName()));
    }

    public void setOk() {
        myOKAction.setEnabled(true);
    }
}
