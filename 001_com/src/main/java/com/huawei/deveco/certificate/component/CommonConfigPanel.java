/*
 * Swing form for a new key's alias, password, validity years and six distinguished-name fields,
 * offered to the IDE as a Configurable whose component is rootPanel. The constructor builds the
 * widgets, sets the validity spinner to 1–100 starting at 25, and switches to key-generation mode,
 * in which the confirm row is hidden and the password box is disabled. Callers fill fields from a
 * parsed command map (fillPage) or a plain password (fillPassword), validate with checkForm, and
 * read results through getAlias, getKeyPass, getDName and getValidity. setComponentUneditable
 * blanks the passwords; setComponentEditable restores them from the encrypted value kept by
 * fillPasswordSilently.
 */
package com.huawei.deveco.certificate.component;

import com.huawei.deveco.certificate.common.CertificateBundle;
import com.huawei.deveco.certificate.common.CertificateIcons;
import com.huawei.deveco.certificate.exception.CertificateException;
import com.huawei.deveco.certificate.util.CryptUtil;
import com.huawei.deveco.certificate.util.KeyCSRFileUtil;
import com.huawei.deveco.certificate.util.PasswordUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.jetbrains.annotations.Nullable;

public class CommonConfigPanel implements Configurable {
    private static final Logger LOGGER = Logger.getInstance(CommonConfigPanel.class);
    private static final Pattern REG_ALIAS;
    private static final Pattern REG_NAME;
    private static final Pattern REG_ALPHABET;
    private static final Pattern REG_COUNTRY_CODE;
    private JTextField aliasInput;
    private JPanel rootPanel;
    private JPasswordField passwordInput;
    private JPasswordField confirmPasswordInput;
    private JSpinner validityInput;
    private JTextField firstAndLastNameInput;
    private JTextField organizationalUnitInput;
    private JTextField organizationInput;
    private JTextField cityOrLocalityInput;
    private JTextField stateOrProvinceInput;
    private JTextField countryCodeInput;
    /**
     * These labels are kept as fields because the constructor and initGenerateKeyPageUI change
     * their icon, tooltip or visibility after setup.
     */
    private JLabel aliasHelpLabel;
    private JLabel passWordHelpLabel;
    private JLabel confirmPasswordLabel;
    private JLabel confirmPasswordStar;
    /**
     * The encrypted password and keystore path stored by fillPasswordSilently and read only by
     * setComponentEditable; both are null until that call.
     */
    private String encryptedPassword;
    private String keyStoreFile;

    static {
        // Each pattern is applied with matches(), so the whole text must fit and be 1 to 64
        // characters long. Alias allows letters, digits, the listed punctuation and whitespace;
        // names allow letters and whitespace; the other DN parts allow only letters.
        REG_ALIAS = Pattern.compile("[a-zA-Z0-9-_.\\s]{1,64}");
        REG_NAME = Pattern.compile("[a-zA-Z\\s]{1,64}");
        REG_ALPHABET = Pattern.compile("[a-zA-Z]{1,64}");
        // Country code must be all letters or all digits: "CN" and "86" pass, "C1" fails.
        REG_COUNTRY_CODE = Pattern.compile("([a-zA-Z]{1,64})|([0-9]{1,64})");
    }

    public CommonConfigPanel() {
        // Must run first, because every widget field is null until the setup builds it and the
        // lines below dereference them.
        this.$$$setupUI$$$();
        // Initial value 25, minimum 1, maximum 100, step 1; clear resets to the same 25.
        SpinnerModel model = new SpinnerNumberModel(25, 1, 100, 1);
        this.validityInput.setModel(model);
        this.aliasHelpLabel.setIcon(CertificateIcons.HELP_ICON);
        this.aliasHelpLabel.setToolTipText(CertificateBundle.message("certificate.alias.only.lowercase"));
        this.passWordHelpLabel.setIcon(CertificateIcons.HELP_ICON);
        this.passWordHelpLabel.setToolTipText(CertificateBundle.message("singing.config.password.rule.info"));
        // Runs after the password tooltip above, so the key-password text replaces the generic
        // password rule text.
        this.initGenerateKeyPageUI();
    }

    public String getDisplayName() {
        return CertificateBundle.message("create.new.key.title");
    }

    @Nullable
    public JComponent createComponent() {
        return this.rootPanel;
    }

