/*
 * Stores string values in preferences shared through a content provider, encrypting each value
 * with an AES key derived from the salt when one is given, and keeps the list of stored keys as
 * one comma-joined string under a reserved entry. The constructor queues, on a Handler of the
 * creating thread, first the key derivation and then the opening of the store, which records
 * whether any shared provider exists and dispatches an initialised event; until that runs every
 * operation acts as unsupported. Writes and removals are queued on the same handler and run later
 * in posting order, while reads go straight to the store, so a read right after a write may not
 * yet see it.
 */
package com.elsarix.extension.appgroupdefaults.controller.contentprovider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.EncryptUtil;
import com.elsarix.extension.appgroupdefaults.controller.ISharedPreferences;
import com.elsarix.extension.appgroupdefaults.events.AppGroupDefaultsEvent;
import com.elsarix.extension.appgroupdefaults.provider.SharedProviderFinder;
import com.elsarix.extension.appgroupdefaults.provider.SharedSharedPreferences;
import com.elsarix.extension.appgroupdefaults.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.SecretKey;

public class ContentProviderSharedPreferences implements ISharedPreferences
{
    static public final String TYPE = "contentprovider";
    static public final String TAG = "ContentProviderSharedPreferences";
    /**
     * Reserved entry holding the comma-joined key list; setValue never records this name in the
     * list itself.
     */
    private static final String KEYS = "__com_elsarix_appgroupdefaults_keys";
    private IExtensionContext _extContext;
    private String _salt;
    private Handler _handler;
    /**
     * Set only by the queued initialisation; while false, reads give empty or null results and
     * setValue returns false.
     */
    private boolean _isSupported = false;
    /**
     * Stays null when the salt is empty or derivation failed, and then values are stored and read
     * as plain text.
     */
    private SecretKey _secret = null;


    /**
     * Null until the queued initialisation opens it, and null again if opening failed.
     */
    private SharedSharedPreferences _preferences;

    /** Keys which are pending write to the preferences */
    private ArrayList<String> _processingKeys = null;


