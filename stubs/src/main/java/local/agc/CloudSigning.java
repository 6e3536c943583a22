// The developer cloud's signing service, part of the plain stand-in LocalDeveloperCloud (the cloud's certificate
// authority and device registry are not rebuilt): it answers the legacy automatic signing's requests at the paths of
// messages/SignatureMgmtBundle.properties, found through the region service's agcsign, for the team of the header
// teamId. A debug certificate is issued from the CSR sent (its subject and key; the signature of the request checked)
// by the cloud's CA; devices are registered by UDID; a debug profile (the app's package name, the certificate, the
// devices' UDIDs and the restricted permissions asked) is signed by the cloud's profile key into PKCS#7, both by the
// SDK signing tool stand-in's code (signtool.SignTool). A profile is refused for a package name that is none of the
// team's apps (HOME/account.json). Files are fetched by the address that reapply gives for an object id. What it
// issues is kept in HOME/signing/ (signing.json, the objects, the CA key store ca.p12).
package local.agc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import signtool.SignTool;

final class CloudSigning {
    private static final char[] CA_PASSWORD = "cloud-ca".toCharArray();

    private final Path home;

    private final String url;

    private KeyStore ca;

    CloudSigning(Path home, String url) {
        this.home = home.resolve("signing");
        this.url = url;
    }

    /** The answer to a signing request (a JSON object, or a file's bytes), or null for a path it has not. */
    Object route(String method, String[] path, String teamId, Map<String, String> params, String text,
        JSONObject account) throws Exception {
        String where = method + " " + String.join("/", path);
        Files.createDirectories(home);
        JSONObject state = Files.exists(home.resolve("signing.json"))
            ? JSONObject.parseObject(Files.readString(home.resolve("signing.json"))) : new JSONObject();
        JSONArray certs = list(state, "certs", teamId);
        JSONArray devices = list(state, "devices", teamId);
        Object answer;
        if (where.equals("GET signing/certificates")) {
            answer = ok().fluentPut("certList", certs);
        } else if (where.equals("POST signing/certificates/add")) {
            String objectId = save(issue(params.get("csr"), params.get("certName")).getBytes(StandardCharsets.UTF_8));
            certs.add(new JSONObject().fluentPut("id", UUID.randomUUID().toString()).fluentPut("certName",
                params.get("certName")).fluentPut("certType", params.get("certType")).fluentPut("certObjectId", objectId));
            answer = ok();
        } else if (where.equals("DELETE signing/certificates/delete")) {
            JSONArray ids = JSONObject.parseObject(text).getJSONArray("certIds");
            answer = certs.removeIf(cert -> ids.contains(((JSONObject) cert).getString("id"))) ? ok()
                : error(205389870, "no certificate " + ids);
        } else if (where.equals("GET signing/devices")) {
            answer = ok().fluentPut("list", devices);
        } else if (where.equals("POST signing/devices/add")) {
            if (devices.stream().anyMatch(device -> ((JSONObject) device).getString("udid").equals(params.get("udid")))) {
                answer = error(205389857, "the device " + params.get("udid") + " is already registered");
            } else {
                devices.add(new JSONObject().fluentPut("id", UUID.randomUUID().toString()).fluentPut("udid",
                    params.get("udid")).fluentPut("deviceName", params.get("deviceName"))
                    .fluentPut("deviceType", params.get("deviceType")));
                answer = ok();
            }
        } else if (where.equals("POST signing/profiles/add")) {
            answer = profile(JSONObject.parseObject(text), teamId, certs, devices, account);
        } else if (where.equals("POST signing/profiles/reapply")) {
            answer = ok().fluentPut("urlsInfo", new JSONArray().fluentAdd(new JSONObject().fluentPut("sourceUrl",
                params.get("sourceUrls")).fluentPut("newUrl", url + "/signing/files/" + params.get("sourceUrls"))));
        } else if (where.startsWith("GET signing/files/") && Files.exists(home.resolve("objects").resolve(path[2]))) {
            return Files.readAllBytes(home.resolve("objects").resolve(path[2]));
        } else {
            return null;
        }
        Files.writeString(home.resolve("signing.json"), state.toJSONString());
        return answer;
    }

