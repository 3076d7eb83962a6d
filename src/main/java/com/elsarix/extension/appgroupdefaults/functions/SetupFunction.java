/*
 * Passes three string arguments to the controller's setup and returns its boolean; the tests pass
 * a salt, a group and a store kind such as "contentprovider" or "file". Exceptions are printed and
 * answered with false.
 */
package com.elsarix.extension.appgroupdefaults.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.appgroupdefaults.AppGroupDefaultsContext;
import com.elsarix.extension.appgroupdefaults.utils.Errors;

public class SetupFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            return FREObject.newObject( ((AppGroupDefaultsContext) context).controller().setup( args[0].getAsString(), args[1].getAsString(), args[2].getAsString() ) );
        }
        catch (Exception e) { Errors.handleException( e ); }
        return FREObject.newObject( false );
    }
}
