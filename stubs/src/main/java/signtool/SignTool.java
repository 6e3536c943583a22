/*
 * Small working replacement for the SDK's signing tool (toolchains/lib of the SDK, which no registry serves), doing
 * what the plug-in's signing code and the hvigor stand-in ask of it, through BouncyCastle:
 *   sign-profile -mode localSign -keystoreFile P12 -keystorePwd PWD [-keyPwd PWD] -keyAlias ALIAS
 *                (-inFile TEMPLATE.json | -bundleName NAME -certFile CER [--permission NAME]...) (-outFile | --out) OUT
 *       the profile (the template's JSON, or one made of the bundle name, certificate and permissions) signed by the
 *       key of ALIAS into a PKCS#7 (CMS) file that holds the JSON;
 *   verify-profile -inFile P7B      prints the profile's signer, or an error if its signature does not verify;
 *   sign-app -mode localSign -keystoreFile P12 -keystorePwd PWD -keyAlias ALIAS -keyPwd PWD -appCertFile CER
 *            -profileFile P7B -inFile UNSIGNED.hap -outFile SIGNED.hap
 *       the package with the profile and a PKCS#7 signature of its entries' SHA-256 digests (META-INF/), after checking
 *       the key, its certificate and the profile that names it;
 *   install DIR   lays the tool in an SDK's toolchains/lib: sign-tool.jar (runs this class on this class path) and
 *       app_packing_tool.jar (the packing tool, PackingTool), the
 *       CA key store OpenHarmony.p12 (password 123456: the CA and the release and debug profile keys) and the two
 *       unsigned profile templates.
 * Keys are made by the JDK's keytool, as the plug-in's command lines say. Errors are printed as "error: ..." (exit 1).
 * Its CMS signing, EC keys and certificates are also the developer cloud stand-in's (local.agc.CloudSigning).
 */
package signtool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * main takes the command from the first argument and reads the rest as name-value pairs; one()
 * returns the first value of the first name present, or fails. sign() makes CMS SHA256withECDSA
 * signatures that carry the given chain. verifyProfile checks a profile only against the
 * certificate inside it, then checks that certificate's dates. sign-app goes on only when the
 * certificate file's first certificate holds the alias's public key, and when that file, with
 * whitespace removed, starts with the profile's development certificate (or else its distribution
 * certificate). install's jars hold only a manifest whose Class-Path lists this JVM's class path.
 * certificate() dates certificates from one day back for 3650 days and uses the current
 * milliseconds as the serial.
 */
public final class SignTool {
    private static final String CA_STORE = "OpenHarmony.p12";
    private static final String CA_PASSWORD = "123456";
    private static final String SIGN_ALG = "SHA256withECDSA";

    private SignTool() {
    }

    public static void main(String[] args) {
        try {
            Map<String, List<String>> options = options(Arrays.copyOfRange(args, 1, args.length));
            switch (args.length == 0 ? "" : args[0]) {
                case "sign-profile" -> signProfile(options);
                case "verify-profile" -> System.out.println("verify-profile: signed by " + verifyProfile(
                    Files.readAllBytes(Paths.get(one(options, "-inFile")))).signer.getSubjectX500Principal().getName());
                case "sign-app" -> signApp(options);
                case "install" -> install(Paths.get(args[1]));
                default -> throw new IllegalArgumentException("unknown command " + String.join(" ", args));
            }
        } catch (Exception e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
    }

    /** "-name value" pairs (a repeated name keeps every value), in the order given. */
    static Map<String, List<String>> options(String[] args) {
        Map<String, List<String>> options = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.computeIfAbsent(args[i], name -> new ArrayList<>()).add(args[i + 1]);
        }
        return options;
    }

    static String one(Map<String, List<String>> options, String... names) {
        for (String name : names) {
            if (options.containsKey(name)) {
                return options.get(name).get(0);
            }
        }
        throw new IllegalArgumentException("missing option " + names[0]);
    }

