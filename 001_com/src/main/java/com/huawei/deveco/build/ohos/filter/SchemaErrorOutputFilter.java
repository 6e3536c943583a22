/*
 * Links the help phrase in schema error output to an FAQ page. applyFilter turns the line's local
 * index into an offset in the whole console text, and clicking the link opens the compile FAQ page
 * for the project.
 */
package com.huawei.deveco.build.ohos.filter;

import com.huawei.deveco.common.message.infocenter.InfoCenterUtil;
import com.huawei.deveco.common.message.infocenter.PlaceEnum;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p> SchemaErrorOutputFilter </p>
 * <li> Used for identifying the schema error output and filter it </li>
 */
public class SchemaErrorOutputFilter implements Filter, DumbAware {
    private static final String START_WINDOWS_HELP = "For help about startWindows";

    @Nullable
    @Override
    public Result applyFilter(@NotNull String line, int entireLength) {
        // entireLength is the end offset of this line in the whole output, so lineLen - index is
        // the distance from the phrase start to the line end. For entireLength 500, a 60-character
        // line and index 10, the link covers 450 to 477, since the phrase is 27 characters long.
        int lineLen = line.length();
        int index = line.indexOf(START_WINDOWS_HELP);
        int helpLen = START_WINDOWS_HELP.length();

        if (line.contains(START_WINDOWS_HELP)) {
            return new Result(
                    entireLength - (lineLen - index),
                    entireLength - (lineLen - index) + helpLen,
                    new HyperlinkInfo() {
                        @Override
                        public void navigate(@NotNull Project project) {
                            InfoCenterUtil.jumpToFaq(PlaceEnum.COMPILE, "ide-building-09.html", project);
                        }
                    }
            );
        }
        // Null means the line gets no link.
        return null;
    }
}