    public ContentProviderSharedPreferences(IExtensionContext extContext, String salt )
    {
        _salt = salt;
        // A no-argument Handler binds to the current thread's Looper, so this constructor must run
        // on a thread that has one.
        _handler = new Handler();

        _extContext = extContext;

        if (!TextUtils.isEmpty(_salt))
        {
            // Posted before the store-opening runnable, so on the same handler the key exists
            // before _isSupported turns true and no write can be queued before encryption is
            // ready.
            _handler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        _secret = EncryptUtil.generateKey( _salt );
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } );
        }
        else
        {
            Logger.d( TAG, "no salt provided" );
        }

        _handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    _preferences = new SharedSharedPreferences( _extContext.getActivity().getApplicationContext() );
                }
                catch (Exception e)
                {
                    _preferences = null;
                    e.printStackTrace();
                }

                // Support is decided by whether a provider is found, independently of whether
                // opening the store above succeeded.
                _isSupported = isSupported( _extContext.getActivity().getApplicationContext() );
                // Dispatched only after support is decided, so listeners that react to it find
                // reads and writes enabled.
                _extContext.dispatchEvent( "appgroupdefaults:initialised", AppGroupDefaultsEvent.formatForEvent() );
            }
        } );

    }


    /**
     * Stored values are Base64 text of the ciphertext; if decoding or decryption fails, the stored
     * string is returned as-is, so an entry written without a key still reads back.
     */
    private String decrypt( String value )
    {
        if (value == null) return null;
        if (_secret != null)
        {
            try
            {
                byte[] valueBytes = Base64.decode( value, Base64.DEFAULT );
                value = EncryptUtil.decrypt( valueBytes, _secret );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * If encryption fails the plain value is returned and stored; a 5-byte value encrypts to 16
     * bytes, which Base64.DEFAULT turns into 24 characters plus a trailing newline.
     */
    private String encrypt( String value )
    {
        if (_secret != null)
        {
            try
            {
                byte[] valueBytes = EncryptUtil.encrypt( value, _secret );
                value = Base64.encodeToString( valueBytes, Base64.DEFAULT );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }


    public static boolean isSupported( Context context )
    {
        try
        {
            // True when at least one shared provider is found; any exception counts as
            // unsupported.
            return (SharedProviderFinder.get( context ).findProviders().size() > 0);
        }
        catch (Exception e) { e.printStackTrace(); }
        return false;
    }


    /**
     * Does nothing; runnables already posted to the handler still run afterwards.
     */
    @Override
    public void dispose()
    {
    }


    @Override
    public ArrayList<String> getKeys()
    {
        if( _isSupported )
        {
            try
            {
                // Reads the stored list, not _processingKeys, so keys whose list write is still
                // queued are missing here; "a,b" gives [a, b], and an absent or empty entry gives
                // an empty list.
                String k = _preferences.getString( KEYS, null );
                if( !TextUtils.isEmpty( k ) )
                {
                    return new ArrayList<String>( Arrays.asList(k.split( "," )) );
                }
            }
            catch (Exception e) { e.printStackTrace(); }
        }
        return new ArrayList<String>();
    }


    @Override
    public String getValue( String key )
    {
        Logger.d( TAG, "getValue( %s )", key );

        String value = null;

        if( _isSupported )
        {
            try {
                // getString with a null default gives null for an absent key, and decrypt passes
                // that null through.
                value = decrypt( _preferences.getString( key, null ) );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }


    @Override
    public void remove( final String key )
    {
        Logger.d( TAG, "remove( %s )", key );

        if (_isSupported)
        {
            try
            {
                // Only the value removal is queued; the key list below is updated immediately from
                // the stored list and written by a second queued task.
                _handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {
                            _preferences.edit().remove( key ).commit();
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } );

                ArrayList<String> keys = getKeys();
                keys.remove( key );
                // Without this, a list still pending from an earlier setValue would be merged back
                // in writeKeys and the removed key would reappear.
                if (_processingKeys != null) _processingKeys.remove( key );
                writeKeys( keys );

            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }


    @Override
    public void removeAll()
    {
        Logger.d( TAG, "removeAll()" );

        if (_isSupported)
        {
            _handler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // clear() removes every entry, including the reserved key list, so getKeys
                        // afterwards returns an empty list.
                        _preferences.edit().clear().commit();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public boolean setValue( final String key, final String value )
    {
        // The measured time covers only the synchronous part and the posting, not the queued
        // commit.
        long t = System.currentTimeMillis();

        Logger.d( TAG, "setValue( %s, %s )", key, value );

        if( _isSupported )
        {
            try
            {
                // Writing under the reserved name skips list tracking; a key already listed leaves
                // the list unchanged.
                if (!KEYS.equals(key))
                {
                    ArrayList<String> keys = getKeys();
                    if (!keys.contains(key))
                    {
                        keys.add(key);
                        writeKeys(keys);
                    }
                }

                // Posted after the list write, so the key list is committed before its value;
                // returning true means the write was queued, not committed.
                _handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try {
                            _preferences.edit().putString( key, encrypt( value ) ).commit();
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } );

                t = System.currentTimeMillis() - t;
                Logger.d( TAG, "setValue: %d", t );

                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * Merges into the pending list so that several calls before the handler runs accumulate keys
     * instead of overwriting each other: with an empty stored list, setValue("a") makes pending
     * [a] and posts task one, then setValue("b") still reads [] and merges to [a, b] and posts
     * task two; task one writes "a,b" and clears pending, and task two finds null and writes
     * nothing.
     */
    private void writeKeys( ArrayList<String> keys )
    {
        if (_processingKeys == null)
        {
            // The caller's own list object becomes the pending list.
            _processingKeys = keys;
        }
        else
        {
            for (String k : keys)
            {
                if (!_processingKeys.contains( k ))
                {
                    _processingKeys.add( k );
                }
            }
        }

        _handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (_processingKeys != null)
                    {
                        String allKeys = TextUtils.join( ",", _processingKeys );
                        Logger.d( TAG, "writeKeys(): %s", allKeys );
                        _preferences.edit().putString( KEYS, allKeys ).commit();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Cleared after each run so the next call starts from the stored list, and later
                // tasks of the same batch skip their write.
                _processingKeys = null;
            }
        } );
    }

}