    /**
     * Always reports modified, and apply stores nothing; the entered values leave the panel only
     * through the public getters.
     */
    public boolean isModified() {
        return true;
    }

    public void apply() {
    }

    /**
     * Validates alias, then the password pair, then the certificate fields, stopping at the first
     * CertificateException. The certificate block needs at least one non-empty field, and each
     * filled field must match its pattern. With the password box disabled and the confirm box
     * hidden by the constructor, the pair is set by fillPassword, fillPage or setComponentEditable
     * rather than typed.
     */
    public void checkForm(List<String> aliasList) throws CertificateException {
        this.checkAlias(aliasList);
        PasswordUtil.checkPassword(this.passwordInput.getPassword(), this.confirmPasswordInput.getPassword());
        if (this.allCertInfoEmpty()) {
            throw new CertificateException(CertificateBundle.message("certificate.check.certificateForm"), CertificateBundle.message("certificate.check.error"));
        } else {
            try {
                this.checkCertificateForm();
            } catch (CertificateException err) {
                // Only the message and title are carried into the new exception.
                throw new CertificateException(err.getMessage(), err.getTitle());
            }
        }
    }

    /**
     * True only when all six DN fields are empty; whitespace-only text counts as non-empty because
     * the test is on length, not on blank content.
     */
    private boolean allCertInfoEmpty() {
        if (StringUtil.isNotEmpty(this.firstAndLastNameInput.getText())) {
            return false;
        } else if (StringUtil.isNotEmpty(this.organizationalUnitInput.getText())) {
            return false;
        } else if (StringUtil.isNotEmpty(this.organizationInput.getText())) {
            return false;
        } else if (StringUtil.isNotEmpty(this.cityOrLocalityInput.getText())) {
            return false;
        } else if (StringUtil.isNotEmpty(this.stateOrProvinceInput.getText())) {
            return false;
        } else {
            return StringUtil.isEmpty(this.countryCodeInput.getText());
        }
    }

    public void checkCertificateMethod(String confirmValue, String exceptionTitle, Pattern pattern) throws CertificateException {
        // Empty or null values pass, so optional DN fields are checked only when the user has
        // filled them.
        if (StringUtil.isNotEmpty(confirmValue) && !pattern.matcher(confirmValue).matches()) {
            throw new CertificateException(exceptionTitle, CertificateBundle.message("certificate.check.error"));
        }
    }

    public String getAlias() {
        return this.aliasInput.getText();
    }

    public char[] getKeyPass() {
        return this.passwordInput.getPassword();
    }

    /**
     * Joins the DN in CN, OU, O, L, ST, C order, keeping empty parts: name "Ann", country "CN" and
     * the rest empty give "CN=Ann,OU=,O=,L=,ST=,C=CN". The field patterns exclude commas and '=',
     * so text that passed checkForm cannot break this format or parseAndFillDbName.
     */
    public String getDName() {
        return "CN=" + this.firstAndLastNameInput.getText() + ",OU=" + this.organizationalUnitInput.getText() + ",O=" + this.organizationInput.getText() + ",L=" + this.cityOrLocalityInput.getText() + ",ST=" + this.stateOrProvinceInput.getText() + ",C=" + this.countryCodeInput.getText();
    }

    /**
     * Returns the spinner number as text, e.g. "25" for the default.
     */
    public String getValidity() {
        return this.validityInput.getValue().toString();
    }

    /**
     * Setting null text empties each field, and the spinner returns to its initial 25. Editability
     * and the stored encrypted password are left as they are.
     */
    public void clear() {
        this.aliasInput.setText((String) null);
        this.passwordInput.setText((String) null);
        this.confirmPasswordInput.setText((String) null);
        this.validityInput.setValue(25);
        this.firstAndLastNameInput.setText((String) null);
        this.organizationalUnitInput.setText((String) null);
        this.organizationInput.setText((String) null);
        this.cityOrLocalityInput.setText((String) null);
        this.stateOrProvinceInput.setText((String) null);
        this.countryCodeInput.setText((String) null);
    }

    /**
     * Blanks both password boxes before locking every input, so a locked form holds no password
     * text; setComponentEditable puts it back.
     */
    public void setComponentUneditable() {
        this.passwordInput.setText("");
        this.confirmPasswordInput.setText("");
        this.setEditable(false);
    }

