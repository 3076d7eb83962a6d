/*
 * A string key-value store: list keys, read, write with a success flag, remove one or all,
 * release.
 */
package com.elsarix.extension.appgroupdefaults.controller;

import java.util.ArrayList;

public interface ISharedPreferences
{
    void dispose();

    ArrayList<String> getKeys();

    String getValue( String key );

    boolean setValue( String key, String value );

    void remove( String key );

    void removeAll();
}
