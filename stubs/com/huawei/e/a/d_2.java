// Stand-in for the obfuscated HMS listener com.huawei.e.a.d_2: com.huawei.hmf.tasks.OnFailureListener.
package com.huawei.e.a;

import com.huawei.hmf.tasks.OnFailureListener;

public interface d_2 extends OnFailureListener {
}