    /**
     * Text and password fields use setEditable, but the spinner can only be enabled or disabled.
     * The password box's enabled flag, cleared in initGenerateKeyPageUI, is separate and is not
     * restored here.
     */
    private void setEditable(boolean isEditable) {
        this.aliasInput.setEditable(isEditable);
        this.passwordInput.setEditable(isEditable);
        this.confirmPasswordInput.setEditable(isEditable);
        this.validityInput.setEnabled(isEditable);
        this.firstAndLastNameInput.setEditable(isEditable);
        this.organizationalUnitInput.setEditable(isEditable);
        this.organizationInput.setEditable(isEditable);
        this.cityOrLocalityInput.setEditable(isEditable);
        this.stateOrProvinceInput.setEditable(isEditable);
        this.countryCodeInput.setEditable(isEditable);
    }

    public void setComponentEditable() {
        // Relies on fillPasswordSilently having stored the encrypted password and keystore path;
        // before that call both arguments are null. The same decrypted value goes into both boxes,
        // so the pair stays equal.
        String dStorePassword = CryptUtil.getDecryptStorePassword(this.encryptedPassword, this.keyStoreFile);
        this.passwordInput.setText(dStorePassword);
        this.confirmPasswordInput.setText(dStorePassword);
        this.setEditable(true);
    }

    /**
     * A null or empty map leaves the form unchanged. Keys follow command-line option names; the
     * key password is decrypted using the keystore path, the validity text becomes an integer for
     * the spinner, and "-dname" is split back into the six DN fields, the reverse of getDName.
     */
    public void fillPage(Map<String, String> cmdMap) {
        if (cmdMap != null && !cmdMap.isEmpty()) {
            this.aliasInput.setText(cmdMap.get("-alias"));
            String password = CryptUtil.getDecryptStorePassword(cmdMap.get("-keypass"), cmdMap.get("-keystore"));
            this.validityInput.setValue(KeyCSRFileUtil.convertStringToInteger(cmdMap.get("-validity")));
            this.passwordInput.setText(password);
            this.confirmPasswordInput.setText(password);
            String dbName = cmdMap.get("-dname");
            this.parseAndFillDbName(dbName);
        }
    }

    /**
     * Key-generation mode: the confirm label, star and box are hidden and the password box is
     * disabled, so the password can reach the form only through the fill methods.
     */
    private void initGenerateKeyPageUI() {
        this.confirmPasswordLabel.setVisible(false);
        this.confirmPasswordStar.setVisible(false);
        this.confirmPasswordInput.setVisible(false);
        this.passwordInput.setEnabled(false);
        this.passWordHelpLabel.setToolTipText(CertificateBundle.message("singing.config.key.password.info"));
    }

    /**
     * Both boxes get the same text, so they stay equal when checkForm passes them to
     * PasswordUtil.checkPassword.
     */
    public void fillPassword(char[] storepass) {
        this.passwordInput.setText(new String(storepass));
        this.confirmPasswordInput.setText(new String(storepass));
    }

    /**
     * Only stores the values and changes nothing on screen; the password stays encrypted until
     * setComponentEditable decrypts it.
     */
    public void fillPasswordSilently(String encryptedPassword, String keyStoreFile) {
        this.encryptedPassword = encryptedPassword;
        this.keyStoreFile = keyStoreFile;
    }

    /**
     * Checks each DN field against its pattern in display order; the first failure is the one
     * reported.
     */
    private void checkCertificateForm() throws CertificateException {
        try {
            this.checkCertificateMethod(this.firstAndLastNameInput.getText(), CertificateBundle.message("certificate.check.firstAndLastName"), REG_NAME);
            this.checkCertificateMethod(this.organizationalUnitInput.getText(), CertificateBundle.message("certificate.check.organizationalUnit"), REG_ALPHABET);
            this.checkCertificateMethod(this.organizationInput.getText(), CertificateBundle.message("certificate.check.organization"), REG_ALPHABET);
            this.checkCertificateMethod(this.cityOrLocalityInput.getText(), CertificateBundle.message("certificate.check.cityOrLocality"), REG_ALPHABET);
            this.checkCertificateMethod(this.stateOrProvinceInput.getText(), CertificateBundle.message("certificate.check.stateOrProvince"), REG_ALPHABET);
            this.checkCertificateMethod(this.countryCodeInput.getText(), CertificateBundle.message("certificate.check.countryCode"), REG_COUNTRY_CODE);
        } catch (CertificateException err) {
            throw new CertificateException(err.getMessage(), err.getTitle());
        }
    }

