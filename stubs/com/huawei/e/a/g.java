// Stand-in for the obfuscated HMS task source com.huawei.e.a.g: a com.huawei.hmf.tasks
// TaskCompletionSource whose task is the field a; a(result) sets the result, a(exception) fails it.
package com.huawei.e.a;

import com.huawei.hmf.tasks.TaskCompletionSource;

public class g<T> extends TaskCompletionSource<T> {
    public final f<T> a;

    public g() {
        this(new f<T>());
    }

    private g(f<T> task) {
        super(task);
        a = task;
    }

    public void a(T result) {
        setResult(result);
    }

    public void a(Exception exception) {
        setException(exception);
    }
}
