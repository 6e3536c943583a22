/*
 * Runs the Generate Key and CSR action with scripted user input read from files, then checks the
 * key store and the CSR on disk. The request page's form checks are tested separately: private
 * fields found by reflection are set and the form is checked in between. field walks up the class
 * chain to read a private field. message turns the outcome of checkForm into a string, either
 * accepted or the exception's message.
 */
package com.huawei.deveco.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.certificate.component.CertificateRequestFileConfig;
import com.huawei.deveco.certificate.constant.KeytoolConstant;
import com.huawei.deveco.certificate.manager.CertificateManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;
import com.intellij.idea.UserInput;
import com.intellij.openapi.application.PathManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Generate Key and CSR action, run as the start runs it: the key page makes a key store with keytool, then the
 * request page writes the CSR for the new key.
 */
public class GenerateKeyCsrTest {
    /**
     * Used both as the key store password and as the key password in the scripted input, and again
     * to reopen the store at the end.
     */
    private static final String PASSWORD = "Passw0rd-1";

    @Test
    public void keyPageThenRequestPageWriteKeyStoreAndCsrAndAnEmptyAliasIsRefused() throws Exception {
        Path work = Files.createTempDirectory("key-csr");
        Main main = Main.start(work);
        // keytool is looked for under the IDE home's bundled runtime. If it is missing, a symbolic
        // link to the running JDK's keytool is placed there.
        Path keytool = Paths.get(PathManager.getHomePath(), "jbr", "Contents", "Home", "bin", "keytool");
        if (!Files.exists(keytool)) {
            Files.createDirectories(keytool.getParent());
            Files.createSymbolicLink(keytool, Paths.get(System.getProperty("java.home"), "bin", "keytool"));
        }
        Path keyStore = work.resolve("release.p12");
        Path csr = work.resolve("release.csr");
        // The %s comes before the key's Password line and is filled either with nothing or with an
        // Alias line, so both runs use the same page apart from the alias.
        String keyPage = "[Generate Key and CSR]\nKey store file (*.p12) = " + keyStore + "\nKey store password = "
            + PASSWORD + "\n%sPassword = " + PASSWORD + "\nFirst and last name = Jo Dev\nCountry code(XX) = CN\n"
            + "press = Next\n";
        // the user first leaves the alias empty: the key page refuses it and nothing is made
        UserInput.read(Files.writeString(work.resolve("no-alias.txt"), String.format(keyPage, "")));
        main.action("GenerateKeyCSR", null);
        assertFalse(Files.exists(keyStore));

        // The second script fills the key page and presses Next, then a second section gives the
        // request page its CSR path and presses Finish.
        UserInput.read(Files.writeString(work.resolve("input.txt"), String.format(keyPage, "Alias = release\n")
            + "[Generate Key and CSR]\nCSR file = " + csr + "\npress = Finish\n"));
        main.action("GenerateKeyCSR", null);
        // the request page keeps the CSR's path once keytool has written it
        for (int i = 0; i < 600 && !csr.toString().equals(
            PropertiesComponent.getInstance(main.project()).getValue(KeytoolConstant.LAST_CSR_PATH)); i++) {
            Thread.sleep(100);
        }
        // The file must start with the PEM request header, and the store must hold exactly one
        // alias, release.
        assertTrue(Files.readString(csr).startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
        KeyStore store = CertificateManager.getKeyStore(keyStore.toString(), PASSWORD.toCharArray());
        assertEquals(List.of("release"), CertificateManager.getAliasNameList(store));
    }

    @Test
    public void requestPageRefusesWhatKeytoolCannotUse() throws Exception {
        Path work = Files.createTempDirectory("key-csr-form");
        List<String> errors = new ArrayList<>();
        CertificateRequestFileConfig page = new CertificateRequestFileConfig(Main.start(work).project());
        // Messages are collected in order: an empty path, a file that does not exist, then a file
        // that is not a key store with the password set.
        errors.add(message(page));
        ((JTextField) field(page, "keyStorePathInput")).setText(work.resolve("missing.p12").toString());
        errors.add(message(page));
        Path notAStore = Files.writeString(work.resolve("plain.p12"), "not a key store");
        ((JTextField) field(page, "keyStorePathInput")).setText(notAStore.toString());
        ((JTextField) field(page, "keyStorePasswordInput")).setText(PASSWORD);
        errors.add(message(page));
        assertEquals(List.of("Enter the path of the key store file.",
            "The key store file or its folder does not exist.", "The key store password is incorrect."), errors);
        // a percent sign that starts no escape is part of the file's name: the file is found
        ((JTextField) field(page, "keyStorePathInput")).setText(
            Files.writeString(work.resolve("50%off.p12"), "not a key store").toString());
        assertEquals("The key store password is incorrect.", message(page));
    }

    /**
     * checkForm refuses only by throwing CertificateException. Any other exception escapes into
     * the test.
     */
    private static String message(CertificateRequestFileConfig page) {
        try {
            page.checkForm();
            return "accepted";
        } catch (com.huawei.deveco.certificate.exception.CertificateException e) {
            return e.getMessage();
        }
    }

    /**
     * Looks for a declared field of that name in the object's class, then in each superclass in
     * turn, and reads it after making it accessible. NoSuchFieldException is thrown only once the
     * whole chain has no such field.
     */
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
