/*
 * Drives the extension through the objects the AIR runtime uses: an activity is set on the shared
 * activity wrapper, the extension creates a context, and each test looks up functions by name in
 * that context's map. Every call is followed by a turn of the main looper through
 * UnityHostTest.idle, so any work the functions post there has finished before results are
 * checked. Status events collect in FREContext.statusEvents, which is cleared before each test so
 * that index 0 holds that test's first event.
 */
package com.elsarix.extension.appgroupdefaults;

import static com.elsarix.extension.appgroupdefaults.UnityHostTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The jobs as the AIR runtime reaches them: FREExtension, createContext, then the context's functions. */
@RunWith(RobolectricTestRunner.class)
public class AirHostTest
{
    private FREContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void start()
    {
        FREContext.statusEvents.clear();
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );
        // createContext ignores its type argument, so null is enough here.
        context = new AppGroupDefaultsExtension().createContext( null );
        functions = context.getFunctions();
    }

    /** Calls a function as the app does, then lets the main loop run. */
    private FREObject call( String name, String... args )
    {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++)
        {
            // Each string becomes an FREObject, the way the host wraps the values it passes.
            objects[i] = FREObject.newObject( args[i] );
        }
        FREObject result = functions.get( name ).call( context, objects );
        idle();
        return result;
    }

    @Test
    public void isSupportedByTheProviderWhileStorageIsRemoved()
    {
        assertTrue( call( "isSupported" ).getAsBool() );
    }

    @Test
    public void versionAndImplementation()
    {
        assertEquals( "2.1", call( "version" ).getAsString() );
        assertEquals( "Android", call( "implementation" ).getAsString() );
    }

    @Test
    public void setupDispatchesInitialised()
    {
        assertTrue( call( "setup", "salt", "group", "contentprovider" ).getAsBool() );
        assertEquals( "appgroupdefaults:initialised", FREContext.statusEvents.get( 0 )[0] );
    }

    @Test
    public void setValueThenGetValue()
    {
        call( "setup", "salt", "group", "contentprovider" );
        assertTrue( call( "setValue", "colour", "blue" ).getAsBool() );
        assertEquals( "blue", call( "getValue", "colour" ).getAsString() );
    }

    @Test
    public void getKeysListsTheKeysSet()
    {
        call( "setup", null, "group", "contentprovider" );
        call( "setValue", "a", "1" );
        call( "setValue", "b", "2" );
        // Keys come back in the order they were set, joined by commas.
        assertEquals( "a,b", call( "getKeys" ).getAsString() );
    }

    @Test
    public void removeDropsOneKey()
    {
        call( "setup", null, "group", "contentprovider" );
        call( "setValue", "a", "1" );
        call( "setValue", "b", "2" );
        call( "remove", "a" );
        // A removed key still gives back an object, and its string is null.
        assertNull( call( "getValue", "a" ).getAsString() );
        assertEquals( "b", call( "getKeys" ).getAsString() );
        // once the last key is gone, a new key is listed alone
        call( "remove", "b" );
        call( "setValue", "c", "3" );
        assertEquals( "c", call( "getKeys" ).getAsString() );
        // a key removed while its key-list write still waits is not listed
        functions.get( "setValue" ).call( context, new FREObject[]{ FREObject.newObject( "d" ), FREObject.newObject( "4" ) } );
        call( "remove", "d" );
        assertEquals( "c", call( "getKeys" ).getAsString() );
    }

    @Test
    public void removeAllDropsEveryKey()
    {
        call( "setup", null, "group", "contentprovider" );
        call( "setValue", "a", "1" );
        call( "removeAll" );
        assertNull( call( "getValue", "a" ).getAsString() );
        // Once every key is gone, getKeys gives an empty string rather than null.
        assertEquals( "", call( "getKeys" ).getAsString() );
    }
}
