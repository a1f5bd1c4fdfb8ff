// Stand-in for the obfuscated HMS listener com.huawei.e.a.e_2: com.huawei.hmf.tasks.OnSuccessListener.
package com.huawei.e.a;

import com.huawei.hmf.tasks.OnSuccessListener;

public interface e_2<T> extends OnSuccessListener<T> {
}
