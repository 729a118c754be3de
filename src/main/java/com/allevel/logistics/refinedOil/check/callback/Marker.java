/*
 * Declares no methods, so implementing it only tags a class as a Marker type.
 */
package com.allevel.logistics.refinedOil.check.callback;

public interface Marker {
}
