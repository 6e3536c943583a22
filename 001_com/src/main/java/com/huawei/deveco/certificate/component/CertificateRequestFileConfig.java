/*
 * The dialog draws its own button row in rootPanel, and the default south panel is replaced by
 * null. The constructor wires the buttons. The key store's "..." picks an existing file. The key's
 * "..." first checks the store, then opens KeyConfiguration with the store's aliases and this
 * dialog. Finish runs checkForm, builds the keytool options with getGenerateCsrCommand, and runs
 * them asynchronously. cmdMap holds what fillPage received from the key page; it decides the key
 * password and lets Previous refill that page. The CSR path of the last successful run is saved in
 * the project properties and prefilled next time.
 */
package com.huawei.deveco.certificate.component;

import static com.huawei.deveco.certificate.constant.KeytoolConstant.ALIAS_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.CSR_PATH;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.FILE_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.GENERATE_CSR;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.KEY_PASS_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.KEY_STORE_PARAMETER;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.LAST_CSR_PATH;
import static com.huawei.deveco.certificate.constant.KeytoolConstant.STORE_PASS_PARAMETER;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.certificate.manager.CertificateManager;
import com.huawei.deveco.certificate.util.CryptUtil;
import com.huawei.deveco.certificate.util.KeyCSRFileUtil;
import com.huawei.deveco.certificate.util.PasswordUtil;
import com.huawei.deveco.certificate.util.SecureFileUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * Second page of the key and CSR wizard: the key store, the key alias (chosen in the key dialog) and the CSR file;
 * Finish runs keytool -certreq, Previous goes back to the key page with what was entered.
 */
public class CertificateRequestFileConfig extends DialogWrapper {
    private final Project project;

    private final JPanel rootPanel = new JPanel(new BorderLayout());

    private final JTextField keyStorePathInput = new JTextField();

    private final JPasswordField keyStorePasswordInput = new JPasswordField();

    private final JTextField keyAliasInput = new JTextField();

    private final TextFieldWithBrowseButton csrPathInput = new TextFieldWithBrowseButton();

    private final JButton chooseKeyStoreButton = new JButton("...");

    private final JButton chooseKeyButton = new JButton("...");

    private final JButton previousButton = new JButton("Previous");

    private final JButton cancelButton = new JButton("Cancel");

    private final JButton finishButton = new JButton("Finish");

    /**
     * This stays empty until fillPage receives a non-empty map. While it is empty, Previous opens
     * a blank key page and the key password falls back to the store password.
     */
    private Map<String, String> cmdMap = new HashMap<>();

    public CertificateRequestFileConfig(Project project) {
        super(project, false);
        this.project = project;
        buildPanel();
        // init() must come after buildPanel, because it calls createCenterPanel, which returns
        // rootPanel.
        init();
        setModal(true);
        setTitle(CertificateBundle.message("generate.keyAndCSR.title"));
        // Pressing Enter in the dialog triggers Finish.
        getRootPane().setDefaultButton(finishButton);
        // The alias is set only by setKeyAliasName or fillPage, never by typing.
        keyAliasInput.setEditable(false);
        // This prefill can be replaced later by a CSR path passed to fillPage.
        String lastCsrPath = PropertiesComponent.getInstance(project).getValue(LAST_CSR_PATH);
        if (lastCsrPath != null) {
            csrPathInput.setText(lastCsrPath);
        }
        chooseKeyStoreButton.addActionListener(
            event -> KeyCSRFileUtil.excuteChooseExisting(keyStorePathInput, project, rootPanel));
        chooseKeyButton.addActionListener(event -> chooseKey());
        csrPathInput.addActionListener(new SaveFileListener(rootPanel, csrPathInput,
            CertificateBundle.message("certificate.name.csrPath"), "csr") {
            @Override
            protected String getDefaultLocation() {
                // The save chooser opens in the folder of the current CSR path. If that path gives
                // no folder, it uses the key store's folder, and otherwise "".
                return KeyCSRFileUtil.getParentPath(csrPathInput.getText().trim())
                    .orElseGet(() -> KeyCSRFileUtil.getParentPath(keyStorePathInput.getText().trim()).orElse(""));
            }
        });
        previousButton.addActionListener(event -> goBack());
        cancelButton.addActionListener(event -> dispose());
        finishButton.addActionListener(event -> {
            try {
                // checkForm throws at the first invalid field, so generateCsr runs only on a valid
                // form.
                checkForm();
                generateCsr();
            } catch (CertificateException exception) {
                Messages.showErrorDialog(exception.getMessage(), exception.getTitle());
            }
        });
    }

