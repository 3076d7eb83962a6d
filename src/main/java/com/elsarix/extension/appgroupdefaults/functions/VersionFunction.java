/*
 * Returns the fixed version string "2.1" to the host; the tests check for this exact value.
 */
package com.elsarix.extension.appgroupdefaults.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class VersionFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        return FREObject.newObject( "2.1" );
    }
}
