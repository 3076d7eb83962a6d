// Stand-in for the Adobe AIR runtime's extension type, the class that the runtime loads.
package com.adobe.fre;

public interface FREExtension
{
    void initialize();

    FREContext createContext( String type );

    void dispose();
}
