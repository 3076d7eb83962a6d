/*
 * Asks the controller whether storage can be used, passing the application context of the host's
 * activity; any exception, such as a missing activity, is printed and answered with false rather
 * than null.
 */
package com.elsarix.extension.appgroupdefaults.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.appgroupdefaults.controller.AppGroupDefaultsController;
import com.elsarix.extension.appgroupdefaults.utils.Errors;

public class IsSupportedFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            return FREObject.newObject( AppGroupDefaultsController.isSupported( context.getActivity().getApplicationContext() ) );
        }
        catch (Exception e) { Errors.handleException( e ); }
        return FREObject.newObject( false );
    }
}
