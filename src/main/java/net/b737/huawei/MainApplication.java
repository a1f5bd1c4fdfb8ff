/*
 * Application subclass that records the application context and the instance itself in static
 * fields when the process starts.
 */
package net.b737.huawei;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application
{

    private static MainApplication instance;
    private static Context appContext;

    public MainApplication()
    {
    }

    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
    }

}
