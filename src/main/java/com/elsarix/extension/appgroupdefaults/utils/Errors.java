/*
 * Reports caught exceptions by printing their stack trace, nothing more.
 */
package com.elsarix.extension.appgroupdefaults.utils;

public class Errors
{
    public static void handleException( Exception e )
    {
        e.printStackTrace();
    }
}
