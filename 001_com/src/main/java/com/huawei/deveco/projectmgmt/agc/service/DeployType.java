package com.huawei.deveco.projectmgmt.agc.service;

/**
 * provide one enumeration type
 */
public enum DeployType {
    // Deploy function
    DEPLOY_FUNCTION,

    // Deploy all functions
    DEPLOY_FUNCTIONS,

    // Deploy DataBase
    DEPLOY_DATABASE,

    // Deploy Projects
    DEPLOY_PROJECTS
}
