package com.huawei.deveco.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.certificate.component.CertificateRequestFileConfig;
import com.huawei.deveco.certificate.component.GenerateKeyConfigPanel;
import com.huawei.deveco.certificate.constant.KeytoolConstant;
import com.huawei.deveco.certificate.manager.CertificateManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.ui.DialogWrapper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The Generate Key and CSR action, run as the start runs it: the key page makes a key store with keytool, then the
 * request page writes the CSR for the new key.
 */
public class GenerateKeyCsrTest {
    private static final String PASSWORD = "Passw0rd-1";

    @After
    public void noUser() {
        DialogWrapper.setUser(null);
    }

    @Test
    public void keyPageThenRequestPageWriteKeyStoreAndCsr() throws Exception {
        Path work = Files.createTempDirectory("key-csr");
        Main main = Main.start(work);
        Path keytool = Paths.get(PathManager.getHomePath(), "jbr", "Contents", "Home", "bin", "keytool");
        if (!Files.exists(keytool)) {
            Files.createDirectories(keytool.getParent());
            Files.createSymbolicLink(keytool, Paths.get(System.getProperty("java.home"), "bin", "keytool"));
        }
        Path keyStore = work.resolve("release.p12");
        Path csr = work.resolve("release.csr");
        List<String> pages = new ArrayList<>();
        DialogWrapper.setUser(dialog -> {
            pages.add(dialog.getClass().getSimpleName());
            try {
                if (dialog instanceof GenerateKeyConfigPanel) {
                    GenerateKeyConfigPanel keyPage = (GenerateKeyConfigPanel) dialog;
                    keyPage.backFillKeyStore(keyStore.toString(), PASSWORD.toCharArray());
                    Object form = field(keyPage, "commonConfigPanelVO");
                    ((JTextField) field(form, "aliasInput")).setText("release");
                    ((JTextField) field(form, "firstAndLastNameInput")).setText("Jo Dev");
                    ((JTextField) field(form, "countryCodeInput")).setText("CN");
                    ((AbstractButton) field(keyPage, "nextButton")).doClick();
                } else if (dialog instanceof CertificateRequestFileConfig) {
                    ((JTextComponent) field(field(dialog, "csrPathInput"), "textField")).setText(csr.toString());
                    ((AbstractButton) field(dialog, "finishButton")).doClick();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        main.action("GenerateKeyCSR", null);
        // the request page keeps the CSR's path once keytool has written it
        for (int i = 0; i < 600 && !csr.toString().equals(
            PropertiesComponent.getInstance(main.project()).getValue(KeytoolConstant.LAST_CSR_PATH)); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("GenerateKeyConfigPanel", "CertificateRequestFileConfig"), pages);
        assertTrue(Files.readString(csr).startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
        KeyStore store = CertificateManager.getKeyStore(keyStore.toString(), PASSWORD.toCharArray());
        assertEquals(List.of("release"), CertificateManager.getAliasNameList(store));
    }

    @Test
    public void requestPageRefusesWhatKeytoolCannotUse() throws Exception {
        Path work = Files.createTempDirectory("key-csr-form");
        List<String> errors = new ArrayList<>();
        CertificateRequestFileConfig page = new CertificateRequestFileConfig(Main.start(work).project());
        errors.add(message(page));
        ((JTextField) field(page, "keyStorePathInput")).setText(work.resolve("missing.p12").toString());
        errors.add(message(page));
        Path notAStore = Files.writeString(work.resolve("plain.p12"), "not a key store");
        ((JTextField) field(page, "keyStorePathInput")).setText(notAStore.toString());
        ((JTextField) field(page, "keyStorePasswordInput")).setText(PASSWORD);
        errors.add(message(page));
        assertEquals(List.of("Enter the path of the key store file.",
            "The key store file or its folder does not exist.", "The key store password is incorrect."), errors);
    }

    private static String message(CertificateRequestFileConfig page) {
        try {
            page.checkForm();
            return "accepted";
        } catch (com.huawei.deveco.certificate.exception.CertificateException e) {
            return e.getMessage();
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