    private static KeyStore keyStore(Map<String, List<String>> options) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(one(options, "-keystoreFile"))) {
            store.load(in, one(options, "-keystorePwd").toCharArray());
        }
        return store;
    }

    private static PrivateKey key(KeyStore store, Map<String, List<String>> options) throws Exception {
        String alias = one(options, "-keyAlias");
        char[] password = (options.containsKey("-keyPwd") ? one(options, "-keyPwd") : one(options, "-keystorePwd"))
            .toCharArray();
        if (!store.isKeyEntry(alias)) {
            throw new IllegalArgumentException("no key " + alias + " in " + one(options, "-keystoreFile"));
        }
        return (PrivateKey) store.getKey(alias, password);
    }

    private static void signProfile(Map<String, List<String>> options) throws Exception {
        JSONObject profile;
        if (options.containsKey("-inFile")) {
            profile = JSON.parseObject(Files.readString(Paths.get(one(options, "-inFile"))));
        } else {
            JSONObject bundleInfo = new JSONObject(true);
            bundleInfo.put("bundle-name", one(options, "-bundleName"));
            bundleInfo.put("distribution-certificate", Files.readString(Paths.get(one(options, "-certFile"))));
            profile = new JSONObject(true);
            profile.put("type", "release");
            profile.put("bundle-info", bundleInfo);
            profile.put("permissions", Map.of("restricted-permissions",
                options.getOrDefault("--permission", List.of())));
        }
        KeyStore store = keyStore(options);
        Certificate[] chain = store.getCertificateChain(one(options, "-keyAlias"));
        byte[] signed = sign(key(store, options), chain,
            JSON.toJSONString(profile, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8), true);
        Files.write(Paths.get(one(options, "-outFile", "--out")), signed);
        System.out.println("sign-profile: " + one(options, "-outFile", "--out") + " signed by "
            + ((X509Certificate) chain[0]).getSubjectX500Principal().getName());
    }

    public static byte[] sign(PrivateKey key, Certificate[] chain, byte[] content, boolean encapsulate)
        throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
            new JcaDigestCalculatorProviderBuilder().build())
            .build(new JcaContentSignerBuilder(SIGN_ALG).build(key), (X509Certificate) chain[0]));
        generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
        return generator.generate(new CMSProcessableByteArray(content), encapsulate).getEncoded();
    }

    /** A profile whose signature verifies by the certificate it carries: its signer and JSON. */
    private static Profile verifyProfile(byte[] p7b) throws Exception {
        CMSSignedData data = new CMSSignedData(p7b);
        SignerInformation signer = data.getSignerInfos().getSigners().iterator().next();
        @SuppressWarnings("unchecked")
        X509CertificateHolder holder = (X509CertificateHolder) data.getCertificates().getMatches(signer.getSID())
            .iterator().next();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(holder);
        if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate))) {
            throw new IllegalStateException("the profile's signature does not verify");
        }
        certificate.checkValidity();
        return new Profile(certificate,
            JSON.parseObject(new String((byte[]) data.getSignedContent().getContent(), StandardCharsets.UTF_8)));
    }

    private record Profile(X509Certificate signer, JSONObject json) {
    }

    private static void signApp(Map<String, List<String>> options) throws Exception {
        KeyStore store = keyStore(options);
        PrivateKey key = key(store, options);
        String certText = Files.readString(Paths.get(one(options, "-appCertFile")));
        List<Certificate> chain = new ArrayList<>(CertificateFactory.getInstance("X.509")
            .generateCertificates(new FileInputStream(one(options, "-appCertFile"))));
        if (chain.isEmpty() || !chain.get(0).getPublicKey().equals(
            store.getCertificate(one(options, "-keyAlias")).getPublicKey())) {
            throw new IllegalArgumentException("the certificate " + one(options, "-appCertFile")
                + " is not the key " + one(options, "-keyAlias") + "'s");
        }
        byte[] profileBytes = Files.readAllBytes(Paths.get(one(options, "-profileFile")));
        JSONObject bundleInfo = verifyProfile(profileBytes).json.getJSONObject("bundle-info");
        String profileCert = bundleInfo == null ? null : bundleInfo.containsKey("development-certificate")
            ? bundleInfo.getString("development-certificate") : bundleInfo.getString("distribution-certificate");
        if (profileCert == null || !normalized(certText).startsWith(normalized(profileCert))) {
            throw new IllegalArgumentException("the profile does not name the certificate " + one(options,
                "-appCertFile"));
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(one(options, "-inFile"))) {
            for (ZipEntry entry : zip.stream().collect(Collectors.toList())) {
                entries.put(entry.getName(), zip.getInputStream(entry).readAllBytes());
            }
        }
        StringBuilder digests = new StringBuilder();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            digests.append(entry.getKey()).append(": ").append(HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(entry.getValue()))).append('\n');
        }
        entries.put("META-INF/profile.p7b", profileBytes);
        entries.put("META-INF/digests.txt", digests.toString().getBytes(StandardCharsets.UTF_8));
        entries.put("META-INF/signature.p7b", sign(key, chain.toArray(new Certificate[0]),
            digests.toString().getBytes(StandardCharsets.UTF_8), false));
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(Paths.get(one(options, "-outFile"))))) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        }
        System.out.println("sign-app: " + one(options, "-outFile") + " signed by "
            + ((X509Certificate) chain.get(0)).getSubjectX500Principal().getName());
    }

    private static String normalized(String pem) {
        return pem.replaceAll("\\s+", "");
    }

    private static void install(Path dir) throws Exception {
        Files.createDirectories(dir);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, SignTool.class.getName());
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, Arrays.stream(System.getProperty(
            "java.class.path").split(File.pathSeparator)).map(entry -> new File(entry).toURI().toString())
            .collect(Collectors.joining(" ")));
        try (OutputStream out = new JarOutputStream(Files.newOutputStream(dir.resolve("sign-tool.jar")), manifest)) {
            out.flush();
        }
        // the packing tool beside it (PackingTool), on the same class path
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, PackingTool.class.getName());
        try (OutputStream out = new JarOutputStream(Files.newOutputStream(dir.resolve("app_packing_tool.jar")), manifest)) {
            out.flush();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        KeyPair ca = ecKeys("secp384r1");
        X509Certificate caCert = certificate("CN=OpenHarmony Application CA", ca, "CN=OpenHarmony Application CA",
            ca.getPrivate(), "SHA384withECDSA", true);
        store.setKeyEntry("OpenHarmony Application CA", ca.getPrivate(), CA_PASSWORD.toCharArray(),
            new Certificate[] {caCert});
        for (String alias : List.of("OpenHarmony Application Profile Release", "openharmony application profile debug")) {
            KeyPair keys = ecKeys("secp256r1");
            store.setKeyEntry(alias, keys.getPrivate(), CA_PASSWORD.toCharArray(), new Certificate[] {
                certificate("CN=" + alias, keys, "CN=OpenHarmony Application CA", ca.getPrivate(), "SHA384withECDSA",
                    false), caCert});
        }
        try (OutputStream out = Files.newOutputStream(dir.resolve(CA_STORE))) {
            store.store(out, CA_PASSWORD.toCharArray());
        }
        for (String template : List.of("UnsgnedReleasedProfileTemplate.json", "UnsgnedDebugProfileTemplate.json")) {
            try (InputStream in = SignTool.class.getResourceAsStream(template)) {
                Files.write(dir.resolve(template), in.readAllBytes());
            }
        }
        System.out.println("install: " + dir);
    }

    public static KeyPair ecKeys(String curve) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec(curve));
        return generator.generateKeyPair();
    }

    public static X509Certificate certificate(String subject, KeyPair keys, String issuer, PrivateKey issuerKey,
        String algorithm, boolean isCa) throws Exception {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
            BigInteger.valueOf(now), new Date(now - 86_400_000L), new Date(now + 3650L * 86_400_000L),
            new X500Name(subject), keys.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
        return new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder(algorithm).build(issuerKey)));
    }
}
