package com.huawei.deveco.common.privacy;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.ide.Prefs;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

/**
 * The user agreement and privacy statement documents: the ones shipped with the plug-in, the latest privacy
 * statement kept in the config folder, and the accepted version, kept in the preferences.
 */
public class UserAgreement {
    private static final Logger LOG = Logger.getInstance(UserAgreement.class);

    private static final String PRIVACY_NOTICE = "privacyNotice";

    private static final String STATEMENT = "statement";

    private static final String STATEMENT_FILE_PREFIX = "PrivacyStatement_";

    /**
     * The path of the privacy statement under the help domain that the region service gives.
     */
    private static final String STATEMENT_PATH_KEY = "privacy.statement.url";

    /**
     * The region service's help service and key, as {@link HelpUrlPathServiceImpl} asks them.
     */
    private static final String HELP_SERVICE_NAME = "com.huawei.devecostudio.global";

    private static final String HELP_SERVICE_KEY = "develop";

    /**
     * A document's version, as its head declares it: {@code <meta name="version" content="3">}.
     */
    private static final Pattern VERSION = Pattern.compile("<meta\\s+name=\"version\"\\s+content=\"(\\d+)\"");

    /**
     * The address of the privacy statement: the region service's help domain with the statement's path, else the
     * latest statement kept here.
     *
     * @return the address
     */
    public String getPrivacyStatementUrl() {
        String url = statementUrl();
        if (url != null) {
            return url;
        }
        updateCachedContentToLatestBundledVersion();
        return statementFile(getLatestPrivacyStatementVersion()).toURI().toString();
    }

    /**
     * The privacy statement's address under the help domain that the region service gives; none without its answer
     * (the help pages' default domain does not hold the statement).
     *
     * @return the address, or null
     */
    private static String statementUrl() {
        return HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(STATEMENT_PATH_KEY, HELP_SERVICE_NAME,
            HELP_SERVICE_KEY, "");
    }

    /**
     * The version of the latest privacy statement kept here or shipped.
     *
     * @return the version
     */
    public int getLatestPrivacyStatementVersion() {
        return getLatestDocument().getVersion();
    }

    /**
     * Fetches a version of the privacy statement from its address into the config folder, unless it is there.
     *
     * @param version the version
     * @return the file, which does not exist when the fetch failed
     */
    public static File downloadLatestPrivacyStatement(int version) {
        File file = statementFile(version);
        String url = statementUrl();
        if (!file.exists() && url != null) {
            try {
                HttpRequests.request(url).saveToFile(file, null);
            } catch (IOException e) {
                LOG.warn("Download privacy statement failed: " + e.getMessage());
            }
        }
        return file;
    }

