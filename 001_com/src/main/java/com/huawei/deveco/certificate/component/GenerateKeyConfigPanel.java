package com.huawei.deveco.certificate.component;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.common.CertificateIcons;
import com.huawei.deveco.certificate.constant.KeytoolConstant;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.certificate.manager.CertificateManager;
import com.huawei.deveco.certificate.util.CryptUtil;
import com.huawei.deveco.certificate.util.KeyCSRFileUtil;
import com.huawei.deveco.certificate.util.PasswordUtil;
import com.huawei.deveco.certificate.util.SecureFileUtil;
import com.huawei.deveco.common.security.util.PasswordValidator;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.Nullable;

/**
 * Configure the key panel
 *
 */
public class GenerateKeyConfigPanel extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(GenerateKeyConfigPanel.class);

    private static final long serialVersionUID = 6487042725394052236L;

    private static final Pattern REG_KEY_STORE_PATH = Pattern.compile("[a-zA-Z0-9-_]{1,64}\\.p12$");

    private static final int CHECK_KEY_STORE_DELAY = 200;

    private final CommonConfigPanel commonConfigPanelVO;

    private JPanel rootPanel;

    private JTextField keyStorePathInput;

    private JPasswordField keyStorePasswordInput;

    private JPanel commonConfigPanel;

    private JButton newKeyStoreButton;

    private JButton cancelButton;

    private JButton nextButton;

    private JButton chooseExistingKeyStoreButton;

    private JButton skipButton;

    private JLabel keyStorePasswordHelpLabel;

    private JPanel backgroundPanel;

    private KeyStore keystore;

    private final Project project;

    private String csrPath = "";

    private boolean isPasswordCorrect = true;

    private Color oldColor;

    private boolean isBtnClicked = false;

    public GenerateKeyConfigPanel(Project project) {
        super(project, false);
        this.project = project;
        $$$setupUI$$$();
        commonConfigPanelVO = new CommonConfigPanel();
        init();
        initPanel();
    }

    private void initPanel() {
        Locale locale = new Locale("en");
        JComponent.setDefaultLocale(locale);
        keyStorePasswordHelpLabel.setIcon(CertificateIcons.HELP_ICON);
        keyStorePasswordHelpLabel.setToolTipText(CertificateBundle.message("singing.config.password.rule.info"));
        setModal(true);
        getRootPane().setDefaultButton(nextButton);
        setTitle(CertificateBundle.message("generate.keyAndCSR.title"));
        commonConfigPanel.add(commonConfigPanelVO.createComponent());

        addNewKeyStoreButtonListener();
        addChooseExistingKeyStoreListener();
        addKeyStorePasswordListener();
        addSkipButtonListener();
        addNextButtonListener();
        addCancelButtonListener();

        rootPanel.registerKeyboardAction(actionEvent -> this.dispose(),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private void addNewKeyStoreButtonListener() {
        newKeyStoreButton.addActionListener(actionEvent -> {
            isBtnClicked = true;
            NewKeyStoreConfigPanel configurable = new NewKeyStoreConfigPanel(project, this);
            configurable.show();
            isBtnClicked = false;
        });
    }

    private void addChooseExistingKeyStoreListener() {
        chooseExistingKeyStoreButton.addActionListener(actionEvent -> {
            isBtnClicked = true;
            KeyCSRFileUtil.excuteChooseExisting(keyStorePathInput, project, rootPanel);
            isBtnClicked = false;
        });
    }

    private void addKeyStorePasswordListener() {
        keyStorePasswordInput.setBackground(JBColor.WHITE);
        keyStorePasswordInput.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent event) {
                commonConfigPanelVO.fillPassword(keyStorePasswordInput.getPassword());
            }

            @Override
            public void keyPressed(KeyEvent event) {
                commonConfigPanelVO.fillPassword(keyStorePasswordInput.getPassword());
            }

            @Override
            public void keyReleased(KeyEvent event) {
                commonConfigPanelVO.fillPassword(keyStorePasswordInput.getPassword());
            }
        });

        keyStorePasswordInput.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent event) {
            }

            @Override
            public void focusLost(FocusEvent event) {
                checkKeyStore(true);
            }
        });
    }

    private void checkKeyStore(boolean isDelay) {
        if (keyStorePasswordInput.getPassword().length == 0) {
            setKeyStorePasswordBorderStatus(true);
            return;
        }
        try {
            PasswordValidator.checkPasswordStrength(keyStorePasswordInput.getPassword());
        } catch (com.huawei.deveco.common.security.util.SecurityException securityException) {
            setKeyStorePasswordBorderStatus(false);
            showPasswordErrorDialog(true, isDelay);
            return;
        }

        try {
            checkPassword();
            setKeyStorePasswordBorderStatus(true);
        } catch (CertificateException certificateException) {
            setKeyStorePasswordBorderStatus(false);
            showPasswordErrorDialog(false, isDelay);
        }
    }

    private void showPasswordErrorDialog(boolean isStrength, boolean isDelay) {
        if (!isDelay) {
            showPasswordErrorDialog(isStrength);
            return;
        }

        Timer focusLostTimer = new Timer(CHECK_KEY_STORE_DELAY, e -> {
            if (isBtnClicked) {
                return;
            }
            showPasswordErrorDialog(isStrength);
        });

        focusLostTimer.setRepeats(false);
        focusLostTimer.start();
    }

    private void showPasswordErrorDialog(boolean isStrength) {
        if (isStrength) {
            Messages.showErrorDialog(CertificateBundle.message("singing.config.password.rule.info"),
                CertificateBundle.message("certificate.check.error"));
            return;
        }
        Messages.showErrorDialog(CertificateBundle.message("certificate.check.keyStorePassword"),
            CertificateBundle.message("certificate.check.error"));
    }

    private void setKeyStorePasswordBorderStatus(boolean isCorrect) {
        if (oldColor == null) {
            oldColor = backgroundPanel.getBackground();
        }

        if (isCorrect == isPasswordCorrect) {
            return;
        }
        isPasswordCorrect = isCorrect;

        if (isCorrect) {
            backgroundPanel.setBackground(oldColor);
        } else {
            backgroundPanel.setBackground(JBColor.RED);
        }
    }

    private void addCancelButtonListener() {
        cancelButton.addActionListener(actionEvent -> {
            isBtnClicked = true;
            this.dispose();
        });
    }

    private void addSkipButtonListener() {
        skipButton.addActionListener(actionEvent -> {
            if (isNoInput()) {
                this.dispose();
                CertificateRequestFileConfig certificateRequestFileConfig = new CertificateRequestFileConfig(project);
                certificateRequestFileConfig.show();
                return;
            }

            isBtnClicked = true;
            Icon icon = UIUtil.isUnderDarcula() ? CertificateIcons.QUESTION_DARK_ICON
                : CertificateIcons.QUESTION_LIGHT_ICON;
            boolean isEnsure = EnsureDialogWrapper.showConfirmDialog(project,
                CertificateBundle.message("generate.skip.warning.title"),
                CertificateBundle.message("generate.skip.warning.message"), icon);
            isBtnClicked = false;

            if (isEnsure) {
                this.dispose();
                CertificateRequestFileConfig certificateRequestFileConfig = new CertificateRequestFileConfig(project);
                certificateRequestFileConfig.show();
            } else {
                checkKeyStore(false);
            }
        });
    }

    private boolean isNoInput() {
        if (!StringUtil.isEmpty(getKeyStoreFile())) {
            return false;
        }
        if (getStorePass() != null && getStorePass().length != 0) {
            return false;
        }
        if (!StringUtil.isEmpty(getAlias())) {
            return false;
        }
        if (getKeyPass() != null && getKeyPass().length != 0) {
            return false;
        }
        return getDName().equals("CN=,OU=,O=,L=,ST=,C=");

    }

    private void addNextButtonListener() {
        nextButton.addActionListener(actionEvent -> {
            isBtnClicked = true;
            try {
                checkForm();
                prepareGenerateKey();
            } catch (CertificateException exception) {
                Messages.showErrorDialog(exception.getMessage(), exception.getTitle());
            } finally {
                isBtnClicked = false;
            }
        });
    }

    /**
     * Check the page input
     *
     * @throws CertificateException certificate error exception information
     */
    public void checkForm() throws CertificateException {
        try {
            checkKeyStorePath();
            PasswordUtil
                .checkPassword(keyStorePasswordInput.getPassword(), CertificateBundle.message("certificate.please.insert.keyStorePassword"));
            checkPassword();
            commonConfigPanelVO.checkForm(CertificateManager.getAliasNameList(keystore));
        } catch (CertificateException | KeyStoreException e) {
            throw new CertificateException(e.getMessage(), CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * Back fill page
     *
     * @param cmdMap cmd
     */
    public void fillPage(Map<String, String> cmdMap) {
        if (cmdMap == null || cmdMap.isEmpty()) {
            return;
        }
        csrPath = cmdMap.get("csrPath");
        keyStorePathInput.setText(cmdMap.get("-keystore"));
        keyStorePasswordInput
            .setText(CryptUtil.getDecryptStorePassword(cmdMap.get("-storepass"), cmdMap.get("-keystore")));
        commonConfigPanelVO.fillPage(cmdMap);
    }

    /**
     * Back fill keyStore path
     */
    public void backFillKeyStore(String path, char[] passwords) {
        keyStorePathInput.setText(path);
        keyStorePasswordInput.setText(new String(passwords));
        commonConfigPanelVO.fillPassword(passwords);
        Arrays.fill(passwords, '\0');
        setKeyStorePasswordBorderStatus(true);
    }

    /**
     * Password verification
     *
     * @throws CertificateException certificate exception
     */
    public void checkPassword() throws CertificateException {
        if (!SecureFileUtil.fileExist(keyStorePathInput.getText(), false)) {
            keystore = null;
            return;
        }
        keystore = CertificateManager.getKeyStore(keyStorePathInput.getText(), keyStorePasswordInput.getPassword());
    }

    /**
     * Preparation to generate key
     */
    public void prepareGenerateKey() {
        nextButton.setText("Generating...");
        nextButton.setEnabled(false);
        CertificateManager.asyncGenerateKeyOrCSR(getGenerateKeyCommand(), "generateKey", cmdResult -> {
            nextButton.setText("Next");
            nextButton.setEnabled(true);
            if (!cmdResult) {
                Messages.showErrorDialog(CertificateBundle.message("generate.key.error"),
                    CertificateBundle.message("generate.key.title"));
                return;
            }
            Map<String, String> cmdMap = getGenerateKeyCommand();
            cmdMap.put("csrPath", csrPath);
            this.dispose();
            ApplicationManager.getApplication().invokeLater(() -> {
                CertificateRequestFileConfig certificateRequestFileConfig = new CertificateRequestFileConfig(project);
                certificateRequestFileConfig.fillPage(cmdMap);
                certificateRequestFileConfig.show();
            });
            PropertiesComponent.getInstance(project).setValue("last_keystore_path", keyStorePathInput.getText());
        });
    }

    /**
     * Return the generated key command
     *
     * @return Map 
     */
    public Map<String, String> getGenerateKeyCommand() {
        Map<String, String> command = new HashMap<>();
        String aliasValue = commonConfigPanelVO.getAlias();
        String keyStoreFile = keyStorePathInput.getText();
        String keyPassValue = CryptUtil.getEncryptPassword(keyStoreFile, commonConfigPanelVO.getKeyPass());
        String keyStorePassword = CryptUtil.getEncryptPassword(keyStoreFile, keyStorePasswordInput.getPassword());
        String dName = commonConfigPanelVO.getDName();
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
     * Return key store file path
     *
     * @return key store file path
     */
    public String getKeyStoreFile() {
        return keyStorePathInput.getText();
    }

    /**
     * Return key store password
     *
     * @return key store password
     */
    public char[] getStorePass() {
        return keyStorePasswordInput.getPassword();
    }

    /**
     * Clear input
     */
    public void clear() {
        keyStorePathInput.setText(null);
        keyStorePasswordInput.setText(null);
        commonConfigPanelVO.clear();
    }

    private void checkKeyStorePath() throws CertificateException {
        if (StringUtil.isEmpty(keyStorePathInput.getText())) {
            throw new CertificateException(CertificateBundle.message("certificate.please.insert.keyStorePath"),
                CertificateBundle.message("certificate.check.error"));
        }
        String keyStorePath = keyStorePathInput.getText();
        String keyStorePathName = keyStorePath.substring(keyStorePath.lastIndexOf(File.separator) + 1);
        if (!REG_KEY_STORE_PATH.matcher(keyStorePathName).matches()) {
            throw new CertificateException(CertificateBundle.message("certificate.check.keyStorePath"),
                CertificateBundle.message("certificate.check.error"));
        }
        if (!SecureFileUtil.fileExist(keyStorePath, true)) {
            throw new CertificateException(CertificateBundle.message("certificate.check.keyStorePath.exist"),
                CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * Get alias value
     *
     * @return String alias value
     */
    public String getAlias() {
        return commonConfigPanelVO.getAlias();
    }

    /**
     * Get dname value
     *
     * @return String dname value
     */
    public String getDName() {
        return commonConfigPanelVO.getDName();
    }

    /**
     * Get keyPass value
     *
     * @return keyPass value
     */
    public char[] getKeyPass() {
        return commonConfigPanelVO.getKeyPass();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        return null;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.setPreferredSize(new Dimension(500, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(10, 4, new Insets(10, 10, 10, 10), -1, -1, false, false));
        rootPanel.add(panel1, BorderLayout.CENTER);
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        commonConfigPanel = new JPanel();
        commonConfigPanel.setLayout(new BorderLayout(0, 0));
        panel1.add(commonConfigPanel, new GridConstraints(6, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new CardLayout(0, 0));
        panel1.add(panel2, new GridConstraints(4, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 10), new Dimension(-1, 10), null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        keyStorePathInput = new JTextField();
        panel3.add(keyStorePathInput, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel4, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        backgroundPanel = new JPanel();
        backgroundPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.add(backgroundPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        keyStorePasswordInput = new JPasswordField();
        backgroundPanel.add(keyStorePasswordInput, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(1, -1), new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Key store file (*.p12)");
        panel1.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Key store password");
        panel1.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(7, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel5, new GridConstraints(8, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(30, -1), null));
        skipButton = new JButton();
        skipButton.setText("Skip");
        panel5.add(skipButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        panel5.add(cancelButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        nextButton = new JButton();
        nextButton.setText("Next");
        panel5.add(nextButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel5.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null, null));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel6, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        chooseExistingKeyStoreButton = new JButton();
        chooseExistingKeyStoreButton.setText("Choose Existing");
        panel6.add(chooseExistingKeyStoreButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel6.add(spacer4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null, null));
        newKeyStoreButton = new JButton();
        newKeyStoreButton.setMargin(new Insets(0, 20, 0, 20));
        newKeyStoreButton.setText("New");
        panel6.add(newKeyStoreButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setForeground(new Color(-2402208));
        label3.setText("*");
        panel1.add(label3, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label4 = new JLabel();
        label4.setForeground(new Color(-2402208));
        label4.setText("*");
        panel1.add(label4, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel7, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new CardLayout(0, 0));
        panel8.setBackground(new Color(-3223858));
        panel7.add(panel8, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, 0, new Dimension(-1, 1), new Dimension(1000, 1), null));
        final JLabel label5 = new JLabel();
        label5.setBackground(new Color(-855310));
        Font label5Font = this.$$$getFont$$$(null, -1, -1, label5.getFont());
        if (label5Font != null) {
            label5.setFont(label5Font);
        }
        label5.setText("Key");
        panel7.add(label5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer5 = new Spacer();
        panel7.add(spacer5, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null, null));
        keyStorePasswordHelpLabel = new JLabel();
        keyStorePasswordHelpLabel.setText("");
        panel1.add(keyStorePasswordHelpLabel, new GridConstraints(3, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(24, 24), new Dimension(24, 24), new Dimension(24, 24)));
        final Spacer spacer6 = new Spacer();
        panel1.add(spacer6, new GridConstraints(9, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 5), null, null));
        final Spacer spacer7 = new Spacer();
        rootPanel.add(spacer7, BorderLayout.WEST);
        final Spacer spacer8 = new Spacer();
        rootPanel.add(spacer8, BorderLayout.EAST);
        final JPanel panel9 = new JPanel();
        panel9.setLayout(new GridLayoutManager(1, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel9.setPreferredSize(new Dimension(421, 40));
        rootPanel.add(panel9, BorderLayout.NORTH);
        panel9.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-3223858)), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label6 = new JLabel();
        label6.setIcon(new ImageIcon(getClass().getResource("/menu_icons/running.png")));
        label6.setText("Generate Key");
        panel9.add(label6, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label7 = new JLabel();
        label7.setIcon(new ImageIcon(getClass().getResource("/menu_icons/loading.png")));
        label7.setText("Generate CSR");
        panel9.add(label7, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel10 = new JPanel();
        panel10.setLayout(new CardLayout(0, 0));
        panel10.setBackground(new Color(-3223858));
        panel9.add(panel10, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(120, 1), new Dimension(120, 1), null));
        final Spacer spacer9 = new Spacer();
        panel9.add(spacer9, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null, null));
        final Spacer spacer10 = new Spacer();
        panel9.add(spacer10, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
