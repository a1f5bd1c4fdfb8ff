// Stand-in for HMS's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo: a newer version of
// the app offered by the app market, passed in the update check's intent.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String version;

    public ApkUpgradeInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
