/*
 * Checks three rules of the SDK core directly against its classes, with no IDE started. Components
 * built by one helper feed ComponentManager to test version comparison, an anonymous licence
 * manager stores acceptances in a temporary folder, and an HTTP client configured with a SOCKS
 * proxy selector posts to a local socket that records the first byte it receives.
 */
package com.huawei.deveco.sdkmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.license.AbstractLicenseManager;
import com.huawei.deveco.sdkmanager.core.license.LicenseImpl;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.net.CommonHttpClient;
import com.huawei.deveco.sdkmanager.core.net.CommonNetClient;
import com.huawei.deveco.sdkmanager.core.net.ProxyInfoBuilder;
import com.huawei.deveco.sdkmanager.core.net.SdkProxyInfo;
import com.huawei.deveco.sdkmanager.hos.core.dto.ComponentDto;
import com.huawei.deveco.sdkmanager.hos.core.dto.MetaDto;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules the SDK page rests on: when a component counts as updatable, when a licence counts as accepted, and that a
 * request goes through the SOCKS proxy given for its address.
 */
public class SdkCoreRulesTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every component shares path "toolchains" and API version 9, the keys later used for lookup,
     * so only the version differs between them.
     */
    private static Component component(String version) {
        ComponentDto dto = new ComponentDto();
        dto.setPath("toolchains");
        dto.setVersion(version);
        dto.setApiVersion(9);
        dto.setDisplayName("Toolchains");
        MetaDto meta = new MetaDto();
        meta.setMetaVersion("3.0.0");
        dto.setMeta(meta);
        dto.setProviderId("hos");
        return dto;
    }

    @Test
    public void onlyANewerRemoteVersionIsAnUpdateComparedSectionBySection() {
        Collection<Component> locals = List.of(component("3.1.0.9"));
        assertTrue(new ComponentManager(locals, List.of(component("3.1.0.10"), component("3.0.9.99")))
            .getLatestUpdatableComponent("toolchains", 9).isUpdatable());
        // A remote equal to the local version is not an update.
        assertFalse(new ComponentManager(locals, List.of(component("3.1.0.9")))
            .getLatestUpdatableComponent("toolchains", 9).isUpdatable());
        // With no local component, the newest remote is chosen whatever the list order.
        assertEquals("3.1.0.10", new ComponentManager(List.of(), List.of(component("3.0.9.99"), component("3.1.0.10")))
            .getLatestUpdatableComponent("toolchains", 9).getRemote().getVersion());
    }

    @Test
    public void acceptedLicenceMustBeAcceptedAgainWhenItsTextChanges() {
        Map<String, License> texts = new HashMap<>();
        Path root = folder.getRoot().toPath();
        // Licences live under the temporary folder, and retrieveLicenses returns the shared map,
        // so changing the LicenseImpl held there changes what the manager sees on its next call.
        AbstractLicenseManager manager = new AbstractLicenseManager() {
            @Override
            protected Path getLicensesRootLocation() {
                return root;
            }

            @Override
            protected Map<String, License> retrieveLicenses(Collection<String> licenseIds, com.huawei.deveco.sdkmanager.core.domain.Progress progress) {
                return texts;
            }
        };
        LicenseImpl licence = new LicenseImpl();
        licence.setId("sdk-license");
        licence.setContent("terms 1");
        texts.put("sdk-license", licence);
        SdkInfoProgress progress = new SdkInfoProgress();
        assertEquals(1, manager.findUnacceptedLicenses(Set.of("sdk-license"), progress).size());
        manager.acceptLicenses(List.of(licence), progress);
        assertTrue(manager.findUnacceptedLicenses(Set.of("sdk-license"), progress).isEmpty());
        // After the content changes, the earlier acceptance no longer counts and the licence is
        // reported again.
        licence.setContent("terms 2");
        assertEquals(1, manager.findUnacceptedLicenses(Set.of("sdk-license"), progress).size());
    }

    @Test
    public void aRequestGoesThroughTheSocksProxyGivenForIt() throws Exception {
        // Port 0 lets the system pick a free port; the socket listens on loopback only, with a
        // backlog of one.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SdkProxyInfo socks = new ProxyInfoBuilder(Proxy.Type.SOCKS).host(proxy.getInetAddress().getHostAddress())
                .port(proxy.getLocalPort()).build();
            // The first byte sent to this socket tells the protocol: a plain HTTP POST would begin
            // with 'P' (80), while a SOCKS 5 greeting begins with its version byte 5.
            CompletableFuture<Integer> firstByte = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = proxy.accept()) {
                    return socket.getInputStream().read();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            // the client's own trust store is not in this checkout; the default one stands for it
            CommonHttpClient client = new CommonHttpClient() {
                @Override
                protected SSLConnectionSocketFactory getSslSocketFactory() {
                    return SSLConnectionSocketFactory.getSocketFactory();
                }
            };
            // The selector returns the SOCKS proxy for every URL, so the post to the proxy's own
            // address must go through it; the post's result is not used.
            new CommonNetClient(url -> List.of(socks), client)
                .doPost("http://" + socks.getHost() + ":" + socks.getPort() + "/", Map.of(), "{}",
                    new SdkInfoProgress());
            // a SOCKS 5 greeting, not the request's first byte
            assertEquals(5, (int) firstByte.get(10, TimeUnit.SECONDS));
        }
    }
}
