/*
 * Returns the group's keys to the host as one comma-joined string, so keys a and b give "a,b" and
 * no keys give an empty string; any exception is printed and answered with null.
 */
package com.elsarix.extension.appgroupdefaults.functions;

import android.text.TextUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.appgroupdefaults.AppGroupDefaultsContext;
import com.elsarix.extension.appgroupdefaults.utils.Errors;

public class GetKeysFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        try
        {
            return FREObject.newObject( TextUtils.join( ",", ((AppGroupDefaultsContext) context).controller().getKeys() ) );
        }
        catch (Exception e) { Errors.handleException( e ); }
        return null;
    }
}
