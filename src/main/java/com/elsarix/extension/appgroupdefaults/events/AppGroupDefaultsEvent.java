/*
 * Supplies the data part of dispatched events, here an empty string.
 */
package com.elsarix.extension.appgroupdefaults.events;

public class AppGroupDefaultsEvent
{
    public static String formatForEvent()
    {
        return "";
    }
}
