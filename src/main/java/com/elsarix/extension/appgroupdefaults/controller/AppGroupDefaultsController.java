/*
 * Chooses one storage backend, file-based or content-provider based, from a type string given to
 * setup, and routes every key-value operation to it. Before a successful setup each operation
 * degrades: getKeys gives an empty list, getValue null, setValue false, and removals do nothing.
 * The static checks report whether either backend can work on the running device without needing
 * an instance.
 */
package com.elsarix.extension.appgroupdefaults.controller;

import android.content.Context;
import android.os.Build;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.contentprovider.ContentProviderSharedPreferences;
import com.elsarix.extension.appgroupdefaults.controller.file.FileSharedPreferences;
import com.elsarix.extension.appgroupdefaults.utils.Logger;

import java.util.ArrayList;

public class AppGroupDefaultsController
{

    private static final String TAG = "AppGroupDefaultsController";
    private IExtensionContext _extContext;
    /**
     * Null until setup succeeds; each later successful setup replaces it, and dispose releases it.
     */
    private ISharedPreferences _preferences = null;


    public AppGroupDefaultsController( IExtensionContext extContext )
    {
        _extContext = extContext;
        _preferences = null;
    }




    /*****************************************************************************************************
     * 	Static interface
     *****************************************************************************************************/

    public static boolean isSupported( Context context)
    {
        // The file check runs first and short-circuits, so the content-provider check only runs
        // when file storage is unavailable.
        return isSupported("file", context)
                || isSupported(ContentProviderSharedPreferences.TYPE, context )
                ;
    }


    public static boolean isSupported( String type, Context context)
    {
        // Both backends need API 14 or later; below that, or for any type other than "file" or
        // "contentprovider", the result is false.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            if ("file".equals( type ))
            {
                return FileSharedPreferences.isSupported( context );
            }
            else if (ContentProviderSharedPreferences.TYPE.equals( type ))
            {
                return ContentProviderSharedPreferences.isSupported( context );
            }
        }
        return false;
    }


    public void dispose()
    {
        if (_preferences != null)
        {
            _preferences.dispose();
            _preferences = null;
        }
        // After dispose both references are null, so every operation behaves as it did before
        // setup.
        _extContext = null;
    }


    public boolean setup( String salt, String defaultGroup, String type )
    {
        Logger.d( TAG, "setup( %s, %s )", defaultGroup, type );

        // Type strings match exactly, so "File" selects nothing; both backends receive the salt,
        // but only the file backend receives defaultGroup.
        if ("file".equals(type))
        {
            _preferences = new FileSharedPreferences( _extContext, salt, defaultGroup );
            return true;
        }

        if (ContentProviderSharedPreferences.TYPE.equals(type))
        {
            _preferences = new ContentProviderSharedPreferences( _extContext, salt );
            return true;
        }

        return false;
    }


    public ArrayList<String> getKeys()
    {
        ArrayList<String> keys = new ArrayList<String>();
        if (_preferences != null)
        {
            // The backend's own list is returned when storage exists; otherwise the fresh empty
            // list made above.
            keys = _preferences.getKeys();
        }
        return keys;
    }


    public boolean setValue( String key, String value )
    {
        Logger.d( TAG, "setValue( %s, %s )", key, value );

        if (_preferences != null)
        {
            return _preferences.setValue( key, value );
        }
        return false;

    }


    public String getValue( String key )
    {
        Logger.d( TAG, "getValue( %s )", key );

        String value = null;

        if (_preferences != null)
        {
            value = _preferences.getValue( key );
        }

        return value;
    }


    public void remove( String key )
    {
        Logger.d( TAG, "remove( %s )", key );

        if (_preferences != null)
        {
            _preferences.remove( key );
        }
    }


    public void removeAll()
    {
        Logger.d( TAG, "removeAll()" );

        if (_preferences != null)
        {
            _preferences.removeAll();
        }
    }
}
