/*
 * Exercises four parts of the info center after a project is opened: the Quick Start tool window,
 * the search indexes built at start-up, turning a JSON catalogue into a menu tree, and rewriting
 * image paths in a page. The catalogue test writes a temporary file and reads it back through the
 * local info service. It then serialises the resulting menu with fastjson, as the page receives
 * it. The other tests only check state that opening the project or a single utility call leaves
 * behind.
 */
package com.huawei.ohos.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.ohos.infocenter.bean.menu.MenuNode;
import com.huawei.ohos.infocenter.common.CacheType;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.service.search.SearchBootstrap;
import com.huawei.ohos.infocenter.util.HtmlUtil;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.wm.ToolWindowManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/**
 * The info center: the Quick Start window is made from the start; its start-up builds the search engine's indexes; a
 * document catalogue becomes the menu tree the page shows.
 */
public class InfoCenterJobTest {
    @Test
    public void theQuickStartWindowShowsTheInfoCenterPage() throws Exception {
        Main main = HvigorProjects.open();
        main.toolWindow("Quick Start");
        // Showing the window must give it exactly one content tab, the info center page.
        assertEquals(1, ToolWindowManager.getInstance(main.project()).getToolWindow("Quick Start")
            .getContentManager().getContentCount());
    }

    @Test
    public void theStartUpBuildsTheSearchEnginesIndexes() throws Exception {
        // the registered start-up activity writes the engine's settings and creates an index per cache type
        HvigorProjects.open();
        assertTrue(SearchBootstrap.isSearchAvailable());
        // Every cache type needs its own entry in the engine's store, keyed by index name. The
        // assertion message is that name, so a failure says which index is missing.
        for (CacheType cacheType : CacheType.values()) {
            assertTrue(cacheType.getIndexName(),
                Bootstrap.LUCENE_DOC_ENGINE_WRAPPER_STORE.containsKey(cacheType.getIndexName()));
        }
    }

    @Test
    public void aCatalogueBecomesAMenuTreeOfItsRootsAndChildren() throws Exception {
        Path catalog = Files.createTempFile("catalog", ".json");
        // An empty p_code marks a root. Node 2 has p_code "10", which equals Guide's code, so it
        // becomes Guide's child. Node 1 and node 3 are the two roots.
        Files.write(catalog, ("[{\"nodeID\":\"1\",\"nodeName\":\"Guide\",\"code\":\"10\",\"p_code\":\"\","
            + "\"relateDoc\":\"guide.html\"},{\"nodeID\":\"2\",\"nodeName\":\"Start\",\"code\":\"11\",\"p_code\":\"10\","
            + "\"relateDoc\":\"start.html\"},{\"nodeID\":\"3\",\"nodeName\":\"FAQ\",\"code\":\"20\",\"p_code\":\"\","
            + "\"relateDoc\":\"faq.html\"}]").getBytes(StandardCharsets.UTF_8));
        List<MenuNode> menu = LocalInfoService.parseMultiLevelMenu("docs", catalog.toString());
        // Only roots appear at the top level, so three nodes give Guide and FAQ, and Start appears
        // only in Guide's sub-menu.
        assertEquals(2, menu.size());
        assertEquals("Start", menu.get(0).getSubMenu().get(0).getNodeName());
        assertTrue(menu.get(0).getSubMenu().get(0).getPath().endsWith("start.html"));
        // The menu goes through JSON and back, as it does when sent to the page. This checks that
        // the root order and the nodeName key survive serialisation.
        JSONArray sent = JSONObject.parseArray(JSONObject.toJSONString(menu));
        assertEquals("FAQ", sent.getJSONObject(1).getString("nodeName"));
    }

    @Test
    public void aPagesImagePathsAreRewrittenWithADollarSignInTheTag() {
        // The src value gains the "/d/" prefix. The "$5" in alt must come out unchanged, which
        // would not happen if the tag were used as replacement text in Java's regex replace, where
        // "$5" is a group reference.
        assertEquals("<img alt=\"$5\" src=\"/d/a.png\">",
            HtmlUtil.replaceImagePath("/d", "<img alt=\"$5\" src=\"a.png\">"));
    }
}
