/*
 * Wraps a team query response; the team list starts empty and callers fill it through getTeams.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询用户团队信息返回结果
 */
public class QueryUserTeamResp {
    private final List<UserTeamInfo> teams = new ArrayList<>();

    public QueryUserTeamResp() {
    }

    public List<UserTeamInfo> getTeams() {
        return this.teams;
    }
}
