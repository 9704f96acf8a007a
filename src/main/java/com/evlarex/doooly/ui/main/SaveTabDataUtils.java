/*
 * Caches the scan discount list as one Gson JSON string in shared preferences under SCAN_LISTDATA.
 * Writing skips the store when the new string equals the stored one, and an empty string stands
 * for no list; reading gives null for an empty or unparsable entry.
 */
package com.evlarex.doooly.ui.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存扫一扫扫码
 * 首页Tab 的工具类
 *
 */
public class SaveTabDataUtils {
    /**
     * Lazily created single instance; getInstance is synchronized so two threads cannot both
     * create it.
     */
    private static SaveTabDataUtils manager;
    String SCAN_LISTDATA="HOME_SCAN_LISTDATA";


    public static synchronized SaveTabDataUtils getInstance() {
        if (manager == null) {
            manager = new SaveTabDataUtils();
        }
        return manager;
    }

    /**
     * Returns true only when the two strings differ and at least one is non-empty. Example: stored
     * "" and new "" gives false; a stored list and new "" gives true, which clears it.
     */
    private boolean isSaveData(String key,String scanData) {
        String homeTabInfoStr = SharedPreferenceUtil.getInfoFromShared(key, "");
        if (!StringUtlis.isEmpty(homeTabInfoStr) && !StringUtlis.isEmpty(scanData)&&homeTabInfoStr.equals(scanData)) {
            return false;
        } else if (!StringUtlis.isEmpty(homeTabInfoStr) || !StringUtlis.isEmpty(scanData)) {
            return true;
        }
        return false;
    }

    public void saveSacnListData(List<ScanDiscountListBean> scanDiscountList) {
        String saveTabStr = "";
        // A list that is null, empty, starts with null or has a first item without an id is stored
        // as "", which clears the cache.
        if (scanDiscountList != null && scanDiscountList.size() > 0&&scanDiscountList.get(0)!=null&&!StringUtlis.isEmpty(scanDiscountList.get(0).getId())) {
            try {
                Gson gson = new Gson();
                saveTabStr = gson.toJson(scanDiscountList);
            } catch (Exception e) {
                saveTabStr = "";
            }
        }
        if (isSaveData(SCAN_LISTDATA,saveTabStr)) {
            SharedPreferenceUtil.setInfoToShared(SCAN_LISTDATA, saveTabStr);
        }
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the JSON fails to parse.
     */
    public List<ScanDiscountListBean> getSaveSacnListData() {
        String saveTabStr = SharedPreferenceUtil.getInfoFromShared(SCAN_LISTDATA, "");
        List<ScanDiscountListBean> scanDiscountList=new ArrayList<>();
        if (StringUtlis.isEmpty(saveTabStr)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            scanDiscountList=gson.fromJson(saveTabStr,new TypeToken<List<ScanDiscountListBean>>() {}.getType());
        } catch (Exception e) {
            scanDiscountList=null;
        }
        return scanDiscountList;
    }

    /**
     * After this, getSaveSacnListData returns null.
     */
    public void clearSacnListData() {
        SharedPreferenceUtil.setInfoToShared(SCAN_LISTDATA, "");
    }

}
