// Stand-in for the Adobe AIR runtime's native function type, which does not run here.
package com.adobe.fre;

public interface FREFunction
{
    FREObject call( FREContext context, FREObject[] args );
}
