/*
 * Keeps a snapshot of the dependencies of the project and of each module (name and version, kept
 * apart as regular and dev dependencies) for each project model, and on every sync compares the
 * new snapshot with the last one to decide which module paths to report to the language server.
 * The first sync of a project only records a baseline, and an ADD_MODULE sync only refreshes it.
 * If the project-level entry changed, every module path is sent. Otherwise only modules whose
 * entry has no equal in the old set are sent, through the project's AceRequestManager.
 */
package com.huawei.ace.ohos.lsp.imp;

import com.huawei.ace.lsp.extensions.DependenciesChangeParam;
import com.huawei.ace.lsp.extensions.ProjectDependency;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.NotNull;

/**
 * package change class
 */
public class PackageSender {
    private static final Logger LOG = LogThreshold.getLogger(OhosProjectSyncImp.class);

    /**
     * Shared static state: holds, per project model, the snapshot taken on the previous call, and
     * is overwritten on each call for an OhosProjectModel.
     */
    private static final Map<ProjectModel, ProjectDependency> DEPENDENCIES_MAP = new HashMap<>();

    /**
     * Send all the changed packages path in the project to the ArkUI-LSP-Server
     *
     * @param projectModel project model
     * @param syncRequest sync request, see {@link SyncRequest}
     */
    public static void sendDependenciesChangeMessage(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (projectModel instanceof OhosProjectModel) {
            ProjectDependency newProjDependency = getNewDependenciesParam((OhosProjectModel) projectModel);
            ProjectDependency oldProjDependency = DEPENDENCIES_MAP.get(projectModel);
            // Stored before any early return, so even a first or ADD_MODULE sync moves the
            // baseline that the next call compares against.
            DEPENDENCIES_MAP.put(projectModel, newProjDependency);
            if (oldProjDependency == null) {
                LOG.info("the old dependencies param is null");
                return;
            }
            // The snapshot just stored already contains the added module, so a later sync will not
            // report it as changed either.
            if (SyncRequest.ADD_MODULE.equals(syncRequest)) {
                LOG.info(String.format(Locale.ROOT, "Sync request is :%s, do not need to send dependency change ",
                        syncRequest));
                return;
            }
            ProjectDependency.DependenciesInfo newProjectDependenciesInfo = newProjDependency.getProjectDependencyInfo();
            ProjectDependency.DependenciesInfo oldProjectDependenciesInfo = oldProjDependency.getProjectDependencyInfo();
            Set<ProjectDependency.DependenciesInfo> newModuleDependencyList = newProjDependency.getModuleDependencyList();

            // ObjectUtils.equals treats two nulls as equal and otherwise relies on
            // DependenciesInfo's equals.
            if (!ObjectUtils.equals(newProjectDependenciesInfo, oldProjectDependenciesInfo)) {
                LOG.info("the project dependencies changes,so send all modules path.");
                sendPackageChangeMessage(projectModel, newModuleDependencyList);
                return;
            }
            // Copied because removeAll would otherwise change the set that now sits in the map as
            // the new baseline. For example, old {A with x:1, B with y:1} and new {A with x:2, B
            // with y:1} leave {A with x:2}, so only A's path is sent; a removed module leaves
            // nothing here.
            Set<ProjectDependency.DependenciesInfo> newModuleDependencyListCopy = new HashSet<>(newModuleDependencyList);
            newModuleDependencyListCopy.removeAll(oldProjDependency.getModuleDependencyList());
            if (newModuleDependencyListCopy.isEmpty()) {
                LOG.info("No dependency changes.");
                return;
            }
            sendPackageChangeMessage(projectModel, newModuleDependencyListCopy);
        }
    }

    /**
     * Returns the live map rather than a copy, so any change made by a caller alters what the next
     * sync compares against.
     */
    public static Map<ProjectModel, ProjectDependency> getProjectDependencyMap() {
        return DEPENDENCIES_MAP;
    }

