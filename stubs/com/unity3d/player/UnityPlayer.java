// Stand-in for the Unity player, which does not run here: its current activity and its message to a game object.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
    public static Activity currentActivity;

    /** The messages that reached the game, in order, each as { gameObject, method, message }. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage( String gameObject, String method, String message )
    {
        messages.add( new String[] { gameObject, method, message } );
    }
}