    /**
     * Three checks in order: non-empty, pattern match, then uniqueness. For uniqueness the alias
     * is lowercased with Locale.ROOT before the lookup, so "MyKey" is rejected when the list holds
     * "mykey" but accepted when it holds only "MyKey".
     */
    private void checkAlias(List<String> aliasList) throws CertificateException {
        if (StringUtil.isEmpty(this.aliasInput.getText())) {
            throw new CertificateException(CertificateBundle.message("certificate.please.insert.alias"), CertificateBundle.message("certificate.check.error"));
        } else if (!REG_ALIAS.matcher(this.aliasInput.getText()).matches()) {
            throw new CertificateException(CertificateBundle.message("certificate.check.alias"), CertificateBundle.message("certificate.check.error"));
        } else if (!aliasList.isEmpty() && aliasList.contains(this.aliasInput.getText().toLowerCase(Locale.ROOT))) {
            throw new CertificateException(CertificateBundle.message("certificate.check.alias.exists"), CertificateBundle.message("certificate.check.error"));
        }
    }

    /**
     * Splits on commas, then splits each part at its first '=': "CN=Ann,OU=,C=CN" gives CN "Ann",
     * OU "" and C "CN". Parts without '=' are logged and skipped. A later duplicate key overwrites
     * an earlier one, and a missing key yields null, which empties the matching field.
     */
    private void parseAndFillDbName(String dbName) {
        String[] elements = dbName.split(",");
        Map<String, String> map = new HashMap<>();
        for (String element : elements) {
            // 61 is '=', separating the attribute name from its value
            int index = element.indexOf(61);
            if (index == -1) {
                LOGGER.warn("parse dbName failed" + element);
            } else {
                String key = element.substring(0, index);
                String value = element.substring(index + 1);
                map.put(key, value);
            }
        }
        this.firstAndLastNameInput.setText(map.get("CN"));
        this.organizationalUnitInput.setText(map.get("OU"));
        this.organizationInput.setText(map.get("O"));
        this.cityOrLocalityInput.setText(map.get("L"));
        this.stateOrProvinceInput.setText(map.get("ST"));
        this.countryCodeInput.setText(map.get("C"));
    }

