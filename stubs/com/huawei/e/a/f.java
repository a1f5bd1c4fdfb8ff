// Stand-in for the obfuscated HMS task type com.huawei.e.a.f: the com.huawei.hmf.tasks.Task under
// the name the games code uses, a(e_2) adding a success listener and a(d_2) a failure listener.
package com.huawei.e.a;

import com.huawei.hmf.tasks.Task;

public class f<T> extends Task<T> {
    f() {}

    public f<T> a(e_2<? super T> listener) {
        addOnSuccessListener(listener);
        return this;
    }

    public f<T> a(d_2 listener) {
        addOnFailureListener(listener);
        return this;
    }
}
