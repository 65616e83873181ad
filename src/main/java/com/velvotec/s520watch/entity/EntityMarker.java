/*
 * Declares no members; any implementing type is Serializable by extension.
 */
package com.velvotec.s520watch.entity;

import java.io.Serializable;

public interface EntityMarker extends Serializable 
{

}