    /**
     * Builds the widget tree. formPanel is a 5x5 grid: column 0 is a spacer spanning all rows,
     * column 1 holds labels, column 2 the required-field stars, column 3 the inputs and column 4
     * the help icons. Rows 0 to 3 are alias, password, confirm password and validity.
     */
    private void $$$setupUI$$$() {
        JPanel mainPanel = new JPanel();
        this.rootPanel = mainPanel;
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.setPreferredSize(new Dimension(420, 378));
        JPanel formPanel = new JPanel();
        formPanel.setLayout(new GridLayoutManager(5, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        formPanel.setToolTipText("");
        mainPanel.add(formPanel, "Center");
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, 0, 0, null, null));
        JLabel passwordLabel = new JLabel();
        passwordLabel.setText("Password");
        formPanel.add(passwordLabel, new GridConstraints(1, 1, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField aliasField = new JTextField();
        this.aliasInput = aliasField;
        aliasField.setText("");
        formPanel.add(aliasField, new GridConstraints(0, 3, 1, 1, 0, 1, 6, 0, null, new Dimension(1, -1), null));
        JLabel aliasLabel = new JLabel();
        aliasLabel.setText("Alias");
        formPanel.add(aliasLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel confirmLabel = new JLabel();
        this.confirmPasswordLabel = confirmLabel;
        confirmLabel.setText("Confirm password");
        formPanel.add(confirmLabel, new GridConstraints(2, 1, 1, 1, 8, 0, 0, 0, null, null, null));
        JPasswordField passwordField = new JPasswordField();
        this.passwordInput = passwordField;
        passwordField.setText("");
        formPanel.add(passwordField, new GridConstraints(1, 3, 1, 1, 8, 1, 6, 0, new Dimension(1, -1), new Dimension(1, -1), null));
        JPasswordField confirmField = new JPasswordField();
        this.confirmPasswordInput = confirmField;
        formPanel.add(confirmField, new GridConstraints(2, 3, 1, 1, 8, 1, 6, 0, new Dimension(1, -1), new Dimension(1, -1), null));
        JLabel validityLabel = new JLabel();
        validityLabel.setText("Validity(years)     ");
        formPanel.add(validityLabel, new GridConstraints(3, 1, 1, 1, 8, 0, 0, 0, null, null, null));
        JSpinner validitySpinner = new JSpinner();
        this.validityInput = validitySpinner;
        validitySpinner.setToolTipText("");
        formPanel.add(validitySpinner, new GridConstraints(3, 3, 1, 1, 8, 0, 6, 0, null, new Dimension(20, -1), null));
        JPanel certificatePanel = new JPanel();
        certificatePanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Row 4 holds the certificate sub-panel spanning columns 1 to 3. It is a 6x2 grid with a
        // label and a field for each DN part, rows 0 to 5 in CN, OU, O, L, ST, C order.
        formPanel.add(certificatePanel, new GridConstraints(4, 1, 1, 3, 0, 3, 3, 3, null, null, null));
        certificatePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Certificate (At least one of the following cannot be empty)", 0, 0, null, null));
        JLabel nameLabel = new JLabel();
        nameLabel.setText("First and last name");
        certificatePanel.add(nameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField nameField = new JTextField();
        this.firstAndLastNameInput = nameField;
        certificatePanel.add(nameField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel unitLabel = new JLabel();
        unitLabel.setText("Organizational unit");
        certificatePanel.add(unitLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel organizationLabel = new JLabel();
        organizationLabel.setText("Organization");
        certificatePanel.add(organizationLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel cityLabel = new JLabel();
        cityLabel.setText("City or locality");
        certificatePanel.add(cityLabel, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField cityField = new JTextField();
        this.cityOrLocalityInput = cityField;
        certificatePanel.add(cityField, new GridConstraints(3, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel stateLabel = new JLabel();
        stateLabel.setText("State or province");
        certificatePanel.add(stateLabel, new GridConstraints(4, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField stateField = new JTextField();
        this.stateOrProvinceInput = stateField;
        certificatePanel.add(stateField, new GridConstraints(4, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel countryLabel = new JLabel();
        countryLabel.setText("Country code(XX)");
        certificatePanel.add(countryLabel, new GridConstraints(5, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField countryField = new JTextField();
        this.countryCodeInput = countryField;
        certificatePanel.add(countryField, new GridConstraints(5, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        // Added last but placed by their constraints at rows 1 and 2, so the order in which they
        // are added does not change the layout.
        JTextField unitField = new JTextField();
        this.organizationalUnitInput = unitField;
        certificatePanel.add(unitField, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JTextField organizationField = new JTextField();
        this.organizationInput = organizationField;
        certificatePanel.add(organizationField, new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel aliasHelp = new JLabel();
        this.aliasHelpLabel = aliasHelp;
        aliasHelp.setText("");
        // The help icon cells are fixed at 24x24 because their minimum, preferred and maximum
        // sizes are equal.
        formPanel.add(aliasHelp, new GridConstraints(0, 4, 1, 1, 8, 0, 0, 0, new Dimension(24, 24), new Dimension(24, 24), new Dimension(24, 24)));
        JPanel spacerPanel = new JPanel();
        spacerPanel.setLayout(new CardLayout(0, 0));
        formPanel.add(spacerPanel, new GridConstraints(0, 0, 5, 1, 0, 3, 3, 3, null, new Dimension(8, -1), null));
        JLabel confirmStar = new JLabel();
        this.confirmPasswordStar = confirmStar;
        confirmStar.setForeground(new Color(-2402208));
        confirmStar.setText("*");
        formPanel.add(confirmStar, new GridConstraints(2, 2, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel validityStar = new JLabel();
        validityStar.setForeground(new Color(-2402208));
        validityStar.setText("*");
        formPanel.add(validityStar, new GridConstraints(3, 2, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel passwordStar = new JLabel();
        passwordStar.setForeground(new Color(-2402208));
        passwordStar.setText("*");
        formPanel.add(passwordStar, new GridConstraints(1, 2, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel aliasStar = new JLabel();
        aliasStar.setForeground(new Color(-2402208));
        aliasStar.setHorizontalAlignment(2);
        aliasStar.setText("*");
        formPanel.add(aliasStar, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel passwordHelp = new JLabel();
        this.passWordHelpLabel = passwordHelp;
        passwordHelp.setText("");
        formPanel.add(passwordHelp, new GridConstraints(1, 4, 1, 1, 8, 0, 0, 0, new Dimension(24, 24), new Dimension(24, 24), new Dimension(24, 24)));
    }

    /**
     * Returns the same panel as createComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return this.rootPanel;
    }
}
