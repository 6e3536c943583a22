/*
 * Lets the user choose the key alias for a certificate request config, either an existing alias
 * from a combo box or a new key described in a CommonConfigPanel form. The constructor stores the
 * keystore file, encrypts the store password with CryptUtil, builds the panels and preselects a
 * radio button depending on whether any aliases exist. The dialog's own OK button runs apply().
 * For an existing key, apply() writes the alias to the shared config at once. For a new key, it
 * validates the form, encrypts the key password, builds a map of keytool-style options and starts
 * asynchronous generation. The config receives the new alias only from the callback when
 * generation succeeds, which may be after the dialog has closed. Validation errors are shown in an
 * error dialog and the dialog stays open. Cancel disposes the dialog without touching the config.
 */
package com.huawei.deveco.certificate.component;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.constant.KeytoolConstant;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.certificate.manager.CertificateManager;
import com.huawei.deveco.certificate.util.CryptUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.Nullable;

public class KeyConfiguration extends DialogWrapper {
    /**
     * logger
     */

    private static final Logger LOGGER = Logger.getInstance(KeyConfiguration.class);

    private static final long serialVersionUID = 2592179970860313747L;

    /**
     * Groups the two radio buttons so only one can be selected.
     */
    private final ButtonGroup buttonGroup;
    /**
     * Form for a new key. It supplies the alias, key password, distinguished name and validity.
     */
    private final CommonConfigPanel commonConfigPanelVO;
    private final String keyStoreFile;
    /**
     * Holds the CryptUtil-encrypted string rather than the raw characters; it is passed on as
     * -storepass.
     */
    private final String keyStorePassword;
    /**
     * Fills the combo box and is also handed to checkForm when a new key is validated.
     */
    private final List<String> aliasList;
    /**
     * Shared request config whose key alias this dialog sets.
     */
    private final CertificateRequestFileConfig config;
    private JPanel rootPanel;
    private JRadioButton existingKeyButton;
    private JComboBox<String> keyComboBox;
    private JRadioButton newKeyButton;
    private JPanel newKeyPanel;
    private JButton cancelButton;
    private JButton oKButton;

    /**
     * Constructor
     */
    public KeyConfiguration(Project project, List<String> aliasList, String keyStoreFile,
        char[] keyStorePassword, CertificateRequestFileConfig config) {
        // The false is DialogWrapper's canBeParent flag.
        super(project, false);
        // Creates the components that every later step dereferences, so it must come first.
        $$$setupUI$$$();
        buttonGroup = new ButtonGroup();
        this.config = config;
        this.keyStoreFile = keyStoreFile;
        // The password is encrypted with the keystore file path as an extra input, and only the
        // encrypted form is kept.
        this.keyStorePassword = CryptUtil.getEncryptPassword(keyStoreFile, keyStorePassword);
        this.aliasList = aliasList;
        this.commonConfigPanelVO = new CommonConfigPanel();
        commonConfigPanelVO.fillPasswordSilently(this.keyStorePassword, keyStoreFile);
        // init() pulls rootPanel through createCenterPanel, which is why $$$setupUI$$$ ran
        // earlier.
        init();
        initPanel();
        // Runs after initPanel has registered the item listeners, so selecting a radio here also
        // sets the form's editability. With a null or empty list only a new key is possible. With
        // aliases ["a", "b"], the combo gets both, the default combo model selects "a", and "Use
        // an existing key" is selected.
        if (aliasList == null || aliasList.size() == 0) {
            newKeyButton.setSelected(true);
        } else {
            for (String alias : aliasList) {
                keyComboBox.addItem(alias);
            }
            existingKeyButton.setSelected(true);
        }
    }

