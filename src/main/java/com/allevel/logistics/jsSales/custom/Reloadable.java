/*
 * Declares a single callback, reload, for components that can fetch their content again.
 */
package com.allevel.logistics.jsSales.custom;

public interface Reloadable {
    void reload();
}
