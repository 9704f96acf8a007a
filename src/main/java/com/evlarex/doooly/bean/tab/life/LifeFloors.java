/*
 * Bean wrapping one list of LifeFloorInfo floors, which is null until setFloors is called.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class LifeFloors extends RHBaseVo{
	
	List<LifeFloorInfo> floors;

	public List<LifeFloorInfo> getFloors() {
		return floors;
	}

	public void setFloors(List<LifeFloorInfo> floors) {
		this.floors = floors;
	}
}
