/*
 * Exercises the Unity entry point, AppGroupDefaultsUnityPlugin.instance(), with
 * UnityPlayer.currentActivity set to a fresh Robolectric activity for each test, against both the
 * content provider store and the file store. The content provider tests reach providers directly
 * through the activity's content resolver, playing another app of the group: OWN is the authority
 * read as this app's provider, and OTHER belongs to a package installed into the shadow package
 * manager. The file tests mount external storage through ShadowEnvironment and read the group file
 * directly. UnityPlayer.messages is cleared before each test, so index 0 holds that test's first
 * message.
 */
package com.elsarix.extension.appgroupdefaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.elsarix.extension.appgroupdefaults.controller.AppGroupDefaultsController;
import com.elsarix.extension.appgroupdefaults.provider.SharedProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** The jobs as the Unity player reaches them, through AppGroupDefaultsUnityPlugin.instance(), on either store. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostTest
{
    private static final String OWN = "com.elsarix.extension.appgroupdefaults.shared";
    private static final String OTHER = "com.example.other.appgroupdefaults";

    private Activity activity;
    private AppGroupDefaultsUnityPlugin plugin;

    /** The host's event loop takes a turn. */
    static void idle()
    {
        // Runs the tasks queued on the main looper now, so work the plugin posted finishes before
        // the asserts; the AIR tests reuse it.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    @Before
    public void start()
    {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity( Activity.class ).setup().get();
        UnityPlayer.currentActivity = activity;
        plugin = AppGroupDefaultsUnityPlugin.instance();
    }

    /** Calls the provider of the given authority as another app of the group does. */
    private Bundle call( String authority, String method, String key, Bundle extras )
    {
        // Goes straight to a provider by its authority, bypassing the plugin, as a second app of
        // the group would.
        return activity.getContentResolver().call( Uri.parse( "content://" + authority ), method, key, extras );
    }

    private String held( String authority, String key )
    {
        // Reads what a single provider holds; null means that provider has no value for the key.
        return call( authority, SharedProvider.GET, key, null ).getString( SharedProvider.VALUE );
    }

    @Test
    public void isSupportedWithTheAppsProvider()
    {
        assertTrue( AppGroupDefaultsUnityPlugin.isSupported() );
    }

    @Test
    public void versionAndImplementation()
    {
        assertEquals( "2.1", plugin.version() );
        assertEquals( "Android", plugin.implementation() );
    }

    @Test
    public void setupSendsInitialisedToTheGame() throws Exception
    {
        assertTrue( plugin.setup( "salt", "group", "contentprovider" ) );
        idle();
        String[] message = UnityPlayer.messages.get( 0 );
        assertEquals( "AppGroupDefaults", message[0] );
        assertEquals( "Dispatch", message[1] );
        // The third part of the message is JSON whose code field names the event.
        assertEquals( "appgroupdefaults:initialised", new JSONObject( message[2] ).getString( "code" ) );
        assertFalse( plugin.setup( null, "group", "cloud" ) );
    }

    @Test
    public void contentProviderValuesReachASecondAppOfTheGroup()
    {
        // Registers a second package whose only provider is SharedProvider under the OTHER
        // authority, so SharedProviderFinder lists it.
        ProviderInfo provider = new ProviderInfo();
        provider.name = SharedProvider.class.getName();
        provider.packageName = "com.example.other";
        provider.authority = OTHER;
        PackageInfo other = new PackageInfo();
        other.packageName = provider.packageName;
        other.providers = new ProviderInfo[] { provider };
        shadowOf( activity.getPackageManager() ).installPackage( other );

        plugin.setup( null, "group", "contentprovider" );
        idle();
        plugin.setValue( "colour", "blue" );
        idle();
        // The value reached the other app's provider because commit sends each change to every
        // provider found.
        assertEquals( "blue", held( OTHER, "colour" ) );

        // a value that only the other app holds is read here too
        Bundle extras = new Bundle();
        extras.putString( SharedProvider.VALUE, "red" );
        call( OTHER, SharedProvider.PUT, "shade", extras );
        assertEquals( "red", plugin.getValue( "shade" ) );
        // Finding a value in another provider does not copy it into this app's own provider.
        assertNull( held( OWN, "shade" ) );

        plugin.remove( "colour" );
        idle();
        // The removal goes to every provider, so the other app loses the key too.
        assertNull( held( OTHER, "colour" ) );
        assertNull( plugin.getValue( "colour" ) );
    }

    @Test
    public void contentProviderKeepsSaltedValuesEncrypted()
    {
        plugin.setup( "salt", "group", "contentprovider" );
        idle();
        assertTrue( plugin.setValue( "colour", "blue" ) );
        idle();
        // The provider holds only the encrypted form, yet the plugin decrypts it back to "blue".
        assertNotEquals( "blue", held( OWN, "colour" ) );
        assertEquals( "blue", plugin.getValue( "colour" ) );
    }

    @Test
    public void fileStoreNeedsMountedStorage()
    {
        // External storage is not mounted at first here, so the file store reports no support
        // until the state is set.
        assertFalse( AppGroupDefaultsController.isSupported( "file", activity ) );
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        assertTrue( AppGroupDefaultsController.isSupported( "file", activity ) );
    }

    @Test
    public void fileStoreIsSharedByTheGroupAndEncrypted() throws Exception
    {
        ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
        assertTrue( plugin.setup( "salt", "group", "file" ) );
        idle();
        // Setup sends exactly one message to the game.
        assertEquals( 1, UnityPlayer.messages.size() );
        plugin.setValue( "colour", "blue" );
        plugin.setValue( "size", "10" );

        File file = new File( new File( Environment.getExternalStorageDirectory(), "group" ), "appgroupdefaults.properties" );
        // With a salt, the file holds only encrypted, Base64-encoded values, so the plain word
        // never appears in it.
        assertFalse( new String( Files.readAllBytes( file.toPath() ), "UTF-8" ).contains( "blue" ) );

        // another app that sets up the same group
        AppGroupDefaultsUnityPlugin other = new AppGroupDefaultsUnityPlugin();
        // A second plugin made with new rather than instance() stands for another app using the
        // same group folder and salt; it reads without any idle because the file store writes
        // during each call.
        other.setup( "salt", "group", "file" );
        assertEquals( "blue", other.getValue( "colour" ) );
        // Compared as sets because the file store gives no fixed key order.
        assertEquals( new HashSet<String>( Arrays.asList( "colour", "size" ) ), new HashSet<String>( Arrays.asList( other.getKeys().split( "," ) ) ) );

        other.remove( "colour" );
        // A change made by one instance is seen by the other at once, since every call rereads the
        // file.
        assertNull( plugin.getValue( "colour" ) );
        assertEquals( "size", plugin.getKeys() );
        other.removeAll();
        // After removeAll the file holds no properties, so getKeys gives an empty string.
        assertEquals( "", plugin.getKeys() );
    }
}
