/*
 * Exposes the key-value storage to Unity: each operation logs, delegates to a controller bound to
 * this object, and on any exception passes it to the error handler and returns a default of false
 * or null. Events raised by the storage come back through dispatchEvent, which wraps code and data
 * in a JSON object and sends it to the Unity object named AppGroupDefaults through its Dispatch
 * method. setup must succeed before the other operations do anything; until then the controller
 * gives empty keys, null values and false from setValue.
 */
package com.elsarix.extension.appgroupdefaults;

import android.app.Activity;
import android.text.TextUtils;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.AppGroupDefaultsController;
import com.elsarix.extension.appgroupdefaults.controller.contentprovider.ContentProviderSharedPreferences;
import com.elsarix.extension.appgroupdefaults.utils.Errors;
import com.elsarix.extension.appgroupdefaults.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class AppGroupDefaultsUnityPlugin implements IExtensionContext {

    private static final String TAG = "AppGroupDefaultsUnityPlugin";

    /**
     * Shared instance created by instance(); the public constructor can still create further
     * instances, each with its own controller.
     */
    private static AppGroupDefaultsUnityPlugin _instance = null;
    private AppGroupDefaultsController _controller = null;

    public AppGroupDefaultsUnityPlugin()
    {
        controller();
    }

    private AppGroupDefaultsController controller()
    {
        if( _controller == null )
        {
            _controller = new AppGroupDefaultsController( this );
        }
        return _controller;
    }

    public static AppGroupDefaultsUnityPlugin instance()
    {
        if( _instance == null )
        {
            _instance = new AppGroupDefaultsUnityPlugin();
        }
        return _instance;
    }


    /**************************************************************************************************************
     Unity interface
     **************************************************************************************************************/

    public static boolean isSupported()
    {
        Logger.d( TAG, "isSupported()" );
        // Checks only the content-provider backend, not the file backend, using the application
        // context of Unity's current activity.
        return AppGroupDefaultsController.isSupported( ContentProviderSharedPreferences.TYPE, UnityPlayer.currentActivity.getApplicationContext() );
    }

    public String implementation()
    {
        Logger.d( TAG, "implementation()" );
        return "Android";
    }

    public String version()
    {
        Logger.d( TAG, "version()" );
        return "2.1";
    }


    @Override
    public Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }
    @Override
    public void dispatchEvent(String code, String data)
    {
        try {
            JSONObject jEvent = new JSONObject();
            // Nulls become empty strings so both fields are always present; for example code
            // "appgroupdefaults:initialised" with null data is sent as
            // {"code":"appgroupdefaults:initialised","data":""}.
            jEvent.put( "code", (code == null) ? "" : code );
            jEvent.put( "data", (data == null ) ? "" : data);
            UnityPlayer.UnitySendMessage( "AppGroupDefaults", "Dispatch", jEvent.toString() );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public boolean setup( String salt, String defaultGroup, String type )
    {
        Logger.d( TAG, "setup( %s, %s )", defaultGroup, type );
        try {
            // True only for type "file" or "contentprovider"; any other type returns false and
            // leaves any existing storage in place.
            return controller().setup(salt, defaultGroup, type);
        }
        catch( Exception e ) { Errors.handleException( e ); }
        return false;
    }

    public String getKeys()
    {
        Logger.d( TAG, "getKeys()" );
        try {
            // Keys are joined with commas: keys a and b give "a,b", and no keys give an empty
            // string; null is returned only when an exception was handled.
            String keys = TextUtils.join(",", controller().getKeys());
            Logger.d( TAG, "getKeys(): '%s'", keys );
            return keys;
        }
        catch( Exception e ) { Errors.handleException( e ); }
        return null;
    }

    public boolean setValue( String key, String value )
    {
        try {
            Logger.d( TAG, "setValue( %s, %s )", key, value );
            // False both when storage is not set up and when an exception was handled.
            return controller().setValue(key, value);
        }
        catch( Exception e ) { Errors.handleException( e ); }
        return false;
    }

    public String getValue( String key )
    {
        try {
            Logger.d( TAG, "getValue( %s )", key );
            // Null when the key is absent, when storage is not set up, or when an exception was
            // handled.
            return controller().getValue(key);
        }
        catch( Exception e ) { Errors.handleException( e ); }
        return null;
    }

    public void remove( String key )
    {
        try {
            Logger.d( TAG, "remove( %s )", key );
            controller().remove( key );
        }
        catch( Exception e ) { Errors.handleException( e ); }
    }

    public void removeAll()
    {
        try {
            Logger.d( TAG, "removeAll()" );
            controller().removeAll();
        }
        catch( Exception e ) { Errors.handleException( e ); }
    }
}
