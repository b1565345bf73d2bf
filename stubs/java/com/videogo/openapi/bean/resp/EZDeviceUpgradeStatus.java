// Stand-in for the SDK's device upgrade status answer bean (filled from the cloud's JSON).
package com.videogo.openapi.bean.resp;

public class EZDeviceUpgradeStatus {
    private int upgradeProgress;
    private int upgradeStatus;

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
}