    private void buildPanel() {
        // The form has four rows, each a label beside its field.
        JPanel form = new JPanel(new GridLayout(4, 2));
        form.add(new JLabel(CertificateBundle.message("certificate.name.keyStorePath")));
        form.add(withButton(keyStorePathInput, chooseKeyStoreButton));
        form.add(new JLabel(CertificateBundle.message("certificate.name.keyStorePassword")));
        form.add(keyStorePasswordInput);
        form.add(new JLabel(CertificateBundle.message("certificate.name.keyAlias")));
        form.add(withButton(keyAliasInput, chooseKeyButton));
        form.add(new JLabel(CertificateBundle.message("certificate.name.csrPath")));
        form.add(csrPathInput);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(previousButton);
        buttons.add(finishButton);
        rootPanel.add(form, BorderLayout.CENTER);
        rootPanel.add(buttons, BorderLayout.SOUTH);
    }

    private static JPanel withButton(JComponent field, JButton button) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    /**
     * Fill the page with the key page's command: key store, its password, the new key's alias and the CSR path.
     *
     * @param cmdMap keytool options by name, with csrPath
     */
    public void fillPage(Map<String, String> cmdMap) {
        if (cmdMap == null || cmdMap.isEmpty()) {
            return;
        }
        // The map is copied, so later changes to the caller's map do not reach this page.
        this.cmdMap = new HashMap<>(cmdMap);
        keyStorePathInput.setText(cmdMap.get(KEY_STORE_PARAMETER));
        // The map holds the store password in its encrypted form. It is turned back using the key
        // store path, the same path used to encrypt it in getGenerateCsrCommand.
        keyStorePasswordInput
            .setText(CryptUtil.getDecryptStorePassword(cmdMap.get(STORE_PASS_PARAMETER), cmdMap.get(KEY_STORE_PARAMETER)));
        keyAliasInput.setText(cmdMap.get(ALIAS_PARAMETER));
        // A missing or empty CSR path keeps the path already in the field.
        if (!StringUtil.isEmpty(cmdMap.get(CSR_PATH))) {
            csrPathInput.setText(cmdMap.get(CSR_PATH));
        }
    }

    /**
     * The alias of the key the request is made for (set by the key dialog).
     *
     * @param keyAliasName alias in the key store
     */
    public void setKeyAliasName(String keyAliasName) {
        keyAliasInput.setText(keyAliasName);
    }