    /** A debug certificate (PEM) for the key and subject of a PKCS#10 request, issued by the cloud's CA. */
    private String issue(String csr, String name) throws Exception {
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(
            csr.replaceAll("-----[A-Z ]+-----", "")));
        PublicKey key = new JcaPEMKeyConverter().getPublicKey(request.getSubjectPublicKeyInfo());
        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(key))) {
            throw new IllegalArgumentException("the signature of the certificate request " + name + " is not valid");
        }
        KeyStore ca = ca();
        X509Certificate issuer = (X509Certificate) ca.getCertificate("ca");
        X509Certificate certificate = SignTool.certificate(request.getSubject().toString(),
            new KeyPair(key, null),
            issuer.getSubjectX500Principal().getName(), (PrivateKey) ca.getKey("ca", CA_PASSWORD),
            "SHA256withECDSA", false);
        return "-----BEGIN CERTIFICATE-----\n" + new String(Base64.getMimeEncoder(64, new byte[] {'\n'})
            .encode(certificate.getEncoded()), StandardCharsets.US_ASCII) + "\n-----END CERTIFICATE-----\n";
    }

    /** The debug profile asked: its object id, or the refusal of a package name that is none of the team's apps. */
    private JSONObject profile(JSONObject request, String teamId, JSONArray certs, JSONArray devices,
        JSONObject account) throws Exception {
        String packageName = request.getString("packageName");
        JSONArray apps = account.getJSONArray("apps") == null ? new JSONArray() : account.getJSONArray("apps");
        if (apps.stream().noneMatch(app -> teamId.equals(((JSONObject) app).getString("teamId"))
            && packageName.equals(((JSONObject) app).getString("packageName")))) {
            return error(205389940, "The app " + packageName + " does not exist in the team.");
        }
        JSONObject cert = (JSONObject) certs.stream().filter(item -> request.getJSONArray("certList")
            .contains(((JSONObject) item).getString("id"))).findFirst().orElse(null);
        if (cert == null) {
            return error(205389871, "no certificate " + request.getJSONArray("certList"));
        }
        JSONArray udids = new JSONArray();
        devices.stream().filter(device -> request.getJSONArray("deviceList").contains(((JSONObject) device)
            .getString("id"))).forEach(device -> udids.add(((JSONObject) device).getString("udid")));
        JSONObject profile = new JSONObject(true).fluentPut("version-name", "1.0.0").fluentPut("type", "debug")
            .fluentPut("uuid", UUID.randomUUID().toString()).fluentPut("bundle-info", new JSONObject(true)
                .fluentPut("bundle-name", packageName).fluentPut("development-certificate", new String(
                    Files.readAllBytes(home.resolve("objects").resolve(cert.getString("certObjectId"))),
                    StandardCharsets.UTF_8)))
            .fluentPut("debug-info", new JSONObject(true).fluentPut("device-ids", udids))
            .fluentPut("permissions", new JSONObject().fluentPut("restricted-permissions",
                request.getJSONArray("permissionList")));
        KeyStore ca = ca();
        Certificate[] chain = ca.getCertificateChain("profile");
        byte[] signed = SignTool.sign((PrivateKey) ca.getKey("profile", CA_PASSWORD), chain,
            JSON.toJSONString(profile, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8), true);
        // DER, so the profile's JSON stays whole in the file, as the plug-in reads it for the certificate
        return ok().fluentPut("provisionFileUrl", save(new CMSSignedData(signed).getEncoded("DER")));
    }

    /** The cloud's CA and its profile key, made once (the cloud makes them as it starts: the first takes seconds). */
    synchronized KeyStore ca() throws Exception {
        if (ca != null) {
            return ca;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        Path file = home.resolve("ca.p12");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                store.load(in, CA_PASSWORD);
            }
            ca = store;
            return store;
        }
        store.load(null, null);
        KeyPair caKeys = SignTool.ecKeys("secp384r1");
        X509Certificate caCert = SignTool.certificate("CN=Developer Cloud Debug CA", caKeys,
            "CN=Developer Cloud Debug CA", caKeys.getPrivate(), "SHA384withECDSA", true);
        store.setKeyEntry("ca", caKeys.getPrivate(), CA_PASSWORD, new Certificate[] {caCert});
        KeyPair profileKeys = SignTool.ecKeys("secp256r1");
        store.setKeyEntry("profile", profileKeys.getPrivate(), CA_PASSWORD, new Certificate[] {SignTool.certificate(
            "CN=Developer Cloud Debug Profile", profileKeys, "CN=Developer Cloud Debug CA", caKeys.getPrivate(),
            "SHA384withECDSA", false), caCert});
        Files.createDirectories(home);
        try (OutputStream out = Files.newOutputStream(file)) {
            store.store(out, CA_PASSWORD);
        }
        ca = store;
        return store;
    }

    private String save(byte[] bytes) throws IOException {
        String objectId = UUID.randomUUID().toString().replace("-", "");
        Files.createDirectories(home.resolve("objects"));
        Files.write(home.resolve("objects").resolve(objectId), bytes);
        return objectId;
    }

    private static JSONArray list(JSONObject state, String name, String teamId) {
        JSONObject perTeam = state.getJSONObject(name) == null ? new JSONObject() : state.getJSONObject(name);
        state.put(name, perTeam);
        if (perTeam.getJSONArray(teamId) == null) {
            perTeam.put(teamId, new JSONArray());
        }
        return perTeam.getJSONArray(teamId);
    }

    private static JSONObject ok() {
        return error(0, "ok");
    }

    private static JSONObject error(int code, String msg) {
        return new JSONObject().fluentPut("ret", new JSONObject().fluentPut("code", code).fluentPut("msg", msg));
    }
}
