/*
 * Runnable posted to the UI thread that calls setSecureFlag on the observer's activity.
 */
package net.b737.huawei;

final class B737MRGViewerActivity$32$1 implements Runnable
{
    final B737MRGViewerActivity$32 observer;

    public final void run()
    {
        observer.activity.setSecureFlag();
    }

    B737MRGViewerActivity$32$1(B737MRGViewerActivity$32 observer)
    {
        this.observer = observer;
    }
}
