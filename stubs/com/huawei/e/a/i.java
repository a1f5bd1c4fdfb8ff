// Stand-in for the obfuscated HMS task helper com.huawei.e.a.i: a(callable) runs the callable at once
// and returns its task, completed with the value or with the exception it threw.
package com.huawei.e.a;

import java.util.concurrent.Callable;

public final class i {
    private i() {}

    public static <T> f<T> a(Callable<T> callable) {
        g<T> source = new g<>();
        try {
            source.a(callable.call());
        } catch (Exception e) {
            source.a(e);
        }
        return source.a;
    }
}
