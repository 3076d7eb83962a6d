/*
 * Acts as the AIR native-extension context: it gives the runtime a table of named function
 * handlers, forwards events to the AIR side as asynchronous status events, and lazily builds one
 * preferences controller bound to itself. Construction registers it with the process-wide activity
 * wrapper for activity-result and state-change callbacks, and dispose unregisters it; the callback
 * bodies are empty.
 */
package com.elsarix.extension.appgroupdefaults;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.appgroupdefaults.controller.AppGroupDefaultsController;
import com.elsarix.extension.appgroupdefaults.functions.GetKeysFunction;
import com.elsarix.extension.appgroupdefaults.functions.GetValueFunction;
import com.elsarix.extension.appgroupdefaults.functions.ImplementationFunction;
import com.elsarix.extension.appgroupdefaults.functions.IsSupportedFunction;
import com.elsarix.extension.appgroupdefaults.functions.RemoveAllFunction;
import com.elsarix.extension.appgroupdefaults.functions.RemoveFunction;
import com.elsarix.extension.appgroupdefaults.functions.SetValueFunction;
import com.elsarix.extension.appgroupdefaults.functions.SetupFunction;
import com.elsarix.extension.appgroupdefaults.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class AppGroupDefaultsContext
        extends FREContext
        implements IExtensionContext, ActivityResultCallback, StateChangeCallback
{

    public static final String TAG = "AppGroupDefaultsContext";
    public boolean v = true;
    private AppGroupDefaultsController _controller = null;
    private AndroidActivityWrapper _aaw;


    public AppGroupDefaultsContext()
    {
        // Registration happens at construction, so every context created must reach dispose or it
        // stays attached to the wrapper.
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener(this);
        _aaw.addActivityStateChangeListner(this);
    }

    /**
     * Builds the controller on the first call and returns that same instance afterwards; passing
     * this context lets the controller's storage send events back through dispatchEvent.
     */
    public AppGroupDefaultsController controller() {
        if (_controller == null) {
            _controller = new AppGroupDefaultsController(this);
        }
        return _controller;
    }

    @Override
    public void dispatchEvent(String code, String data) {
        try {
            // Exceptions from the runtime dispatch are printed and swallowed, so a failed event
            // never propagates into the storage code that raised it.
            dispatchStatusEventAsync(code, data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        // The null check makes dispose idempotent: a second call finds the wrapper reference
        // cleared and does nothing.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener(this);
            _aaw.removeActivityStateChangeListner(this);
            _aaw = null;
        }
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A fresh map with fresh handler instances is built on each call; the keys are the names
        // the AIR side uses to invoke each function.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("isSupported", new IsSupportedFunction());
        functionMap.put("version", new VersionFunction());
        functionMap.put("implementation", new ImplementationFunction());
        functionMap.put("setup", new SetupFunction());
        functionMap.put("getKeys", new GetKeysFunction());
        functionMap.put("setValue", new SetValueFunction());
        functionMap.put("getValue", new GetValueFunction());
        functionMap.put("remove", new RemoveFunction());
        functionMap.put("removeAll", new RemoveAllFunction());

        return functionMap;
    }


    /*************************************************************************************************
     * Activity listener functions
     *************************************************************************************************/

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {}

    /**
     * Empty, but required because the constructor registers this object for these callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    @Override
    public void onConfigurationChanged(Configuration configuration) {}
}