    private static void sendPackageChangeMessage(@NotNull ProjectModel projectModel,
                                                 @NotNull Set<ProjectDependency.DependenciesInfo> changeModuleSet) {
        // Paths go into a set, so two entries with the same module path produce one path in the
        // message.
        Set<String> changeSet = new HashSet<>();
        for (ProjectDependency.DependenciesInfo newModuleDependency : changeModuleSet) {
            String modulePath = newModuleDependency.getModulePath();
            changeSet.add(modulePath);
        }
        LOG.info(String.format(Locale.ROOT, "There are %d modules whose dependency changes.", changeSet.size()));
        DependenciesChangeParam dependenciesChangeParam = new DependenciesChangeParam();
        dependenciesChangeParam.setModuleSet(changeSet);
        AceRequestManager aceRequestManager = LSPRefactorUtil.getAceRequestManager(projectModel.getProject());
        // With no request manager nothing is sent, but the snapshot in the map has already been
        // replaced.
        if (aceRequestManager != null) {
            LOG.info("start to send change package dependencies message.");
            aceRequestManager.onDidChangePackageDependencies(dependenciesChangeParam);
        }
    }

    /**
     * The project-level entry is keyed by the project path; module models that are not
     * OhosModuleModel get no entry and so can never show up as changed.
     */
    private static ProjectDependency getNewDependenciesParam(OhosProjectModel ohosProjectModel) {
        ProjectDependency projectDependency = new ProjectDependency();
        ProjectDependency.DependenciesInfo projectDependencies = addNewModuleDependencies(ohosProjectModel.getProjectPath(),
                ohosProjectModel.getDependencies(), ohosProjectModel.getDevDependencies());
        projectDependency.setProjectDependenciesInfo(projectDependencies);

        Set<ProjectDependency.DependenciesInfo> moduleDependenciesInfoSet = new HashSet<>();
        List<ModuleModel> moduleModelList = ohosProjectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleModelList) {
            if (moduleModel instanceof OhosModuleModel) {
                OhosModuleModel ohosModuleModel = (OhosModuleModel) moduleModel;
                ProjectDependency.DependenciesInfo dependenciesInfo = addNewModuleDependencies(ohosModuleModel.getModulePath(),
                        ohosModuleModel.getDependencies(), ohosModuleModel.getDevDependencies());
                moduleDependenciesInfoSet.add(dependenciesInfo);
            }
        }
        projectDependency.setModuleDependenciesInfoList(moduleDependenciesInfoSet);
        return projectDependency;
    }

    // Builds the dependency info of one path from its dependencies and dev dependencies
    private static ProjectDependency.DependenciesInfo addNewModuleDependencies(String modulePath,
                                                                               List<OhosDependency> dependencies,
                                                                               List<OhosDependency> devDependencies) {
        ProjectDependency.DependenciesInfo dependenciesInfo = new ProjectDependency.DependenciesInfo();
        dependenciesInfo.setModulePath(modulePath);
        Set<ProjectDependency.Dependency> dependencySet = covertOhosDependency(dependencies);
        dependenciesInfo.setDependencies(dependencySet);
        Set<ProjectDependency.Dependency> devDependencySet = covertOhosDependency(devDependencies);
        dependenciesInfo.setDevDependencies(devDependencySet);
        return dependenciesInfo;
    }

    /**
     * A null list would make the for-each throw NullPointerException; dependencies that are equal
     * by Dependency's equals collapse into one set element.
     */
    private static Set<ProjectDependency.Dependency> covertOhosDependency(List<OhosDependency> dependencies) {
        Set<ProjectDependency.Dependency> dependencySet = new HashSet<>();
        for (OhosDependency ohosDependency : dependencies) {
            ProjectDependency.Dependency dependency = new ProjectDependency.Dependency();
            dependency.setName(ohosDependency.getName());
            dependency.setVersion(ohosDependency.getVersion());
            dependencySet.add(dependency);
        }
        return dependencySet;
    }
}
