package com.huawei.hvigor.terminal;

/**
 * settings state
 */
class SettingsState {
    /**
     * Defaults to true, so the bin directory is added to PATH until the user turns it off.
     */
    private boolean isAddBinToEnv = true;

    /**
     * The public no-arg constructor and get/set pair let the platform's XML serializer create and
     * fill this state.
     */
    public SettingsState() {}

    /**
     * Get whether to add bin directory to PATH
     *
     * @return  true if added, otherwise false
     */
    public boolean getIsAddBinToEnv() {
        return isAddBinToEnv;
    }

    /**
     * Set whether to add bin directory to PATH
     *
     * @param  isAddBinToEnv true if added, otherwise false
     */
    public void setIsAddBinToEnv(boolean isAddBinToEnv) {
        this.isAddBinToEnv = isAddBinToEnv;
    }
}
