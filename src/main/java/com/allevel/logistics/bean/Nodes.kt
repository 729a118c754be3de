/*
 * Serializable wrapper around a nullable list of TransportNodeRespVO entries.
 */
package com.allevel.logistics.bean

import java.io.Serializable

class Nodes : Serializable {
    var nodes: List<TransportNodeRespVO>? = null
}
