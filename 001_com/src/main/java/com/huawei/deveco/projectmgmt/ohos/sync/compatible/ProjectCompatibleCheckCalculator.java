/*
 * Builds an HTML-style compatibility message from a list of dependency checks. Entries whose code
 * is NORMAL are dropped, and an empty string comes back if none remain. Otherwise a cause section
 * and a solution section are joined. If any remaining entry is HIGH, the solution becomes a
 * two-item list with the IDE update advice as item 2.
 */
package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class ProjectCompatibleCheckCalculator {
    private static final String UPDATE_IDE = "updateIde";
    private final String ideSolution = ProjectMgmtBundle.message("sync.check.ide.solution", UPDATE_IDE);
    private final String oneCauseTemplate = ProjectMgmtBundle.message("sync.check.cause") + "%s";
    private final String br = "<br>";
    private final String solutionTemplate = ProjectMgmtBundle.message("sync.check.solution") + "%s";
    /**
     * Two-item variant of solutionTemplate, laid out as the solution label followed by
     * "<br>1.first<br>2.second".
     */
    private final String tweSolutionTemplate = ProjectMgmtBundle.message("sync.check.solution") + "<br>1.%s<br>2.%s";

    /**
     * getResult
     *
     * @param checkResults List<DependencyChecker>
     * @return String
     */
    public String getResult(List<DependencyChecker> checkResults) {
        // Only checks whose code differs from NORMAL feed the message, so an all-NORMAL input
        // yields an empty list and an empty result.
        List<DependencyChecker> errorResults = checkResults.stream()
                .filter(item -> ComparisonResult.NORMAL != item.getCode())
                .collect(Collectors.toList());
        if (doNoting(errorResults)) {
            return "";
        }
        // A single HIGH entry among several errors is enough to switch the whole message to the
        // two-step solution.
        if (shouldUpdateIde(errorResults)) {
            return doUpdateDependencyWithIde(errorResults);
        }
        return doUpdateDependency(errorResults);
    }

    @NotNull
    private String doUpdateDependency(List<DependencyChecker> errorResults) {
        StringBuilder cause = getCause(errorResults);
        String pluginSolution = getDependencySolution(errorResults);
        // The plugin solution text fills the one %s slot after the solution label.
        String solution = String.format(Locale.ROOT, this.solutionTemplate, pluginSolution);
        return cause + solution;
    }

    @NotNull
    private String doUpdateDependencyWithIde(List<DependencyChecker> errorResults) {
        StringBuilder cause = getCause(errorResults);
        String pluginSolution = getDependencySolution(errorResults);
        // Argument order fixes the numbering: the dependency solution is step 1 and the IDE
        // solution is step 2.
        String solution = String.format(Locale.ROOT, this.tweSolutionTemplate, pluginSolution, ideSolution);
        return cause + solution;
    }

    @NotNull
    private StringBuilder getCause(List<DependencyChecker> errorResults) {
        StringBuilder cause = new StringBuilder();
        // One error gives "label + cause<br>". Several give the label on its own line, then
        // numbered lines; for causes A and B that is "label<br>1.A<br>2.B<br>".
        if (errorResults.size() == 1) {
            DependencyChecker checkResult = errorResults.get(0);
            cause.append(String.format(Locale.ROOT, oneCauseTemplate, checkResult.getCause()));
            cause.append(br);
            return cause;
        }
        cause.append(ProjectMgmtBundle.message("sync.check.cause")).append(br);
        for (int i = 0; i < errorResults.size(); i++) {
            DependencyChecker checkResult = errorResults.get(i);
            String pluginCause = checkResult.getCause();
            // Numbering starts at 1 because i is zero-based.
            cause.append(i + 1).append(".").append(pluginCause).append(br);
        }
        return cause;
    }

    private static boolean doNoting(List<DependencyChecker> errorResults) {
        return CollectionUtils.isEmpty(errorResults);
    }

    private static boolean shouldUpdateIde(List<DependencyChecker> errorResults) {
        return errorResults.stream().anyMatch(item -> ComparisonResult.HIGH == item.getCode());
    }

    @NotNull
    public String getDependencySolution(List<DependencyChecker> errorResults) {
        return "";
    }
}
