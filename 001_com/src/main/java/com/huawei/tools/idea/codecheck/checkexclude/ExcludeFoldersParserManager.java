/*
 * Picks one of two shared parser instances for a project by its API version and hands
 * exclude-folder parsing to it: versions below 8 go to HosExcludeFoldersParser, 8 and above to
 * HosAddonExcludeFoldersParser.
 */
package com.huawei.tools.idea.codecheck.checkexclude;

import com.huawei.tools.idea.codecheck.checkexclude.impl.HosAddonExcludeFoldersParser;
import com.huawei.tools.idea.codecheck.checkexclude.impl.HosExcludeFoldersParser;
import com.huawei.tools.idea.codecheck.exceptions.CheckException;
import com.huawei.tools.idea.codecheck.utils.CodeCheckUtil;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ExcludeFoldersParserManager {
    // key is predicate of if parser can be build  use project
    private static final Map<Predicate<Project>, ExcludeFoldersParser> PARSER_MAP = new HashMap<>();

    private static final int API_SEPARATOR = 8;

    static {
        // For one version value the two predicates are complementary, so the unordered HashMap
        // iteration still picks the same parser; e.g. version 7 selects the first, 8 the second.
        PARSER_MAP.put(proj -> CodeCheckUtil.getApiVersionFromProject(proj) < API_SEPARATOR,
                new HosExcludeFoldersParser());
        PARSER_MAP.put(proj -> CodeCheckUtil.getApiVersionFromProject(proj) >= API_SEPARATOR,
                new HosAddonExcludeFoldersParser());
    }

    public static ExcludeFoldersParser buildParser(Project project) {
        for (Map.Entry<Predicate<Project>, ExcludeFoldersParser> entry : PARSER_MAP.entrySet()) {
            if (entry.getKey().test(project)) {
                return entry.getValue();
            }
        }
        // Reached only when no predicate holds for the project.
        throw new CheckException("failed to build suitable parser");
    }

    public static List<String> parseExcludeFolders(Project project) {
        ExcludeFoldersParser parser = buildParser(project);
        return parser.parseExcludeFolders(project);
    }
}
