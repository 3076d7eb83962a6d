package com.elsarix.extension.appgroupdefaults.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The provider that every app of a group ships: it keeps its app's copy of the group's values
 * and lets the other apps of the group read and change them through {@link #call}.
 */
public class SharedProvider extends ContentProvider
{
    public static final String GET = "get";
    public static final String PUT = "put";
    public static final String REMOVE = "remove";
    public static final String CLEAR = "clear";
    public static final String VALUE = "value";

    private SharedPreferences _preferences;

    @Override
    public void attachInfo( Context context, ProviderInfo info )
    {
        super.attachInfo( context, info );
        // named after the authority, so that two providers in one process keep their values apart
        _preferences = context.getSharedPreferences( info.authority, Context.MODE_PRIVATE );
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Bundle call( String method, String key, Bundle extras )
    {
        Bundle result = new Bundle();
        if (GET.equals( method ))
        {
            result.putString( VALUE, _preferences.getString( key, null ) );
        }
        else if (PUT.equals( method ))
        {
            _preferences.edit().putString( key, extras.getString( VALUE ) ).commit();
        }
        else if (REMOVE.equals( method ))
        {
            _preferences.edit().remove( key ).commit();
        }
        else if (CLEAR.equals( method ))
        {
            _preferences.edit().clear().commit();
        }
        return result;
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {
        return null;
    }

    @Override
    public String getType( Uri uri )
    {
        return null;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        return null;
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
        return 0;
    }

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        return 0;
    }
}
