// Stand-in for the Adobe AIR runtime's wrapper of the activity that it runs the app in; it calls no listener back.
package com.adobe.air;

import android.app.Activity;

public class AndroidActivityWrapper
{
    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private static final AndroidActivityWrapper _instance = new AndroidActivityWrapper();
    private Activity _activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper()
    {
        return _instance;
    }

    public Activity getActivity()
    {
        return _activity;
    }

    /** The host's part: the activity that it runs the app in. */
    public void setActivity( Activity activity )
    {
        _activity = activity;
    }

    public void addActivityResultListener( ActivityResultCallback callback ) {}

    public void removeActivityResultListener( ActivityResultCallback callback ) {}

    public void addActivityStateChangeListner( StateChangeCallback callback ) {}

    public void removeActivityStateChangeListner( StateChangeCallback callback ) {}
}
