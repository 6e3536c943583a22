/*
 * Shows a modal dialog where the user picks a new .p12 keystore file and a password, then hands
 * both back to the GenerateKeyConfigPanel that opened it. The constructor builds the Swing form,
 * then wires Escape, Cancel, the browse button and OK. The OK handler runs checkForm, calls
 * backFillKeyStore and then closes the dialog. Validation failures appear as error dialogs and
 * leave this dialog open, so the user can correct the input without losing what was typed.
 */
package com.huawei.deveco.certificate.component;

import static com.huawei.deveco.certificate.constant.KeytoolConstant.LAST_KEYSTORE_PATH;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.certificate.util.KeyCSRFileUtil;
import com.huawei.deveco.certificate.util.PasswordUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;

/**
 * New keystore configuration.
 */
public class NewKeyStoreConfigPanel extends DialogWrapper {
    /**
     * Applied to the file name only, not the whole path: 1 to 64 ASCII letters, digits, hyphens or
     * underscores followed by a lower-case ".p12". For example, "release_key-1.p12" matches, while
     * "my key.p12" (space), "key.P12" (upper case) and a 65-character stem do not.
     */
    private static final Pattern REG_KEY_STORE_PATH = Pattern.compile("[a-zA-Z0-9-_]{1,64}\\.p12$");
    private static final long serialVersionUID = 7449756359201355438L;
    /**
     * root panel.
     */
    private JPanel rootPanel;

    /**
     * KeyStore path input text field.
     */
    private TextFieldWithBrowseButton keyStorePathInput;

    /**
     * Password input text field.
     */
    private JPasswordField passwordInput;

    /**
     * Confirm password input text field.
     */
    private JPasswordField confirmPasswordInput;

    /**
     * OK button
     */
    private JButton okButton;

    /**
     * Cancel button. 
     */
    private JButton cancelButton;

    /**
     * Receives the validated path and password through backFillKeyStore; this dialog itself only
     * collects and checks the values.
     */
    private final GenerateKeyConfigPanel generateKeyConfigPanel;

