/*
 * Carries only the area's name, read through its single getter.
 */
package com.evlarex.doooly.bean.areainfo;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Area (city) entry.
 */
public class AreaInfoBeanVo extends RHBaseVo {

    private String name;

    public String getName() {
        return name;
    }
}
