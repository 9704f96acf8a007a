package com.evlarex.doooly.ui.mywrite.city;

import com.evlarex.doooly.bean.areainfo.AreaInfoBeanVo;
import com.evlarex.doooly.bean.areainfo.AreaInfoDataBaseVo;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 说    明：用户服务城市及城市列表的本地保存
 */
public class CitySharePencesUtils {

    /**
     * The default city. JurisdictionUtils saves it as the user's city when the user declines
     * location ("使用默认城市"); the tabs show it and send it to the server like any saved city,
     * and StringUtlis.isSaveCityEmpt counts it as no city chosen yet.
     */
    public static String CITY_SAVE_NAME = "全国";

    /** Preference key of the user's city. */
    private static final String USER_CITY_NAME = "USER_CITY_NAME";

    /** Preference key of the raw getAreaInfo JSON. */
    private static final String CITY_LIST_NAME = "CITY_LIST_NAME";

    /**
     * This is a lazy singleton that keeps no state; all data lives in the shared preferences.
     */
    private static CitySharePencesUtils instance;

    private CitySharePencesUtils() {
    }

    public static synchronized CitySharePencesUtils getInstance() {
        if (instance == null) {
            instance = new CitySharePencesUtils();
        }
        return instance;
    }

    /**
     * The saved city, or "" when none is saved (callers call replace on it without a null check).
     */
    public String getShareUserCity() {
        String city = SharedPreferenceUtil.getInfoFromShared(USER_CITY_NAME);
        return city == null ? "" : city;
    }

    public void shareUserCity(String city) {
        SharedPreferenceUtil.setInfoToShared(USER_CITY_NAME, city);
    }

    /**
     * The cached city list, or null when nothing (or nothing parseable) is cached.
     */
    public AreaInfoDataBaseVo getShareCityList() {
        String json = SharedPreferenceUtil.getInfoFromShared(CITY_LIST_NAME);
        // A null or empty value returns null without parsing.
        if (StringUtlis.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AreaInfoDataBaseVo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the raw getAreaInfo data JSON.
     */
    public void shareCityList(String json) {
        // The text is stored unchecked; it is only parsed on read, in getShareCityList.
        SharedPreferenceUtil.setInfoToShared(CITY_LIST_NAME, json);
    }

    /**
     * The cities to show in the grid: null entries and entries without a name are left out.
     */
    public List<AreaInfoBeanVo> sqlitNetCityList(List<AreaInfoBeanVo> cityList) {
        // The result is always a new list, never null, even for null input. Kept entries stay in
        // their input order.
        List<AreaInfoBeanVo> result = new ArrayList<>();
        if (cityList == null) {
            return result;
        }
        for (AreaInfoBeanVo city : cityList) {
            if (city != null && !StringUtlis.isEmpty(city.getName())) {
                result.add(city);
            }
        }
        return result;
    }
}
