/*
 * Turns console lines into links: when a line contains the link text last passed to notifyError
 * under the key "link", that span becomes a hyperlink that opens the schema-error FAQ or URL. The
 * map is static, so every filter instance reads the most recently published one.
 */
package com.huawei.deveco.debugger.hos.filter;

import com.huawei.deveco.debugger.ohos.filter.SchemaErrorOutputFilter;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * schema error 通过console 以超链接方式显示FAQ
 */
public class HosSchemaErrorOutputFilter implements Filter {
    private static final Logger LOG = Logger.getInstance(HosSchemaErrorOutputFilter.class);
    private static Map<String, String> map = new HashMap<>();
    private String mLinkText = "Troubleshooting guide";

    @Nullable
    @Override
    public Result applyFilter(@NotNull String line, int entireLength) {
        // The default text is overwritten on every call, and a missing or empty "link" entry turns
        // linking off.
        mLinkText = map.get("link");
        if (StringUtils.isEmpty(mLinkText)) {
            return null;
        }
        int lineLen = line.length();
        int index = line.indexOf(mLinkText);
        int mLinkLen = mLinkText.length();
        if (line.contains(mLinkText)) {
            // Offsets count from the start of the whole console text: with entireLength 100, a
            // 30-character line and the link at index 10, the link spans 80 to 80 plus its length.
            return new Result(entireLength - (lineLen - index), entireLength - (lineLen - index) + mLinkLen, new HyperlinkInfo() {
                @Override
                public void navigate(@NotNull Project project) {
                    SchemaErrorOutputFilter.jumpToFaqOrUrl(project);
                }
            });
        }
        return null;
    }

    public static void notifyError(Map<String, String> hashMap) {
        map = hashMap;
    }
}
