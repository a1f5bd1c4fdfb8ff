// Stand-in for HMS's com.huawei.hms.common.HuaweiApiInterface: the marker interface of HMS API clients.
package com.huawei.hms.common;

public interface HuaweiApiInterface {
}
