// Stand-in for HMS's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo: a newer version of
// the app offered by the app market, passed in the update check's intent. The update stand-in
// offers none.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public abstract class ApkUpgradeInfo implements Serializable {
    public abstract String getVersion();
}