    /**
     * Keeps the shipped privacy statement in the config folder, unless a statement of its version is there.
     */
    public static void updateCachedContentToLatestBundledVersion() {
        Document bundled = loadContent(STATEMENT, UserAgreement.class.getResourceAsStream("/PrivacyStatement.html"));
        File file = statementFile(bundled.getVersion());
        if (file.exists()) {
            return;
        }
        try {
            Files.createDirectories(file.toPath().getParent());
            Files.write(file.toPath(), bundled.getText().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warn("Keep privacy statement failed: " + e.getMessage());
        }
    }

    /**
     * The privacy statement of the highest version kept in the config folder, else the shipped one.
     *
     * @return the document
     */
    public static Document getLatestDocument() {
        Document latest = loadContent(STATEMENT, UserAgreement.class.getResourceAsStream("/PrivacyStatement.html"));
        File[] kept = cacheFolder().toFile().listFiles((dir, name) -> name.startsWith(STATEMENT_FILE_PREFIX));
        for (File file : kept == null ? new File[0] : kept) {
            try (InputStream stream = Files.newInputStream(file.toPath())) {
                Document document = loadContent(STATEMENT, stream);
                latest = document.getVersion() > latest.getVersion() ? document : latest;
            } catch (IOException e) {
                LOG.warn("Read privacy statement failed: " + e.getMessage());
            }
        }
        return latest;
    }

    /**
     * The privacy statement shipped for a region outside the civil version: EU, else the one for HK.
     *
     * @param region EU or HK
     * @return the document
     */
    public static Document getOverseasDocument(String region) {
        String name = "EU".equals(region) ? "/PrivacyStatementEU.html" : "/PrivacyStatementOverseas.html";
        return loadContent("statementOverseas", UserAgreement.class.getResourceAsStream(name));
    }

    /**
     * The user agreement shipped for the civil version, else the overseas one.
     *
     * @return the document
     */
    public static Document getLatestUserAgreementDocument() {
        String name = PrivacyUtil.isCivilVersion() ? "/UserAgreement.html" : "/UserAgreementOverseas.html";
        return loadContent("userAgreement", UserAgreement.class.getResourceAsStream(name));
    }

    /**
     * Reads a document; an absent or unreadable one is empty.
     *
     * @param docName the document's name
     * @param stream its text, or null
     * @return the document
     */
    public static Document loadContent(String docName, InputStream stream) {
        if (stream != null) {
            try (InputStream input = stream) {
                return new Document(docName, new String(input.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOG.warn("Read " + docName + " failed: " + e.getMessage());
            }
        }
        return new Document(docName, "");
    }

    /**
     * Sets the look of a document shown in a viewer.
     *
     * @param viewer the viewer, after its text is set
     */
    public static void setHtmlStyle(JEditorPane viewer) {
        if (viewer.getDocument() instanceof HTMLDocument) {
            ((HTMLDocument) viewer.getDocument()).getStyleSheet()
                .addRule("body {font-family: sans-serif; font-size: 11pt; margin: 4px} h2 {font-size: 13pt}");
        }
    }

    /**
     * Records that the user accepted a version of a document, and when.
     *
     * @param kind the kind of document, e.g. privacyNotice
     * @param version the version accepted
     */
    public static void setAccepted(String kind, int version) {
        Prefs.put(getAcceptedKey(kind, "accepted_version"), String.valueOf(version));
        Prefs.put(getAcceptedKey(kind, "accepted_time"), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The preference key of what is kept of an accepted document, e.g. privacyNotice and accepted_version give
     * Huawei.privacy_policy.accepted_version.
     *
     * @param kind the kind of document
     * @param field what is kept
     * @return the key
     */
    public static String getAcceptedKey(String kind, String field) {
        return "Huawei." + (PRIVACY_NOTICE.equals(kind) ? "privacy_policy" : kind) + "." + field;
    }

    /**
     * The user's country or region.
     *
     * @return the country code
     */
    public static String getCountryCode() {
        return CountryRegionSetting.getInstance().getUserCountryRegion();
    }

    /**
     * Withdraws the user's signed agreement at the account's agreement service. That service belongs to the sign-in,
     * which is not here: the request is only logged.
     *
     * @param accessToken the signed-in user's token
     */
    public void removeAgreementFromTMS(String accessToken) {
        LOG.info("Agreement withdrawal is not sent: no agreement service here.");
    }

    private static File statementFile(int version) {
        return cacheFolder().resolve(STATEMENT_FILE_PREFIX + version + ".html").toFile();
    }

    private static Path cacheFolder() {
        return Paths.get(PathManager.getConfigPath(), "privacy");
    }

    /**
     * A document with its name, text and version.
     */
    public static class Document {
        private final String name;

        private final String text;

        private final int version;

        public Document(String name, String text) {
            this.name = name;
            this.text = text;
            Matcher matcher = VERSION.matcher(text);
            this.version = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        }

        public String getText() {
            return text;
        }

        public int getVersion() {
            return version;
        }

        /**
         * A privacy statement, rather than a user agreement.
         *
         * @return true for a statement
         */
        public boolean isPrivacyPolicy() {
            return name.startsWith(STATEMENT);
        }

        /**
         * Whether the user accepted this version of the privacy notice or a later one.
         *
         * @return true once accepted
         */
        public boolean isAccepted() {
            String accepted = Prefs.get(getAcceptedKey(PRIVACY_NOTICE, "accepted_version"), "");
            return accepted.matches("\\d+") && Integer.parseInt(accepted) >= version;
        }
    }
}
