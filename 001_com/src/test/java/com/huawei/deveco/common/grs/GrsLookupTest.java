/*
 * Starts the IDE and a local region server on loopback that maps two countries to a help address
 * each, and names that server in a system property before any test. Each test sets the user's
 * country region, builds a GrsService with IdeaGrsFactory and compares the address it returns. The
 * server's request count tells cached answers apart from lookups. After the last test the property
 * is cleared and the server is closed.
 */
package com.huawei.deveco.common.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.api.GrsService;
import com.intellij.idea.Main;

import local.grs.LocalGrsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Service addresses looked up in the region service (its local replacement on loopback) through
 * the IDE's network client.
 */
public class GrsLookupTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static LocalGrsServer grs;

    @BeforeClass
    public static void startRegionService() throws Exception {
        Main.start(FOLDER.getRoot().toPath());
        grs = new LocalGrsServer(JSONObject.parseObject(
            "{\"CN\":{\"help.service\":{\"develop\":\"http://127.0.0.1:1/cn-help\"}},"
                + "\"DE\":{\"help.service\":{\"develop\":\"http://127.0.0.1:1/de-help\"}}}"))
            .start(0);
        // The property value is a comma followed by the server's address. It is set before any
        // test creates a service.
        System.setProperty("deveco.studio.grs.url", "," + grs.url());
    }

    @AfterClass
    public static void stopRegionService() {
        System.clearProperty("deveco.studio.grs.url");
        grs.close();
    }

    @Test
    public void addressFollowsTheUserRegionAndIsCached() {
        GrsService service = IdeaGrsFactory.create(null, false);
        CountryRegionSetting.getInstance().setUserCountryRegion("DE");
        // The user region DE wins over the CN passed in as an argument, so the DE address comes
        // back.
        assertEquals("http://127.0.0.1:1/de-help", service.getUrl("help.service", "develop", "CN"));
        // The count taken after the DE lookup. Switching to CN and asking twice must then cost
        // exactly one request, so the second answer comes from the cache.
        int asked = grs.requests();
        CountryRegionSetting.getInstance().setUserCountryRegion("CN");
        assertEquals("http://127.0.0.1:1/cn-help", service.getUrl("help.service", "develop"));
        assertEquals("http://127.0.0.1:1/cn-help", service.getUrl("help.service", "develop"));
        assertEquals(asked + 1, grs.requests());
        // An environment that the server does not list gives null rather than an error.
        assertNull(service.getUrl("help.service", "missing"));
    }

    @Test
    public void cacheFolderServesLaterInstancesWithoutAsking() {
        String cacheFolder = FOLDER.getRoot().toPath().resolve("caches").toString();
        CountryRegionSetting.getInstance().setUserCountryRegion("CN");
        assertEquals("http://127.0.0.1:1/cn-help",
            IdeaGrsFactory.create(cacheFolder, false).getUrl("help.service", "develop"));
        int asked = grs.requests();
        assertEquals("http://127.0.0.1:1/cn-help",
            IdeaGrsFactory.create(cacheFolder, false).getUrl("help.service", "develop"));
        assertEquals(asked, grs.requests());
    }

    @Test
    public void unknownCountryGivesNoAddress() {
        // ZZ is not in the server's table, so no address comes back.
        CountryRegionSetting.getInstance().setUserCountryRegion("ZZ");
        assertNull(IdeaGrsFactory.create(null, false).getUrl("help.service", "develop"));
    }
}