    /**
     * Click the OK button
     *
     * @throws ConfigurationException configuration exception
     */
    public void apply() throws ConfigurationException {
        if (existingKeyButton.isSelected()) {
            // Item taken from the combo box; toString() below turns it into the alias name.
            Object selectedAlias = keyComboBox.getSelectedItem();
            // With an empty combo there is no alias to use, so this is reported as a
            // ConfigurationException and the dialog stays open.
            if (selectedAlias == null) {
                throw new ConfigurationException(CertificateBundle.message("certificate.please.insert.alias"),
                    CertificateBundle.message("certificate.csr.select.key"));
            }
            config.setKeyAliasName(selectedAlias.toString());
        } else {
            try {
                // Throws CertificateException for invalid input. The catch below turns it into a
                // ConfigurationException with the same message and title, so the OK handler shows
                // it.
                commonConfigPanelVO.checkForm(aliasList);
                String aliasValue = commonConfigPanelVO.getAlias();
                // Encrypts the key password the same way as the store password, keyed by the
                // keystore file.
                String keyPassValue = CryptUtil.getEncryptPassword(keyStoreFile, commonConfigPanelVO.getKeyPass());
                String dName = commonConfigPanelVO.getDName();
                // Only starts generation; apply() returns before the key exists.
                createGenerateKey(aliasValue, keyPassValue, dName);

            } catch (CertificateException e) {
                throw new ConfigurationException(e.getMessage(), e.getTitle());
            }

        }
    }

    /**
     * Initialize a panel
     */
    private void initPanel() {
        // Blocks the caller until the dialog is disposed.
        setModal(true);
        getRootPane().setDefaultButton(oKButton);
        setTitle(CertificateBundle.message("certificate.csr.select.key"));
        // Embeds the new-key form inside newKeyPanel.
        newKeyPanel.add(commonConfigPanelVO.createComponent());
        buttonGroup.add(existingKeyButton);
        buttonGroup.add(newKeyButton);
        // The form starts read-only; the radio listeners below switch it whenever a radio changes
        // state.
        commonConfigPanelVO.setComponentUneditable();
        // An ItemListener fires on both selection and deselection, so each lambda runs whenever
        // its radio changes state.
        existingKeyButton.addItemListener(actionEvent -> commonConfigPanelVO.setComponentUneditable());
        newKeyButton.addItemListener(actionEvent -> commonConfigPanelVO.setComponentEditable());
        // A successful apply() closes the dialog. A ConfigurationException is shown and the dialog
        // stays open for correction.
        oKButton.addActionListener(actionEvent -> {
            try {
                apply();
                dispose();
            } catch (ConfigurationException exception) {
                Messages.showErrorDialog(exception.getMessage(), exception.getTitle());
            }
        });
        // Closes without calling apply(), so the config keeps its previous alias.
        cancelButton.addActionListener(actionEvent -> {
            updateUI();
            dispose();
        });
    }

    /**
     * Refreshes the components before the dialog box is closed
     */
    private void updateUI() {
        // Swing's updateUI reloads each component's look-and-feel delegate.
        rootPanel.updateUI();
        existingKeyButton.updateUI();
        keyComboBox.updateUI();
        newKeyButton.updateUI();
        newKeyPanel.updateUI();
    }

    /**
     * Generate the key asynchronously and store its alias on success
     */
    public void createGenerateKey(String aliasValue, String keyPassValue, String dName) {
        // Passes the option map and the label "generateKey". The callback receives whether
        // generation succeeded.
        CertificateManager.asyncGenerateKeyOrCSR(getGenerateKeyCommand(aliasValue, keyPassValue, dName),
            "generateKey", cmdResult -> {
                // On failure the alias is not stored, so the config keeps whatever alias it had
                // before.
                if (!cmdResult) {
                    Messages.showErrorDialog(CertificateBundle.message("generate.key.error"),
                        CertificateBundle.message("generate.key.title"));
                } else {
                    // Runs when generation finishes, after apply() has returned.
                    config.setKeyAliasName(aliasValue);
                }
            });

    }

