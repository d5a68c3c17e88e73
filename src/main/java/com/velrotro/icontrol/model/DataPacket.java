/*
 * Serializable type with no fields of its own beyond a fixed serialVersionUID.
 */
package com.velrotro.icontrol.model;

import java.io.Serializable;

public class DataPacket implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;
	
}
