/*
 * Holds the reply listing the teams a user belongs to, together with an error message and a
 * ConnectRet result. The teams list starts empty, so addTeamsItem works on a new instance, while
 * errorMsg and ret stay null until set.
 */
package com.huawei.deveco.projectmgmt.agc.model.ups;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * 获取用户所在的团队列表
 */
public class UserTeamListRsp {
    @JsonProperty("errorMsg")
    private String errorMsg;

    /**
     * 用户所在团队列表
     */
    @JsonProperty("teams")
    private List<Team> teams = new ArrayList<>();

    /**
     * 返回结果
     */
    @JsonProperty("ret")
    private ConnectRet ret;

    /**
     * Stores the given list by reference. Passing null makes a later addTeamsItem throw a
     * NullPointerException.
     */
    public UserTeamListRsp teamsSet(List<Team> teams) {
        this.teams = teams;
        return this;
    }

    public UserTeamListRsp addTeamsItem(Team teamsItem) {
        this.teams.add(teamsItem);
        return this;
    }

    @Valid
    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ConnectRet getRet() {
        return ret;
    }

    public void setRet(ConnectRet ret) {
        this.ret = ret;
    }
}
