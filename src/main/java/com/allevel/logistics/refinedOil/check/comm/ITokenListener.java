/*
 * Declares one callback, refreshRequest, which takes no arguments and returns nothing.
 */
package com.allevel.logistics.refinedOil.check.comm;

public interface ITokenListener {

    public void refreshRequest();
}
