/*
 * Handler bound to the given Looper, so its messages run on that looper's thread; handleMessage
 * defers to the base Handler and adds nothing.
 */
package net.b737.huawei;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class B737MRGViewerActivity$31 extends Handler
{
    final B737MRGViewerActivity activity;

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
    }

    B737MRGViewerActivity$31(B737MRGViewerActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }
}
