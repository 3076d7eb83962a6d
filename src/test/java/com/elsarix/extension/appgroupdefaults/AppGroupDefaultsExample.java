/*
 * Runs a fixed script of calls against each host's entry point under Robolectric and prints every
 * answer, showing what an AIR app or a game would receive. The air test wraps string arguments as
 * FREObjects, calls the named function, lets the main looper run, prints the answer, then prints
 * and clears the status events that call raised. The unity test calls the plugin's methods
 * directly, idles after each one that changes state, and prints the messages queued for the game
 * after setup.
 */
package com.elsarix.extension.appgroupdefaults;

import static com.elsarix.extension.appgroupdefaults.UnityHostTest.idle;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Plays each host's part on an app under Robolectric and prints what reaches the host:
 * mvn -q test -Dtest=AppGroupDefaultsExample#air   (or #unity)
 */
@RunWith(RobolectricTestRunner.class)
public class AppGroupDefaultsExample
{
    private static void print( String call, Object answer )
    {
        System.out.println( call + " -> " + answer );
    }

    @Test
    public void air()
    {
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );
        FREContext context = new AppGroupDefaultsExtension().createContext( null );
        Map<String, FREFunction> functions = context.getFunctions();
        // Each row is a function name followed by its string arguments.
        String[][] calls = {
                { "isSupported" }, { "version" }, { "implementation" },
                { "setup", "my salt", "group", "contentprovider" },
                { "setValue", "colour", "blue" }, { "setValue", "size", "10" }, { "getValue", "colour" },
                { "getKeys" }, { "remove", "colour" }, { "getKeys" }, { "removeAll" }, { "getKeys" } };
        for (String[] call : calls)
        {
            // The name is dropped, so {"setValue","colour","blue"} gives two arguments and
            // {"getKeys"} gives none.
            FREObject[] args = new FREObject[call.length - 1];
            for (int i = 1; i < call.length; i++)
            {
                args[i - 1] = FREObject.newObject( call[i] );
            }
            FREObject answer = functions.get( call[0] ).call( context, args );
            idle();
            // Answers from functions whose names start with "is" or "set" (isSupported, setup,
            // setValue) are read as booleans and all others as strings; a null answer, as from
            // remove, prints as null.
            print( String.join( " ", call ), answer == null ? null
                    : call[0].startsWith( "is" ) || call[0].startsWith( "set" ) ? answer.getAsBool() : answer.getAsString() );
            for (String[] event : FREContext.statusEvents)
            {
                System.out.println( "  status event: " + event[0] + " " + event[1] );
            }
            // Cleared after printing, so each event appears under the call that raised it.
            FREContext.statusEvents.clear();
        }
    }

    @Test
    public void unity()
    {
        UnityPlayer.currentActivity = Robolectric.buildActivity( Activity.class ).setup().get();
        AppGroupDefaultsUnityPlugin plugin = AppGroupDefaultsUnityPlugin.instance();
        print( "isSupported", AppGroupDefaultsUnityPlugin.isSupported() );
        print( "version", plugin.version() );
        print( "implementation", plugin.implementation() );
        print( "setup", plugin.setup( "my salt", "group", "contentprovider" ) );
        idle();
        // Messages are printed only once, after setup, so messages sent by later calls are not
        // shown.
        for (String[] message : UnityPlayer.messages)
        {
            System.out.println( "  message to " + message[0] + "." + message[1] + ": " + message[2] );
        }
        print( "setValue colour blue", plugin.setValue( "colour", "blue" ) );
        idle();
        print( "setValue size 10", plugin.setValue( "size", "10" ) );
        idle();
        print( "getValue colour", plugin.getValue( "colour" ) );
        print( "getKeys", plugin.getKeys() );
        plugin.remove( "colour" );
        idle();
        print( "remove colour; getKeys", plugin.getKeys() );
        plugin.removeAll();
        idle();
        print( "removeAll; getKeys", plugin.getKeys() );
    }
}
