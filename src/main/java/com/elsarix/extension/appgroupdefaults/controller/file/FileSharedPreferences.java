/*
 * Keeps string values in a properties file inside a folder named by the group on external storage,
 * so any app that opens the same group reads the same file. Each call rereads the whole file, and
 * each change rewrites it whole, so nothing is cached in memory between calls. When a non-empty
 * salt is given, the constructor derives a key from it; values are then encrypted and
 * Base64-encoded before storing, and decoded and decrypted on read, while keys stay plain.
 * Construction ends by dispatching the initialised event to the host.
 */
package com.elsarix.extension.appgroupdefaults.controller.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.EncryptUtil;
import com.elsarix.extension.appgroupdefaults.controller.ISharedPreferences;
import com.elsarix.extension.appgroupdefaults.events.AppGroupDefaultsEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.crypto.SecretKey;

/** The values of a group in one file, in a folder named after the group on the shared external storage. */
public class FileSharedPreferences implements ISharedPreferences
{
    private static final String FILE_NAME = "appgroupdefaults.properties";
    private File _file;
    private SecretKey _secret = null;


    public FileSharedPreferences( IExtensionContext extContext, String salt, String defaultGroup )
    {
        // For group "group" the path is the external storage directory, then
        // group/appgroupdefaults.properties; the folder is created only when a write happens.
        _file = new File( new File( Environment.getExternalStorageDirectory(), defaultGroup ), FILE_NAME );

        if (!TextUtils.isEmpty( salt ))
        {
            try
            {
                // If key derivation throws, _secret stays null and every later value is stored and
                // read as plain text.
                _secret = EncryptUtil.generateKey( salt );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        extContext.dispatchEvent( "appgroupdefaults:initialised", AppGroupDefaultsEvent.formatForEvent() );
    }


    /**
     * Answers only from the external storage state; the context argument is not consulted.
     */
    public static boolean isSupported( Context context )
    {
        return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
    }


    private Properties read()
    {
        Properties properties = new Properties();
        // A missing file gives empty properties, so reads before the first write see no keys; load
        // errors are only printed.
        if (_file.exists())
        {
            try (FileInputStream in = new FileInputStream( _file ))
            {
                properties.load( in );
            }
            catch (IOException e) { e.printStackTrace(); }
        }
        return properties;
    }


    private boolean write( Properties properties )
    {
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws and write returns false.
        _file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream( _file ))
        {
            // Replaces the file's contents with exactly the set passed in, which is why every
            // caller reads, changes, then writes.
            properties.store( out, null );
            return true;
        }
        catch (IOException e) { e.printStackTrace(); }
        return false;
    }


    @Override
    public void dispose()
    {
    }


    @Override
    public ArrayList<String> getKeys()
    {
        return new ArrayList<String>( read().stringPropertyNames() );
    }


    @Override
    public String getValue( String key )
    {
        String value = read().getProperty( key );
        // Only a stored value is decrypted; if decoding or decryption throws, the raw stored text
        // is returned unchanged.
        if (value != null && _secret != null)
        {
            try
            {
                value = EncryptUtil.decrypt( Base64.decode( value, Base64.DEFAULT ), _secret );
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return value;
    }


    @Override
    public boolean setValue( String key, String value )
    {
        if (_secret != null)
        {
            try
            {
                // If encryption throws, the plain value is stored instead.
                value = Base64.encodeToString( EncryptUtil.encrypt( value, _secret ), Base64.DEFAULT );
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        // Merging into the current contents keeps every other key, including keys written by other
        // apps of the group.
        Properties properties = read();
        properties.setProperty( key, value );
        return write( properties );
    }


    @Override
    public void remove( String key )
    {
        Properties properties = read();
        properties.remove( key );
        write( properties );
    }


    @Override
    public void removeAll()
    {
        // Writes an empty set rather than deleting, so the folder and an empty file remain
        // afterward.
        write( new Properties() );
    }
}
