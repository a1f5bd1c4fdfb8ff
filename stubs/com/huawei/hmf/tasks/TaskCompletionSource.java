// Stand-in for HMS's com.huawei.hmf.tasks.TaskCompletionSource: makes a Task and completes it once.
package com.huawei.hmf.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task;

    public TaskCompletionSource() {
        this(new Task<T>());
    }

    protected TaskCompletionSource(Task<T> task) {
        this.task = task;
    }

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
