/*
 * Scans the provider list of every installed package and keeps the entries whose class name is
 * SharedProvider's, matching by that name alone. get makes a new finder per lookup and nothing is
 * cached, so a package installed since the last call is found at once.
 */
package com.elsarix.extension.appgroupdefaults.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedProviderFinder
{
    private final Context _context;

    private SharedProviderFinder( Context context )
    {
        _context = context;
    }

    public static SharedProviderFinder get( Context context )
    {
        return new SharedProviderFinder( context );
    }

    /** The shared providers installed on the device, this app's own included. */
    public List<ProviderInfo> findProviders()
    {
        List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
        for (PackageInfo info : _context.getPackageManager().getInstalledPackages( PackageManager.GET_PROVIDERS ))
        {
            // Packages that declare no providers have a null array rather than an empty one.
            if (info.providers == null) continue;
            for (ProviderInfo provider : info.providers)
            {
                if (SharedProvider.class.getName().equals( provider.name ))
                {
                    providers.add( provider );
                }
            }
        }
        return providers;
    }
}
