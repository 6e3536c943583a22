package com.huawei.histudio.cpp.lsp.projectservice;

/**
 * @className: CppProjectServer
 **/
public interface CppProjectServer {
    /**
     * get cpp code position, and jump to this location
     *
     * @param moduleName module name of the  project other module
     * @param location   location info
     * @return target location within other project
     */
    CrossJumpResult getEtsFuncToCppLocation(String moduleName, String location);
}