    private void chooseKey() {
        try {
            // The store is checked before the aliases are listed, so a wrong path or password
            // shows an error dialog.
            checkKeyStore();
            List<String> aliasList = CertificateManager.getAliasNameList(
                CertificateManager.getKeyStore(keyStorePathInput.getText(), keyStorePasswordInput.getPassword()));
            new KeyConfiguration(project, aliasList, keyStorePathInput.getText(), keyStorePasswordInput.getPassword(),
                this).show();
        } catch (CertificateException exception) {
            Messages.showErrorDialog(exception.getMessage(), exception.getTitle());
        } catch (KeyStoreException exception) {
            Messages.showErrorDialog(exception.getMessage(), CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * The checks run in order: the path is filled, the file exists, the password passes
     * PasswordUtil, and the store opens. The first failure throws. The opened store is discarded;
     * only the attempt counts.
     */
    private void checkKeyStore() throws CertificateException {
        String keyStorePath = keyStorePathInput.getText();
        if (StringUtil.isEmpty(keyStorePath)) {
            throw new CertificateException(CertificateBundle.message("certificate.please.insert.keyStorePath"),
                CertificateBundle.message("certificate.check.error"));
        }
        if (!SecureFileUtil.fileExist(keyStorePath, false)) {
            throw new CertificateException(CertificateBundle.message("certificate.check.keyStorePath.exist"),
                CertificateBundle.message("certificate.check.error"));
        }
        PasswordUtil.checkPassword(keyStorePasswordInput.getPassword(),
            CertificateBundle.message("certificate.please.insert.keyStorePassword"));
        CertificateManager.getKeyStore(keyStorePath, keyStorePasswordInput.getPassword());
    }

    /**
     * Check the page input: a key store that opens with its password, a key, and a new .csr file in a folder that
     * exists.
     *
     * @throws CertificateException the first input that is wrong, with its message
     */
    public void checkForm() throws CertificateException {
        checkKeyStore();
        // The alias field is filled only through the key dialog or fillPage, so an empty field
        // means no key was chosen.
        if (StringUtil.isEmpty(keyAliasInput.getText())) {
            throw new CertificateException(CertificateBundle.message("certificate.csr.please.select.key"),
                CertificateBundle.message("certificate.check.error"));
        }
        String csrPath = csrPathInput.getText();
        if (StringUtil.isEmpty(csrPath)) {
            throw new CertificateException(CertificateBundle.message("certificate.csr.please.insert.csrPath"),
                CertificateBundle.message("certificate.check.error"));
        }
        // Rejects a name not ending in ".csr" (the check is case-sensitive, so ".CSR" fails), a
        // path that SecureFileUtil.fileExist(csrPath, true) refuses, and an existing directory.
        if (!csrPath.endsWith(".csr") || !SecureFileUtil.fileExist(csrPath, true) || new File(csrPath).isDirectory()) {
            throw new CertificateException(CertificateBundle.message("certificate.csr.check.csrPath"),
                CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * The keytool options of the request; the key password is the new key's, or else the store's.
     *
     * @return options by name
     */
    public Map<String, String> getGenerateCsrCommand() {
        String keyStoreFile = keyStorePathInput.getText();
        // The store password is encrypted with the key store path. The command always carries
        // passwords in this encrypted form.
        String storePassword = CryptUtil.getEncryptPassword(keyStoreFile, keyStorePasswordInput.getPassword());
        String keyPassword = cmdMap.get(KEY_PASS_PARAMETER);
        // The key page's key password is used only while the alias is still the one that page
        // created. For example, if the key page created alias "a" and the user then picked "b" in
        // the key dialog, the store password is used instead.
        if (StringUtil.isEmpty(keyPassword) || !keyAliasInput.getText().equals(cmdMap.get(ALIAS_PARAMETER))) {
            keyPassword = storePassword;
        }
        Map<String, String> command = new HashMap<>();
        command.put(ALIAS_PARAMETER, keyAliasInput.getText());
        command.put(KEY_PASS_PARAMETER, keyPassword);
        command.put(KEY_STORE_PARAMETER, keyStoreFile);
        command.put(STORE_PASS_PARAMETER, storePassword);
        command.put(FILE_PARAMETER, csrPathInput.getText());
        return command;
    }

    private void generateCsr() {
        // Finish is disabled while keytool runs. The callback turns it back on on both success and
        // failure.
        finishButton.setEnabled(false);
        // The path is read before the call, so the saved path and the success message name the
        // file that was submitted.
        String csrPath = csrPathInput.getText();
        CertificateManager.asyncGenerateKeyOrCSR(getGenerateCsrCommand(), GENERATE_CSR, cmdResult -> {
            finishButton.setEnabled(true);
            if (!cmdResult) {
                Messages.showErrorDialog(CertificateBundle.message("generate.csr.error"),
                    CertificateBundle.message("generate.csr.title"));
                return;
            }
            // The path is remembered only after a successful run.
            PropertiesComponent.getInstance(project).setValue(LAST_CSR_PATH, csrPath);
            // The dialog closes first, then the success message names the CSR file.
            dispose();
            Messages.showInfoMessage(CertificateBundle.message("generate.csr.success", csrPath),
                CertificateBundle.message("generate.csr.title"));
        });
    }

    private void goBack() {
        // This page closes before a new key page is built.
        dispose();
        GenerateKeyConfigPanel keyPage = new GenerateKeyConfigPanel(project);
        if (!cmdMap.isEmpty()) {
            Map<String, String> backMap = new HashMap<>(cmdMap);
            // The current CSR path goes back to the key page, so returning to this page keeps it.
            backMap.put(CSR_PATH, csrPathInput.getText());
            keyPage.fillPage(backMap);
        }
        keyPage.show();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes the default OK and Cancel buttons; the dialog's own buttons are
        // in rootPanel.
        return null;
    }
}
