/*
 * Bean carrying a list of HomeFloorInfo floors, plus a flag and a second list for type-seven
 * floors. The setters are independent of each other, so whoever fills the bean must keep the flag
 * and the second list consistent.
 */
package com.evlarex.doooly.bean.tab.home;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

public class HomeFloors extends RHBaseVo {
    private List<HomeFloorInfo> floors;
    /**
     * False until set.
     */
    private boolean containTypeSeven;
    private List<HomeFloorInfo> sevenFloors;

    public List<HomeFloorInfo> getFloors() {
        return floors;
    }

    public void setFloors(List<HomeFloorInfo> floors) {
        this.floors = floors;
    }

    public boolean isContainTypeSeven() {
        return containTypeSeven;
    }

    public void setContainTypeSeven(boolean containTypeSeven) {
        this.containTypeSeven = containTypeSeven;
    }

    public List<HomeFloorInfo> getSevenFloors() {
        return sevenFloors;
    }

    public void setSevenFloors(List<HomeFloorInfo> sevenFloors) {
        this.sevenFloors = sevenFloors;
    }
}
