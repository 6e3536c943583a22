package com.huawei.ohos.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.huawei.hvigor.HvigorProjects;
import com.huawei.ohos.infocenter.handler.SearchShowHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cef.callback.CefQueryCallback;
import org.junit.Test;

/**
 * The info center's full-text search: a FAQ module in the documentation cache (its catalogue and its pages' titles and
 * texts) with the search's update tag is indexed at start-up by the plug-in's own indexer, and the search the info
 * center's pages ask for finds the page that holds a word, and nothing for a word no page holds.
 */
public class InfoCenterSearchJobTest {
    @Test
    public void theSearchFindsTheIndexedPagesThatHoldTheWord() throws Exception {
        // the documentation cache of the host's version (2024.1, the stand-in's application info) in a new system folder
        Path system = Files.createTempDirectory("system");
        System.setProperty("idea.system.path", system.toString());
        Path docs = system.resolve("documentation/2024.1");
        Path faq = Files.createDirectories(docs.resolve("static/hos/faq"));
        Files.writeString(faq.resolve("catalog.json"), "[{\"nodeID\": \"sign\", \"relateDoc\": \"sign.html\", "
            + "\"docCode\": \"faq_sign\"}, {\"nodeID\": \"preview\", \"relateDoc\": \"preview.html\", "
            + "\"docCode\": \"faq_preview\"}, {\"nodeID\": \"hdc\", \"relateDoc\": \"hdc.html\", "
            + "\"docCode\": \"faq_hdc\"}]");
        // a page the catalogue no longer lists (gone.html) is left out, the others still indexed
        Files.writeString(faq.resolve("ALL_META.TXT.json"), "[{\"uri\": \"\", \"title\": \"faq\", \"des\": \"\"}, "
            + "{\"uri\": \"gone.html\", \"title\": \"Gone\", \"des\": \"\"}, "
            + "{\"uri\": \"sign.html\", \"title\": \"Signing\", \"des\": \"Sign the app with a trusted certificate.\"}, "
            + "{\"uri\": \"preview.html\", \"title\": \"Previewer\", \"des\": \"Refresh the previewer.\"}, "
            + "{\"uri\": \"hdc.html\", \"title\": \"Device bridge\", \"des\": \"\"}]");
        Files.createFile(Files.createDirectories(docs.resolve("search")).resolve("needUpdateFormal"));
        HvigorProjects.open();
        assertFalse(Files.exists(docs.resolve("search/needUpdateFormal")));

        // the search the info center's pages ask for with the query the user typed (showSearchResult)
        String hits = search("certificate");
        assertTrue(hits, hits.contains("\"_id\":\"faq_sign\""));
        assertFalse(hits, hits.contains("faq_preview"));
        assertEquals("{\"hits\":[]}", search("bluetooth"));
        // a page without a description is found by its title
        String titleHits = search("bridge");
        assertTrue(titleHits, titleHits.contains("\"_id\":\"faq_hdc\""));
    }

    private static String search(String query) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        new SearchShowHandler().onQuery("{\"query\": \"" + query + "\"}", new CefQueryCallback() {
            @Override
            public void success(String response) {
                answer.complete(JSON.parseObject(response).getString("collectorResult"));
            }

            @Override
            public void failure(int code, String message) {
                answer.complete("failure " + code + ": " + message);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }
}
