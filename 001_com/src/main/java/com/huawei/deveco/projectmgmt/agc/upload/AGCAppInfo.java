/*
 * Wraps one project-app record together with its team and precomputes two-line display strings of
 * name and id for the app, the project and the team. Only the two source objects are serialized by
 * fastjson, because the derived strings are marked serialize = false.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.projectmgmt.agc.model.ProjectAppBriefInfo;
import com.huawei.deveco.projectmgmt.agc.model.ups.Team;

/**
 * AGCAppInfo for displays an agc project-app-team info
 */
class AGCAppInfo {
    private final ProjectAppBriefInfo projectAppBriefInfo;

    private final Team team;

    @JSONField(serialize = false)
    private final String teamAccount;

    @JSONField(serialize = false)
    private final String appInfo;

    @JSONField(serialize = false)
    private final String projectInfo;

    /**
     * Both arguments are dereferenced at once, so neither may be null; an app named "Demo" with id
     * "123" gets the appInfo "Demo\n123".
     */
    AGCAppInfo(ProjectAppBriefInfo projectAppBriefInfo, Team team) {
        this.projectAppBriefInfo = projectAppBriefInfo;
        this.appInfo = projectAppBriefInfo.getAppName() + "\n" +
                projectAppBriefInfo.getAppId();
        this.projectInfo = projectAppBriefInfo.getProjectName() + "\n" +
                projectAppBriefInfo.getProjectId();
        this.team = team;
        this.teamAccount = team.getName() + "\n" +
                team.getId();
    }

    public ProjectAppBriefInfo getProjectAppBriefInfo() {
        return projectAppBriefInfo;
    }

    public Team getTeam() {
        return team;
    }

    public String getTeamAccount() {
        return teamAccount;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getProjectInfo() {
        return projectInfo;
    }
}
