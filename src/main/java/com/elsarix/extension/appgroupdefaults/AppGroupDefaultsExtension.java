package com.elsarix.extension.appgroupdefaults;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/** The class that the AIR runtime loads: it makes the extension's context. */
public class AppGroupDefaultsExtension implements FREExtension
{
    @Override
    public void initialize() {}

    @Override
    public FREContext createContext( String type )
    {
        return new AppGroupDefaultsContext();
    }

    @Override
    public void dispose() {}
}
