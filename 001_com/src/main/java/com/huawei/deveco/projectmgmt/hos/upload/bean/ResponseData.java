package com.huawei.deveco.projectmgmt.hos.upload.bean;

import java.util.List;

/**
 * The data of the team service's answer: the account's teams.
 */
public class ResponseData {
    private List<Team> teams;

    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }
}
