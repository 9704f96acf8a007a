/*
 * Serializable base shared by the beans, adding nothing except a fixed serialVersionUID.
 */
package com.evlarex.doooly.bean;

import java.io.Serializable;

public class RHBaseVo implements Serializable {

	private static final long serialVersionUID = -2579386368620865598L;
	
}
