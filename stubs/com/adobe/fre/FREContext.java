// Stand-in for the Adobe AIR runtime's extension context, which does not run here: the members that the extension calls.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
    /** The status events that reached the app, in order, each as { code, level }. */
    public static final List<String[]> statusEvents = new ArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity()
    {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /** As the runtime does, hands the event to the app on its next turn of the main loop. */
    public void dispatchStatusEventAsync( final String code, final String level )
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                statusEvents.add( new String[] { code, level } );
            }
        } );
    }
}