    /**
     * Generate key command
     */
    public Map<String, String> getGenerateKeyCommand(String aliasValue, String keyPassValue, String dName) {
        // A HashMap, so the options carry no order. Each key is a keytool-style flag mapped to its
        // value: -keypass and -storepass are CryptUtil-encrypted strings, and -validity comes from
        // the form.
        Map<String, String> command = new HashMap<>();
        command.put("-alias", aliasValue);
        command.put("-keyalg", KeytoolConstant.KEY_ALG);
        command.put("-keysize", KeytoolConstant.KEY_SIZE);
        command.put("-keypass", keyPassValue);
        command.put("-keystore", keyStoreFile);
        command.put("-storepass", keyStorePassword);
        command.put("-validity", commonConfigPanelVO.getValidity());
        command.put("-dname", dName);
        return command;
    }

    /**
     * Create intermediate component
     *
     * @return rootPanel
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Buttons are part of this panel, which is why createSouthPanel returns null.
        return rootPanel;
    }

    /**
     * No south panel; the buttons are part of the center panel
     *
     * @return null
     */
    @Override
    protected JComponent createSouthPanel() {
        return null;
    }

    /**
     * Builds a BorderLayout root with a 14-row by 24-column grid in its centre. The radio buttons
     * sit on rows 1 and 2, the combo box on row 1 across columns 13 to 21, and the new-key form on
     * rows 3 to 10 across columns 3 to 21. Cancel is at row 12, column 3, and OK spans columns 20
     * and 21. Spacers fill the edge columns and row 13.
     */
    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        panel.setLayout(new BorderLayout(0, 0));
        JPanel formPanel = new JPanel();
        formPanel.setLayout(new GridLayoutManager(14, 24, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(formPanel, "Center");
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "", 0, 0, null, null));
        JPanel keyPanel = new JPanel();
        newKeyPanel = keyPanel;
        keyPanel.setLayout(new BorderLayout(0, 0));
        formPanel.add(keyPanel, new GridConstraints(3, 3, 8, 19, 0, 3, 7, 3, null, null, null));
        JRadioButton existingButton = new JRadioButton();
        existingKeyButton = existingButton;
        existingButton.setText("Use an existing key");
        formPanel.add(existingButton, new GridConstraints(1, 2, 1, 10, 8, 0, 3, 0, null, new Dimension(190, 21), null));
        JComboBox<String> comboBox = new JComboBox<>();
        keyComboBox = comboBox;
        comboBox.setModel(new DefaultComboBoxModel<>());
        // The preferred width of 1 stops long alias names from setting the combo's width; its size
        // policy lets it grow across its nine columns.
        formPanel.add(comboBox, new GridConstraints(1, 13, 1, 9, 8, 1, 2, 0, null, new Dimension(1, -1), null));
        JRadioButton newButton = new JRadioButton();
        newKeyButton = newButton;
        newButton.setText("Create a new key");
        formPanel.add(newButton, new GridConstraints(2, 2, 1, 11, 8, 0, 3, 0, null, new Dimension(190, 21), null));
        formPanel.add(new Spacer(), new GridConstraints(1, 0, 12, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(1, 23, 12, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 14, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 16, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 17, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 18, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(7, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(8, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(9, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(10, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(11, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 15, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 19, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(11, 22, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 22, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 23, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(3, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 13, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 12, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 11, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 9, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 10, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(4, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(5, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(6, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(12, 1, 1, 1, 0, 2, 1, 6, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 1, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 21, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 20, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 3, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 4, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 8, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 7, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 6, 1, 1, 0, 1, 6, 1, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(13, 5, 1, 1, 0, 1, 6, 1, null, null, null));
        JButton okButton = new JButton();
        oKButton = okButton;
        okButton.setText("OK");
        formPanel.add(okButton, new GridConstraints(12, 20, 1, 2, 0, 1, 3, 0, null, null, null));
        JButton cancel = new JButton();
        cancelButton = cancel;
        cancel.setText("Cancel");
        formPanel.add(cancel, new GridConstraints(12, 3, 1, 1, 0, 1, 3, 0, null, null, null));
        formPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    }

    /**
     * Returns the same panel used as the dialog's centre.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
