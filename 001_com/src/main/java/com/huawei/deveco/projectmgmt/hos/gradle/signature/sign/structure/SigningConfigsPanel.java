/*
 * Backs a form for editing one named signing configuration in a project build file: store file,
 * passwords, key alias, signature algorithm, profile and certificate path. updateSigningConfigs
 * loads a config into the fields, decrypting the stored passwords with a key kept beside the store
 * file, and saves a cloned snapshot in oldOhosSigningConfigModel. isModified compares the fields
 * against that snapshot. writeSigningConfigs validates the fields, encrypts the passwords and
 * writes them back in an undo-transparent write action, then refreshes the snapshot. The
 * constructor must run setupUI before anything else, because every field it styles is created
 * there.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure;

import static com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle.message;

import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.security.encrypt.CryptoKit;
import com.huawei.deveco.common.security.encrypt.CryptoKitFactory;
import com.huawei.deveco.common.security.encrypt.KeyManager;
import com.huawei.deveco.common.security.exception.CryptoException;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.hos.login.IdeProperties;
import com.huawei.deveco.hos.login.util.CommonUtils;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.Item;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.AutoSigningConfigsService;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.CommonUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.HelpUtil;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.IconsUtils;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.PathUtil;
import com.huawei.deveco.projectmgmt.hos.signature.jcefsign.service.HosAutoSigningService;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.SigningConfigItemDslModel;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.net.HttpConfigurable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.apache.commons.lang.StringUtils;

public class SigningConfigsPanel {
    private static final Logger LOGGER = Logger.getInstance(SigningConfigsPanel.class);
    /**
     * Shared by all panels; getEncryptPassword and getDecryptStorePassword ask it for the key in
     * the store file's parent directory, so encryption and decryption use the same key only when
     * they get the same directory.
     */
    private static final KeyManager KEY_MANAGER = new KeyManager();
    /**
     * The cipher algorithm name comes from the message bundle, so changing that entry changes how
     * stored passwords are read and written.
     */
    private static final CryptoKit CRYPTO_KIT =
        CryptoKitFactory.getInstance(message("auto.sign.crypto.algorithm"));
    /**
     * Fixed algorithm text shown in the read-only mySignAlg field and written back to every saved
     * config.
     */
    private final static String SIGN_ALG = message("auto.sign.sign.algorithm");
    /**
     * Default key alias used when setAutoSigningConfigsPanel fills the form for automatic signing.
     */
    private final static String KRY_ALIAS = SignatureMgmtBundle.message("debug.keyAlias");
    /**
     * 获取筛选的最后一个文件
     */
    private static VirtualFile historySelectFile;
    /**
     * Static on purpose: the last file picked in any browse dialog becomes the preselection for
     * every browse button in every panel once a field's own path is unusable.
     */
    private TextFieldWithBrowseButton myStoreFile;
    private TextFieldWithBrowseButton myProfileFile;
    private TextFieldWithBrowseButton myCertpathFile;
    private JTextField myKeyAlias;
    private JPanel rootPanel;
    private JLabel myNameLable;
    private JPasswordField myStorePassword;
    private JPasswordField myKeyPassword;
    private JTextField mySignAlg;
    private JLabel storePasswordLabel;
    private JLabel keyPasswordLabel;
    private JLabel profileLabel;
    private JLabel certPathFileLabel;
    /**
     * Snapshot of the config as last loaded or saved; isModified compares against it, and null
     * means nothing has been loaded or saved yet.
     */
    private SigningConfigItemDslModel oldOhosSigningConfigModel;
    private final Project myProject;
    private JLabel mySignLable;
    private JPanel failTextPanel;
    private JLabel failTextIcon;
    private JLabel failTextContent;
    private JComboBox<Item> teamComboBox;
    private JLabel teamLabel;
    private JButton tryAgainButton;

    /**
     * Plain holders for callers; in this class only setAutoSigningConfigsPanel reads allBundleName
     * and userTeamId, to build the automatic-signing file paths.
     */
    private String bundleName;

    private String allBundleName;
    private String userTeamId;
    /**
     * Set to true by checkItem when a loaded value is a property reference; writeSigningConfigs
     * then skips writing so the reference text in the build file is kept.
     */
    private boolean isManualConfiguration;
    private HyperlinkLabel showHelpLabel;
    private HyperlinkLabel appGalleryLabel;
    private HyperlinkLabel settingHelpLabel;
    private HyperlinkLabel helpDetailLabel;
    private JLabel cerFingerprint;
    private HyperlinkLabel faqLabel;

    /**
     * 构造函数
     */
    public SigningConfigsPanel(Project project, String name) {
        // setupUI has to come first: it creates rootPanel, every text field and, through
        // createUIComponents, the hyperlink labels that the following lines configure.
        setupUI();
        // Replaces the label field with a fresh one that is not placed in the layout; its text
        // still serves as the lookup key for the config in the build file.
        this.myNameLable = new JLabel();
        this.userTeamId = "";
        this.isManualConfiguration = false;
        // Checked after setupUI, so a null project fails only once the components are built.
        Objects.requireNonNull(project, "project should not be null");
        this.myProject = project;
        myNameLable.setText(name);
        // The algorithm is fixed by SIG_ALG and not user-editable; updateSigningConfigs and
        // setAutoSigningConfigsPanel always reset it to that value.
        mySignAlg.setEditable(false);
        mySignAlg.setText(SIGN_ALG);
        storePasswordLabel.setIcon(IconsUtils.HELP_ICON);
        storePasswordLabel.setToolTipText(message("singing.config.password.rule.info"));
        keyPasswordLabel.setIcon(IconsUtils.HELP_ICON);
        keyPasswordLabel.setToolTipText(message("singing.config.password.rule.info"));
        profileLabel.setIcon(IconsUtils.HELP_ICON);
        profileLabel.setToolTipText(message("profile.require.info"));
        failTextIcon.setIcon(IconLoader.findIcon("/icons/failed.svg"));
        certPathFileLabel.setIcon(IconsUtils.HELP_ICON);
        certPathFileLabel.setToolTipText(message("certfile.require.info"));
        myStorePassword.setBackground(JBColor.WHITE);
        myKeyPassword.setBackground(JBColor.WHITE);
        initFileChooseListener();
        // For a config named "release" the name label and the team selector are hidden; any other
        // name, or an empty one, keeps them visible.
        if (StringUtils.isNotEmpty(name)) {
            if ("release".equals(name)) {
                myNameLable.setVisible(false);
                teamLabel.setVisible(false);
                teamComboBox.setVisible(false);
            }
        }
        // The failure area and its help links start hidden; callers show them through the getters
        // when automatic signing fails.
        failTextPanel.setVisible(false);
        appGalleryLabel.setVisible(false);
        settingHelpLabel.setVisible(false);
        helpDetailLabel.setVisible(false);
        faqLabel.setVisible(false);
        addFingerprintListener();
        // Fixes the retry button size so its padded text is not squeezed in the failure panel's
        // grid-bag layout.
        tryAgainButton.setPreferredSize(new Dimension(90, 30));
    }

    public TextFieldWithBrowseButton getMyStoreFile() {
        return myStoreFile;
    }

    public void setMyStoreFile(TextFieldWithBrowseButton myStoreFile) {
        this.myStoreFile = myStoreFile;
    }

    public JLabel getTeamLabel() {
        return teamLabel;
    }

    public void setTeamLabel(JLabel teamLabel) {
        this.teamLabel = teamLabel;
    }

    public JComboBox<Item> getTeamComboBox() {
        return teamComboBox;
    }

    public void setTeamComboBox(JComboBox<Item> teamComboBox) {
        this.teamComboBox = teamComboBox;
    }

    public JPanel getFailTextPanel() {
        return failTextPanel;
    }

    public void setFailTextPanel(JPanel failTextPanel) {
        this.failTextPanel = failTextPanel;
    }

    public JLabel getFailTextContent() {
        return failTextContent;
    }

    public void setFailTextContent(JLabel failTextContent) {
        this.failTextContent = failTextContent;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public JButton getTryAgainButton() {
        return tryAgainButton;
    }

    public void setTryAgainButton(JButton tryAgainButton) {
        this.tryAgainButton = tryAgainButton;
    }

    public String getAllBundleName() {
        return allBundleName;
    }

    public void setAllBundleName(String allBundleName) {
        this.allBundleName = allBundleName;
    }

    public boolean isManualConfiguration() {
        return isManualConfiguration;
    }

    public String getUserTeamId() {
        return userTeamId;
    }

    public void setUserTeamId(String userTeamId) {
        this.userTeamId = userTeamId;
    }

    public HyperlinkLabel getAppGalleryLabel() {
        return appGalleryLabel;
    }

    public void setAppGalleryLabel(HyperlinkLabel appGalleryLabel) {
        this.appGalleryLabel = appGalleryLabel;
    }

    public HyperlinkLabel getShowHelpLabel() {
        return showHelpLabel;
    }

    public void setShowHelpLabel(HyperlinkLabel showHelpLabel) {
        this.showHelpLabel = showHelpLabel;
    }

    public HyperlinkLabel getSettingHelpLabel() {
        return settingHelpLabel;
    }

    public void setSettingHelpLabel(HyperlinkLabel settingHelpLabel) {
        this.settingHelpLabel = settingHelpLabel;
    }

    public HyperlinkLabel getHelpDetailLabel() {
        return helpDetailLabel;
    }

    public void setHelpDetailLabel(HyperlinkLabel helpDetailLabel) {
        this.helpDetailLabel = helpDetailLabel;
    }

    public HyperlinkLabel getFaqLabel() {
        return faqLabel;
    }

    public void setFaqLabel(HyperlinkLabel faqLabel) {
        this.faqLabel = faqLabel;
    }

    private void initFileChooseListener() {
        // One descriptor for single files, excluding jars, is shared by all three browse buttons.
        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        initTextFieldListener(myStoreFile, descriptor);
        initTextFieldListener(myCertpathFile, descriptor);
        initTextFieldListener(myProfileFile, descriptor);
    }

    /**
     * file chooser listener
     *
     * @param textField  需要添加listener的控件
     * @param descriptor 筛选条件
     */
    private void initTextFieldListener(TextFieldWithBrowseButton textField, FileChooserDescriptor descriptor) {
        // Runs when the browse button is pressed: it preselects the file named in the field if
        // that path passes filePathIsValid and exists, otherwise the last chosen file.
        textField.addActionListener(actionEvent -> {
            VirtualFile toSelect = null;
            String path = StringNormalizer.normalize(textField.getText());
            if (filePathIsValid(path)) {
                File file = Paths.get(path).toFile();
                if (file.exists()) {
                    // Passing true refreshes the virtual file system so a file created outside the
                    // IDE can still be found.
                    toSelect = VfsUtil.findFileByIoFile(file, true);
                }
            }
            // 路径无效时，默认选中上次选择的文件
            if (toSelect == null || !toSelect.exists()) {
                toSelect = historySelectFile;
            }
            // A null parent component and a possibly null preselection are both accepted here;
            // cancelling returns null and leaves the field unchanged.
            VirtualFile chosen = FileChooser.chooseFile(descriptor, null, toSelect);
            if (chosen != null) {
                try {
                    // Stores the canonical path, so symbolic links and relative parts are resolved
                    // before the path reaches the build file.
                    textField.setText(VfsUtil.virtualToIoFile(chosen).getCanonicalPath());
                    historySelectFile = chosen;
                } catch (IOException e) {
                    // The history is updated only after the path is written, so a failed
                    // canonical-path lookup leaves both the field and the history unchanged.
                    LOGGER.info("get selected file path error");
                }
            }
        });
    }

    private static boolean filePathIsValid(String filePath) {
        // Null or empty text means there is nothing to preselect.
        if (filePath == null || filePath.equals("")) {
            return false;
        }
        String decodeFilePath;
        try {
            // Decoding first catches parent references hidden as escapes: "a/%2E%2E/b" decodes to
            // "a/../b" and is rejected. A broken escape such as "%zz" makes decode throw, which is
            // treated as invalid.
            decodeFilePath = URLDecoder.decode(filePath, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Only the decoded copy is checked; the caller keeps using the undecoded path it passed
        // in.
        return !decodeFilePath.contains("..");
    }

    /**
     * createUIComponents
     */
    private void createUIComponents() {
        // Called from setupUI before the layout code, which needs these labels to exist when it
        // sets their icon gaps and adds them to panels.
        appGalleryLabel = new HyperlinkLabel("AppGallery Connect");
        appGalleryLabel.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(final HyperlinkEvent hyperlinkEvent) {
                // Opens a console address chosen by the logged-in account's country code.
                CommonUtils.openURL(IdeProperties.getAgcUrl(LoginAccount.getInstance().getCountryCode()));
            }
        });
        showHelpLabel = new HyperlinkLabel("View the operation guide");
        showHelpLabel.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(final HyperlinkEvent hyperlinkEvent) {
                // Two labels open the same guide: this one sits in the hint row under the form,
                // helpDetailLabel sits in the failure panel.
                showOperationGuide(HelpUtil.getHelpDetailsUrl());
            }
        });
        settingHelpLabel = new HyperlinkLabel("HTTP Proxy settings");
        settingHelpLabel.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(final HyperlinkEvent hyperlinkEvent) {
                // Opens the IDE's HTTP proxy settings with rootPanel as the parent of the dialog.
                HttpConfigurable.editConfigurable(rootPanel);
            }
        });
        helpDetailLabel = new HyperlinkLabel("View the operation guide");
        helpDetailLabel.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(final HyperlinkEvent hyperlinkEvent) {
                showOperationGuide(HelpUtil.getHelpDetailsUrl());
            }
        });
        faqLabel = new HyperlinkLabel("FAQ");
        faqLabel.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(final HyperlinkEvent hyperlinkEvent) {
                // The FAQ path comes from the auto-signing service and is joined to the help
                // domain in showOperationGuide.
                showOperationGuide(HosAutoSigningService.getFagHelp());
            }
        });
    }

    /**
     * writeSigningConfigs
     *
     * @param modelFacade modelFacade
     * @param name name
     */
    public void writeSigningConfigs(GradleFileFacade modelFacade, String name) throws ConfigurationException {
        // The existing config is looked up by the name label's text, while a new one is added
        // under the name argument; the two agree only when the label was built from the same name.
        SigningConfigItemDslModel tmpPhosSigningConfigItemModel =
            modelFacade.getTargetSigningConfigItem(myNameLable.getText()).orElse(null);
        if (tmpPhosSigningConfigItemModel == null) {
            tmpPhosSigningConfigItemModel = modelFacade.addSigningConfig(name);
        }
        // When every field is blank the named config is removed from the build file; the steps
        // after this still run.
        if (checkSignConfigsEmpty()) {
            modelFacade.removeSigningConfig(name);
        }
        final SigningConfigItemDslModel ohosSigningConfigItemModel = tmpPhosSigningConfigItemModel;
        // Property-reference values were loaded as raw text, so writing the form back would
        // replace the references; nothing is written in that case.
        if (isManualConfiguration) {
            return;
        }
        // validateSignConfigs throws ConfigurationException for incomplete input, which stops the
        // save and reaches the caller.
        if (!validateSignConfigs(name)) {
            return;
        }
        // Runs the change as a write action, as the platform requires for document edits, and
        // outside the undo stack so the edit is not offered as a separate undo step.
        CommandProcessor.getInstance().runUndoTransparentAction(() ->
            WriteAction.run(() -> setNamedObject(ohosSigningConfigItemModel)));
        // Taking the snapshot after the write makes the next isModified call compare against what
        // was just saved.
        oldOhosSigningConfigModel =
            modelFacade.cloneOhosSigningConfigItemModel(tmpPhosSigningConfigItemModel).orElse(null);
    }

    private void setNamedObject(SigningConfigItemDslModel ohosSigningConfigItemModel) {
        // Both passwords are encrypted with the key of the store file's directory, which
        // getDecryptStorePassword relies on when reading them back.
        String encryptStorePassword = getEncryptPassword(myStoreFile.getText(), new String(myStorePassword.getPassword()));
        String encryptKeyPassword = getEncryptPassword(myStoreFile.getText(), new String(myKeyPassword.getPassword()));
        // Paths and alias are stored as typed; only the two passwords are written in encrypted
        // form.
        ohosSigningConfigItemModel.storeFile().setValue(myStoreFile.getText());
        ohosSigningConfigItemModel.storePassword().setValue(encryptStorePassword);
        ohosSigningConfigItemModel.keyAlias().setValue(myKeyAlias.getText());
        ohosSigningConfigItemModel.keyPassword().setValue(encryptKeyPassword);
        ohosSigningConfigItemModel.signAlg().setValue(mySignAlg.getText());
        ohosSigningConfigItemModel.profile().setValue(myProfileFile.getText());
        ohosSigningConfigItemModel.certpath().setValue(myCertpathFile.getText());
    }

    /**
     * getEncryptPassword
     *
     * @param storeFile storeFile
     * @param password password
     * @return encrypt password
     */
    public String getEncryptPassword(String storeFile, String password) {
        // Returns an empty string when there is no store file, because the key location comes from
        // its directory, or no password to protect.
        if (StringUtils.isEmpty(storeFile)) {
            return "";
        }
        if (StringUtils.isEmpty(password)) {
            return "";
        }
        // For a store file "C:/sign/a.p12" the key lives in "C:/sign"; a bare file name such as
        // "a.p12" has no parent, so null is passed to the key manager.
        String materialDir = new File(StringNormalizer.normalize(storeFile)).getParent();

        String encrpyStorePassword = "";
        try {
            // readOrCreateKey creates a key in the directory when none is found, so the first save
            // for a directory also sets up its key.
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(materialDir);
            encrpyStorePassword = CRYPTO_KIT.encrypt2Hex(encrpyKey, password);
        } catch (CryptoException | IllegalStateException | IllegalArgumentException
                 | ArrayIndexOutOfBoundsException e) {
            // On failure the error is logged and an empty string is returned, so the config is
            // saved with an empty password rather than aborting.
            LOGGER.error(
                String.format(Locale.ROOT, "%s,%s", message("auto.sign.encryption.exist.error"), e.getMessage()));
        }
        return encrpyStorePassword;
    }

    /**
     * update SigningConfigs
     *
     * @param modelFacade modelFacade
     */
    public void updateSigningConfigs(GradleFileFacade modelFacade) {
        // Uses the name label's text as the key; when no such config exists the form is cleared
        // and no snapshot is taken.
        SigningConfigItemDslModel ohosSigningConfigModel = modelFacade
            .getTargetSigningConfigItem(myNameLable.getText())
            .orElse(null);
        if (ohosSigningConfigModel == null) {
            clear();
            return;
        }
        // The stored path may be relative, so it is converted through HelpUtil.convertAbsolutePath
        // before its directory is used to find the decryption key, while the field keeps the path
        // as written.
        String newStoreFile = HelpUtil.convertAbsolutePath(modelFacade, ohosSigningConfigModel.storeFile().valueAsString());
        myStoreFile.setText(ohosSigningConfigModel.storeFile().valueAsString());
        myStorePassword.setText(
            getDecryptStorePassword(ohosSigningConfigModel.storePassword().valueAsString(), newStoreFile));
        myKeyAlias.setText(ohosSigningConfigModel.keyAlias().valueAsString());
        myKeyPassword.setText(
            getDecryptStorePassword(ohosSigningConfigModel.keyPassword().valueAsString(), newStoreFile));
        // The algorithm field ignores the stored value and always shows SIGN_ALG.
        mySignAlg.setText(SIGN_ALG);
        myProfileFile.setText(ohosSigningConfigModel.profile().valueAsString());
        myCertpathFile.setText(ohosSigningConfigModel.certpath().valueAsString());
        // Runs after the passwords are decrypted so that raw property references can overwrite the
        // decrypted values in the password fields.
        setSignFromPropertiesFileStyle(ohosSigningConfigModel);
        // The clone is independent of the live model, so later edits to the model do not move the
        // baseline used by isModified.
        oldOhosSigningConfigModel =
            modelFacade.cloneOhosSigningConfigItemModel(ohosSigningConfigModel).orElse(null);

    }

    private String getDecryptStorePassword(String storePassword, String storeFile) {
        // Without a store file there is no directory to find the key in, so the password field is
        // left empty.
        if (StringUtils.isEmpty(storeFile)) {
            return "";
        }

        // 解析材料目录
        String meterialDir = new File(storeFile).getParent();
        String decrptStorePassword = null;
        try {
            byte[] encrpyKey = KEY_MANAGER.readOrCreateKey(meterialDir);
            // The stored text is expected as hex ciphertext; a null result becomes an empty string
            // so the caller can always pass the value straight to setText.
            decrptStorePassword = CRYPTO_KIT.decryptHex2Str(encrpyKey,
                storePassword);
            if (decrptStorePassword == null) {
                decrptStorePassword = "";
            }
            return decrptStorePassword;
        } catch (CryptoException | IllegalStateException | IllegalArgumentException
                 | ArrayIndexOutOfBoundsException e) {
            // Decryption errors, such as plain-text or corrupt values, are logged at info level
            // and shown as an empty password.
            LOGGER.info(String.format(Locale.ENGLISH, "getDecryptStorePassword error: %s", e.getMessage()));
            return "";
        }
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * compare current and old signConfig
     */
    public boolean isModified() {
        // Fields are read once here and the same values are passed to isEmpty and the comparisons
        // below.
        String storeFile = myStoreFile.getText();
        String keyAlias = myKeyAlias.getText();
        String profileFile = myProfileFile.getText();
        String cerPathFile = myCertpathFile.getText();
        Optional<Boolean> emptyFlag = isEmpty(storeFile, keyAlias, profileFile, cerPathFile);
        // isEmpty settles the blank and incomplete cases; only when it returns empty is each field
        // compared with the snapshot.
        if (emptyFlag.isPresent()) {
            return emptyFlag.get();
        }
        if (oldOhosSigningConfigModel == null) {
            return false;
        }
        String storePassword = new String(myStorePassword.getPassword());
        String keyPassword = new String(myKeyPassword.getPassword());
        // The checks run in field order and stop at the first difference; the sign algorithm is
        // never compared because it is fixed.
        if (!storeFile.equals(oldOhosSigningConfigModel.storeFile().valueAsString())) {
            return true;
        }
        // The stored password is decrypted with the key from the current store-file text, so it is
        // compared as plain text with the field.
        if (!storePassword.equals(getDecryptStorePassword(oldOhosSigningConfigModel.storePassword().valueAsString(),
            storeFile))) {
            return true;
        }
        if (!keyAlias.equals(oldOhosSigningConfigModel.keyAlias().valueAsString())) {
            return true;
        }
        if (!keyPassword.equals(getDecryptStorePassword(oldOhosSigningConfigModel.keyPassword().valueAsString(),
            storeFile))) {
            return true;
        }
        if (!profileFile.equals(oldOhosSigningConfigModel.profile().valueAsString())) {
            return true;
        }
        if (!cerPathFile.equals(oldOhosSigningConfigModel.certpath().valueAsString())) {
            return true;
        }
        return false;
    }

    public boolean validateSignConfigs(String name) throws ConfigurationException {
        // 签名配置都为空不校验
        if (checkSignConfigsEmpty()) {
            return true;
        }
        // check should fill all item
        if (!check() || !checkFile() | myCertpathFile.getText().length() == 0) {
            throw new ConfigurationException(String.format(Locale.ENGLISH,
                message("singing.config.configure.error.message"),
                name));
        }
        // 完整性校验
        PathUtil.checkKeyStorePath(myStoreFile.getText());
        PathUtil.checkProfilePath(myProfileFile.getText());
        PathUtil.checkCertpathPath(myCertpathFile.getText());
        // A weak password only produces an information dialog; validation still returns true.
        checkStoreAndKeyPassword(name);
        return true;
    }

    private boolean check() {
        // Checks the first three required fields; checkFile and the certificate-path test in
        // validateSignConfigs cover the rest.
        return myStoreFile.getText().length() != 0
            && myStorePassword.getPassword().length != 0
            && myKeyAlias.getText().length() != 0;
    }

    private boolean checkFile() {
        return myKeyPassword.getPassword().length != 0
            && myProfileFile.getText().length() != 0;
    }

    /**
     * 用户签名配置为空判断
     */
    public boolean checkSignConfigsEmpty() {
        // The algorithm field is not checked because it always holds SIGN_ALG, so a form counts as
        // blank when the six user-editable fields are empty.
        if (myStoreFile.getText().length() == 0
            && myStorePassword.getPassword().length == 0
            && myKeyAlias.getText().length() == 0
            && myKeyPassword.getPassword().length == 0
            && myProfileFile.getText().length() == 0
            && myCertpathFile.getText().length() == 0) {
            return true;
        }
        return false;
    }

    private void checkStoreAndKeyPassword(String name) {
        char[] storePassword = myStorePassword.getPassword();
        boolean isStorePassValid = PathUtil.checkPassword(storePassword);
        char[] keyPassword = myKeyPassword.getPassword();
        boolean isKeyPassValid = PathUtil.checkPassword(keyPassword);
        // Builds a message of the form "title name--" followed by the weak items; with both
        // passwords weak it becomes "title name--storeWeak,keyWeak".
        StringBuilder stringBuilder =
            new StringBuilder(message("signing.config.password.title") + " " + name + "--");
        String storePassInfo = message("signing.config.store.password.weak.title");
        String keyPassInfo = message("signing.config.key.password.weak.title");
        if (!isStorePassValid || !isKeyPassValid) {
            if (!isStorePassValid) {
                stringBuilder.append(storePassInfo + ",");
            }
            if (!isKeyPassValid) {
                stringBuilder.append(keyPassInfo + ",");
            }
            // Drops the trailing comma left by the last appended item; this runs only when at
            // least one item was appended, so the "--" is never cut.
            stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            Messages.showInfoMessage(message("singing.config.password.rule.info"), stringBuilder.toString());
        }
    }
    /**
     * Returns a decision only for blank or incomplete cases: a blank form is modified if a config
     * was loaded and unchanged otherwise; a filled form is modified if nothing was loaded or the
     * loaded config was incomplete; any other case returns empty.
     */
    Optional<Boolean> isEmpty(String storeFile, String keyAlias, String profileFile, String cerPathFile) {
        if (checkStoreFile(storeFile, keyAlias) && checkFileEmpty(profileFile, cerPathFile)) {
            if (oldOhosSigningConfigModel != null) {
                return Optional.of(true);
            }
            return Optional.of(false);
        } else {
            if (oldOhosSigningConfigModel == null) {
                return Optional.of(true);
            }
            if (isContainEmptyConfig()) {
                return Optional.of(true);
            }
        }
        return Optional.empty();
    }

    private boolean checkStoreFile(String storeFile, String keyAlias) {
        // Counts as blank only when the store file, store password and key alias are all empty.
        return StringUtils.isEmpty(storeFile) && myStorePassword.getPassword().length == 0 && StringUtils.isEmpty(keyAlias);
    }

    private boolean checkFileEmpty(String profileFile, String cerPathFile) {
        // Together with checkStoreFile this covers all six editable fields, so both must be true
        // for a blank form.
        return myKeyPassword.getPassword().length == 0 && StringUtils.isEmpty(profileFile)
            && StringUtils.isEmpty(cerPathFile);
    }

    private boolean isContainEmptyConfig() {
        // gradle 文件缺失一项配置和密码配置，也走编辑的模式
        if (!StringUtils.isEmpty(oldOhosSigningConfigModel.storeFile().valueAsString())
            && !StringUtils.isEmpty(oldOhosSigningConfigModel.profile().valueAsString())
            && !StringUtils.isEmpty(oldOhosSigningConfigModel.certpath().valueAsString())
            || !StringUtils.isEmpty(oldOhosSigningConfigModel.storePassword().valueAsString())
            && !StringUtils.isEmpty(oldOhosSigningConfigModel.keyPassword().valueAsString())) {
            return false;
        }
        return true;
    }

    public void clear() {
        // The algorithm field is left alone because it always holds SIGN_ALG.
        myStoreFile.setText("");
        myStorePassword.setText("");
        myKeyAlias.setText("");
        myKeyPassword.setText("");
        myProfileFile.setText("");
        myCertpathFile.setText("");
    }

    /**
     * 设置配置项是否可用及团队选择是否显示
     */
    public void setEnabledStyle(boolean isEnabled, boolean isShowTeam) {
        // The team row is shown or hidden on its own, independent of whether the fields are
        // enabled.
        teamLabel.setVisible(isShowTeam);
        teamComboBox.setVisible(isShowTeam);
        setConfigsEnabledStyle(isEnabled);
    }

    public void setConfigsEnabledStyle(boolean isEnabled) {
        myStoreFile.setEnabled(isEnabled);
        myStorePassword.setEnabled(isEnabled);
        myKeyAlias.setEnabled(isEnabled);
        myKeyPassword.setEnabled(isEnabled);
        mySignAlg.setEnabled(isEnabled);
        myProfileFile.setEnabled(isEnabled);
        myCertpathFile.setEnabled(isEnabled);
    }

    /**
     * 自动签名配置信息写入
     */
    public void setAutoSigningConfigsPanel() {
        // The three paths share one base built from userTeamId and allBundleName, so both setters
        // must be called before this method; the base gets the .p12, .p7b and .cer suffixes.
        myStoreFile.setText(CommonUtil.getAutoSignFilePath(userTeamId, allBundleName) + ".p12");
        // The same value from CommonUtil.getStoreKey fills both the store and key password fields.
        myStorePassword.setText(CommonUtil.getStoreKey());
        myKeyAlias.setText(KRY_ALIAS);
        myKeyPassword.setText(CommonUtil.getStoreKey());
        mySignAlg.setText(SIGN_ALG);
        myProfileFile.setText(CommonUtil.getAutoSignFilePath(userTeamId, allBundleName) + ".p7b");
        myCertpathFile.setText(CommonUtil.getAutoSignFilePath(userTeamId, allBundleName) + ".cer");
    }

    private void setSignFromPropertiesFileStyle(SigningConfigItemDslModel ohosSigningConfigModel) {
        // Only the two password fields are overwritten with raw text; the other values just go
        // through checkItem so a reference anywhere still sets the manual flag.
        String storeFile = ohosSigningConfigModel.storeFile().valueAsString();
        String storePassword = ohosSigningConfigModel.storePassword().valueAsString();
        String keyAlias = ohosSigningConfigModel.keyAlias().valueAsString();
        checkItem(storeFile);
        if (checkItem(storePassword)) {
            myStorePassword.setText(storePassword);
        }
        checkItem(keyAlias);
        String keyPassword = ohosSigningConfigModel.keyPassword().valueAsString();
        if (checkItem(keyPassword)) {
            myKeyPassword.setText(keyPassword);
        }
        String profileFile = ohosSigningConfigModel.profile().valueAsString();
        String cerPathFile = ohosSigningConfigModel.certpath().valueAsString();
        checkItem(profileFile);
        checkItem(cerPathFile);
    }

    private boolean checkItem(String value) {
        // A value such as "prop['storePassword']", holding both "['" and "']", is taken as a
        // property reference. Only this method and the constructor write isManualConfiguration, so
        // once true it stays true for this panel.
        if (StringUtils.isNotEmpty(value) && value.contains("['") && value.contains("']")) {
            isManualConfiguration = true;
            return true;
        }
        return false;
    }

    private void showOperationGuide(String helpUrl) {
        try {
            // The help path is joined straight onto the domain, so the path must carry its own
            // leading separator for the URL to be well formed.
            final String grsDomain = HelpUrlPathServiceImpl.getInstance().getGrsDomain();
            final String grsUrlPath = grsDomain + helpUrl;
            final URL showDetailsUrl = new URL(grsUrlPath);
            BrowserUtil.browse(showDetailsUrl);
        } catch (MalformedURLException malformedURLException) {
            // A malformed URL is only logged; no browser opens and the user sees no message.
            LOGGER.info(String.format(Locale.ENGLISH, "Open Help error: %s", malformedURLException.getMessage()));
        }
    }

    private void addFingerprintListener() {
        cerFingerprint.setIcon(IconsUtils.FINGERPRINT_ICON);
        cerFingerprint.setToolTipText(message("auto.sign.certificate.fingerprint"));
        cerFingerprint.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // Reads the certificate fingerprint using the current store file, store password
                // and key alias from the form; an empty result is replaced by an error message so
                // the dialog always has text.
                String cerFingerprintStr =
                    new AutoSigningConfigsService().getCerFingerprint(myStoreFile.getText(), new String(myStorePassword.getPassword()), myKeyAlias.getText());
                if (StringUtils.isEmpty(cerFingerprintStr)) {
                    cerFingerprintStr = message("auto.sign.certificate.fingerprint.error");
                }
                CerFingerprintDialog.showAgreementDialog(cerFingerprintStr);
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                // Hovering swaps in the selected icon and a hand cursor; mouseExited restores both
                // so the label looks clickable only while hovered.
                cerFingerprint.setIcon(IconsUtils.FINGERPRINT_SELECT_ICON);
                Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
                cerFingerprint.setCursor(cursor);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
                cerFingerprint.setCursor(cursor);
                cerFingerprint.setIcon(IconsUtils.FINGERPRINT_ICON);
            }
        });
    }

    private void setupUI() {
        // Creates the hyperlink labels first, because the layout below sets their icon gaps and
        // adds them to panels.
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        // A 16-row, 7-column grid; the form fields use rows 6 to 12 with labels in column 1,
        // inputs spanning columns 3 to 4, and help icons in column 5.
        panel1.setLayout(new GridLayoutManager(16, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, BorderLayout.CENTER);
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, getFont(null, -1, -1, panel1.getFont()), null));
        final JLabel label1 = new JLabel();
        label1.setText("Store file(*.p12):");
        panel1.add(label1, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        myStoreFile = new TextFieldWithBrowseButton();
        // Store-file row 6; the input can grow horizontally and prefers a width of 215.
        panel1.add(myStoreFile, new GridConstraints(6, 3, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Store password:");
        panel1.add(label2, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label3 = new JLabel();
        label3.setText("Key alias:");
        panel1.add(label3, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label4 = new JLabel();
        label4.setText("Key password:");
        panel1.add(label4, new GridConstraints(9, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label5 = new JLabel();
        label5.setText("Profile file(*.p7b):");
        panel1.add(label5, new GridConstraints(11, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        final JLabel label6 = new JLabel();
        label6.setText("Certpath file(*.cer):");
        panel1.add(label6, new GridConstraints(12, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        myCertpathFile = new TextFieldWithBrowseButton();
        panel1.add(myCertpathFile, new GridConstraints(12, 3, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(14, 3, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 16), null));
        myProfileFile = new TextFieldWithBrowseButton();
        myProfileFile.setEditable(true);
        myProfileFile.setEnabled(true);
        panel1.add(myProfileFile, new GridConstraints(11, 3, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(215, -1), null, null));
        myKeyAlias = new JTextField();
        myKeyAlias.setText("");
        panel1.add(myKeyAlias, new GridConstraints(8, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myStorePassword = new JPasswordField();
        panel1.add(myStorePassword, new GridConstraints(7, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        myKeyPassword = new JPasswordField();
        panel1.add(myKeyPassword, new GridConstraints(9, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label7 = new JLabel();
        label7.setText("Sign alg:");
        panel1.add(label7, new GridConstraints(10, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(57, 17), null));
        mySignAlg = new JTextField();
        mySignAlg.setText("");
        panel1.add(mySignAlg, new GridConstraints(10, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        storePasswordLabel = new JLabel();
        storePasswordLabel.setText("");
        panel1.add(storePasswordLabel, new GridConstraints(7, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        // Wraps the key-password help icon with vertical insets of 3 and 6 so it lines up with the
        // password field in row 9.
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(3, 0, 6, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(9, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        keyPasswordLabel = new JLabel();
        keyPasswordLabel.setText("");
        panel2.add(keyPasswordLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        profileLabel = new JLabel();
        profileLabel.setText("");
        panel1.add(profileLabel, new GridConstraints(11, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        certPathFileLabel = new JLabel();
        certPathFileLabel.setText("");
        panel1.add(certPathFileLabel, new GridConstraints(12, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        failTextPanel = new JPanel();
        failTextPanel.setLayout(new GridBagLayout());
        // The failure area spans columns 1 to 5 in row 13 and uses a grid-bag layout: icon in
        // column 0, message in column 2, links in columns 3 to 6, and the retry button two rows
        // below the message.
        panel1.add(failTextPanel, new GridConstraints(13, 1, 1, 5, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        failTextIcon = new JLabel();
        failTextIcon.setText("");
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        failTextPanel.add(failTextIcon, gbc);
        appGalleryLabel.setIconTextGap(2);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        failTextPanel.add(appGalleryLabel, gbc);
        settingHelpLabel.setIconTextGap(2);
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        failTextPanel.add(settingHelpLabel, gbc);
        helpDetailLabel.setIconTextGap(2);
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        failTextPanel.add(helpDetailLabel, gbc);
        failTextContent = new JLabel();
        // Default failure text, which callers can replace through getFailTextContent.
        failTextContent.setText("<html>Failed to create provisioning profile. <br> There are no devices registered in your account on the agc website.</html>");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        failTextPanel.add(failTextContent, gbc);
        tryAgainButton = new JButton();
        tryAgainButton.setText(" Try again ");
        tryAgainButton.setVerticalAlignment(0);
        tryAgainButton.setVerticalTextPosition(0);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        failTextPanel.add(tryAgainButton, gbc);
        final JPanel panel3 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        failTextPanel.add(panel3, gbc);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(1, 1, new Insets(3, 0, 6, 0), -1, -1, false, false));
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        failTextPanel.add(panel4, gbc);
        final JLabel label8 = new JLabel();
        label8.setText("");
        panel4.add(label8, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel5 = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        failTextPanel.add(panel5, gbc);
        faqLabel.setIconTextGap(2);
        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        failTextPanel.add(faqLabel, gbc);
        final JLabel label9 = new JLabel();
        label9.setText("");
        label9.setVerticalAlignment(0);
        panel1.add(label9, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label10 = new JLabel();
        label10.setText("");
        panel1.add(label10, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(14, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The team selector and its label share row 1, which the constructor hides for the release
        // config.
        teamComboBox = new JComboBox();
        teamComboBox.setEnabled(true);
        panel1.add(teamComboBox, new GridConstraints(1, 3, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        teamLabel = new JLabel();
        teamLabel.setEnabled(true);
        teamLabel.setText("Team:");
        panel1.add(teamLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label11 = new JLabel();
        label11.setText("");
        panel1.add(label11, new GridConstraints(0, 5, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel1.add(spacer3, new GridConstraints(12, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, new Dimension(10, -1), null));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Row 15 holds the hint text, the operation-guide link and a spacer that takes up the
        // remaining width.
        panel1.add(panel6, new GridConstraints(15, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel label12 = new JLabel();
        label12.setEnabled(false);
        label12.setText("To configure a signature, make sure that all the above items are set. ");
        panel6.add(label12, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        showHelpLabel.setIconTextGap(2);
        panel6.add(showHelpLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer4 = new Spacer();
        panel6.add(spacer4, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        cerFingerprint = new JLabel();
        cerFingerprint.setText("");
        // The fingerprint icon spans rows 5 and 6 in column 5, beside the store-file row.
        panel1.add(cerFingerprint, new GridConstraints(5, 5, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 2), -1, -1, false, false));
        // Rows 3 and 4 hold the "Signing" heading followed by a separator that stretches across
        // the row.
        panel1.add(panel7, new GridConstraints(3, 1, 2, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label13 = new JLabel();
        label13.setEnabled(true);
        Font label13Font = this.getFont(null, Font.PLAIN, 12, label13.getFont());
        if (label13Font != null) {
            label13.setFont(label13Font);
        }
        label13.setText("Signing");
        panel7.add(label13, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JSeparator separator1 = new JSeparator();
        panel7.add(separator1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getRootPanel.
        return rootPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font getFont(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            // A null current font means there is nothing to derive from, and the caller then keeps
            // the component's own font.
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // A named font is used only if it can display both 'a' and '1'; otherwise the current
            // font's name is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // Negative style or size keeps the current value; getFont(null, Font.PLAIN, 12, f) gives
        // f's family, plain, at 12 points.
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        // On macOS a plain Font is built; elsewhere StyleContext supplies a font that can fall
        // back to other fonts for missing characters.
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // The result is wrapped as a FontUIResource, so a look-and-feel change may still replace
        // it.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback
            : new FontUIResource(fontWithFallback);
    }
}