    /**
     * Constructor
     *
     * @param project Editor project.
     * @param generateKeyConfigPanel Generate key config panel.
     */
    public NewKeyStoreConfigPanel(Project project, GenerateKeyConfigPanel generateKeyConfigPanel) {
        // The second argument is DialogWrapper's canBeParent flag, set to false for this dialog.
        super(project, false);
        this.generateKeyConfigPanel = generateKeyConfigPanel;
        // The form must be built before init(), because init() asks createCenterPanel for
        // rootPanel, and the field accesses below would fail on null components.
        $$$setupUI$$$();
        init();
        passwordInput.setBackground(JBColor.WHITE);
        confirmPasswordInput.setBackground(JBColor.WHITE);
        setModal(true);
        // Pressing Enter in any field triggers the same validate-and-return path as clicking OK.
        getRootPane().setDefaultButton(okButton);
        setTitle(CertificateBundle.message("certificate.name.keyStorePath"));

        // Escape closes the dialog without validation or back-fill, exactly like Cancel.
        rootPanel.registerKeyboardAction(actionEvent -> dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keyStorePathInput.addActionListener(new SaveFileListener(rootPanel, keyStorePathInput,
                CertificateBundle.message("certificate.name.keyStorePath"), "p12") {
            @Override
            protected String getDefaultLocation() {
                // The browse dialog opens in the folder of the keystore last recorded in the
                // project properties under LAST_KEYSTORE_PATH.
                String lastKeystorePath = PropertiesComponent.getInstance(project).getValue(LAST_KEYSTORE_PATH);
                Optional<String> lastKeystoreParentPath = KeyCSRFileUtil.getParentPath(lastKeystorePath);
                // With no usable recorded path, it falls back to whatever is currently typed in
                // the field, trimmed.
                return lastKeystoreParentPath.orElseGet(() -> keyStorePathInput.getText().trim());
            }
        });

        // These buttons are the dialog's own, because createSouthPanel suppresses the standard
        // DialogWrapper button row.
        addOkButtonListener();
        addCancelButtonListener();
    }

    private void addOkButtonListener() {
        okButton.addActionListener(actionEvent -> {
            try {
                // Throws before anything is handed back, so an invalid form never reaches
                // backFillKeyStore and the dialog stays open.
                checkForm();
                // The path goes back untrimmed and the password as the char array from the field;
                // validation has already confirmed the file name shape and the password pair.
                generateKeyConfigPanel.backFillKeyStore(keyStorePathInput.getText(), passwordInput.getPassword());
                dispose();
            } catch (CertificateException exception) {
                // The exception's message and title come from the bundle keys chosen in checkForm.
                Messages.showErrorDialog(exception.getMessage(), exception.getTitle());
            }
        });
    }

    private void addCancelButtonListener() {
        cancelButton.addActionListener(actionEvent -> dispose());
    }

    /**
     * Check form data validity.
     * 
     * @throws CertificateException CertificateException
     */
    public void checkForm() throws CertificateException {
        // An empty path fails first, with its own message, before the file-name pattern is tried.
        if (StringUtil.isEmpty(keyStorePathInput.getText())) {
            throw new CertificateException(CertificateBundle.message("certificate.please.insert.keyStorePath"),
                CertificateBundle.message("certificate.check.error"));
        }
        String keyStorePath = keyStorePathInput.getText();
        // Takes the text after the last platform separator; for "/home/u/keys/release.p12" on
        // Linux the name is "release.p12". A name with no separator is used whole, because
        // lastIndexOf returns -1 and the substring starts at 0.
        String keyStorePathName = keyStorePath.substring(keyStorePath.lastIndexOf(File.separator) + 1);
        if (!REG_KEY_STORE_PATH.matcher(keyStorePathName).matches()) {
            throw new CertificateException(CertificateBundle.message("certificate.check.keyStorePath"),
                CertificateBundle.message("certificate.check.error"));
        }
        // The path checks pass before this point; any rules on the password and its confirmation
        // are applied inside PasswordUtil.checkPassword.
        PasswordUtil.checkPassword(passwordInput.getPassword(), confirmPasswordInput.getPassword());
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Returns the panel built by $$$setupUI$$$, so it is non-null only once the constructor
        // has run that method before init().
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes DialogWrapper's default bottom button bar, leaving only the
        // form's own OK and Cancel buttons.
        return null;
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        // A 4-row, 6-column grid: rows 0 to 2 hold the path, password and confirmation, and row 3
        // holds the buttons. Column 1 carries the labels and columns 3 to 4 carry the inputs.
        panel1.setLayout(new GridLayoutManager(4, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, BorderLayout.CENTER);
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null,
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Key store file");
        panel1.add(label1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        keyStorePathInput = new TextFieldWithBrowseButton();
        keyStorePathInput.setForeground(new Color(-16777216));
        keyStorePathInput.setText("");
        keyStorePathInput.setToolTipText("");
        // The path field spans columns 3 and 4 and has a minimum width of 215, with the height
        // left unspecified (-1).
        panel1.add(keyStorePathInput, new GridConstraints(0, 3, 1, 2, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        passwordInput = new JPasswordField();
        // The password fields share the same columns, with a minimum width of 1 and a preferred
        // width of 150.
        panel1.add(passwordInput, new GridConstraints(1, 3, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(1, -1), new Dimension(150, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText("Password");
        panel1.add(label2, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Confirm password");
        panel1.add(label3, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        confirmPasswordInput = new JPasswordField();
        panel1.add(confirmPasswordInput, new GridConstraints(2, 3, 1, 2, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, new Dimension(1, -1), new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        // The growable spacers in columns 0 and 5 take up extra width on both sides, keeping the
        // form centred as the dialog is resized.
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        okButton = new JButton();
        okButton.setText("OK");
        // OK sits under the input column (4) and Cancel under the label column (1), with spacers
        // in columns 2 and 3 pushing them apart.
        panel1.add(okButton, new GridConstraints(3, 4, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel1.add(cancelButton, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel1.add(spacer3, new GridConstraints(3, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel1.add(spacer4, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Exposes the same rootPanel that createCenterPanel returns.
        return rootPanel;
    }

}
