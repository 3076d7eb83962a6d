/*
 * Mirrors a SharedPreferences-like API across every installed SharedProvider that
 * SharedProviderFinder lists, reaching each through ContentResolver.call on its authority. Reads
 * walk the providers in the order the package manager lists them and return the first non-null
 * value, so a key held only by another app is still found. Edits are queued in an Editor and sent
 * to every provider on commit.
 */
package com.elsarix.extension.appgroupdefaults.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The group's values as the shared providers hold them: read from the first that has a key, changed in every one. */
public class SharedSharedPreferences
{
    private final Context _context;

    public SharedSharedPreferences( Context context )
    {
        _context = context;
    }

    private Bundle call( ProviderInfo provider, String method, String key, Bundle extras )
    {
        return _context.getContentResolver().call( Uri.parse( "content://" + provider.authority ), method, key, extras );
    }

    public String getString( String key, String defValue )
    {
        for (ProviderInfo provider : SharedProviderFinder.get( _context ).findProviders())
        {
            String value = call( provider, SharedProvider.GET, key, null ).getString( SharedProvider.VALUE );
            // The first provider holding the key wins, so when two apps hold different values,
            // provider order decides which one is seen.
            if (value != null) return value;
        }
        return defValue;
    }

    public Editor edit()
    {
        return new Editor();
    }

    public class Editor
    {
        /** The changes to send, in order, each as { method, key, value }. */
        private final List<String[]> _changes = new ArrayList<String[]>();

        public Editor putString( String key, String value )
        {
            _changes.add( new String[] { SharedProvider.PUT, key, value } );
            return this;
        }

        public Editor remove( String key )
        {
            _changes.add( new String[] { SharedProvider.REMOVE, key, null } );
            return this;
        }

        public Editor clear()
        {
            _changes.add( new String[] { SharedProvider.CLEAR, null, null } );
            return this;
        }

        public boolean commit()
        {
            for (ProviderInfo provider : SharedProviderFinder.get( _context ).findProviders())
            {
                for (String[] change : _changes)
                {
                    Bundle extras = new Bundle();
                    extras.putString( SharedProvider.VALUE, change[2] );
                    // Each provider receives the whole change list in order, so a clear followed
                    // by a put of "a" leaves that provider holding only "a".
                    call( provider, change[0], change[1], extras );
                }
            }
            // Returns true after sending, without looking at any provider's reply.
            return true;
        }
    }
}
