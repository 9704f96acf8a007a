package com.evlarex.doooly.ui.mywrite.paymentcode;

import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 说    明：本地保存的离线付款码（JSON 字符串数组），每个码展示后即删除
 */
public class PayCodeData {

    /** Preference key of the stored code list. */
    private static final String PAY_CODE_KEY = "PAY_CODE_LIST";

    private static PayCodeData instance;

    private PayCodeData() {
    }

    public static synchronized PayCodeData getInstance() {
        if (instance == null) {
            instance = new PayCodeData();
        }
        return instance;
    }

    private List<String> getCodeList() {
        String json = SharedPreferenceUtil.getInfoFromShared(PAY_CODE_KEY);
        List<String> list = null;
        if (!StringUtlis.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    private void saveCodeList(List<String> list) {
        if (list.isEmpty()) {
            SharedPreferenceUtil.removeData(PAY_CODE_KEY);
        } else {
            SharedPreferenceUtil.setInfoToShared(PAY_CODE_KEY, new Gson().toJson(list));
        }
    }

    /**
     * The next stored code to show, or "" when none is left.
     */
    public String getShowDimenCode() {
        for (String code : getCodeList()) {
            if (!StringUtlis.isEmpty(code)) {
                return code;
            }
        }
        return "";
    }

    /**
     * Removes a shown code. The screen passes the code as displayed, with spaces between digit
     * groups, so spaces are ignored when matching.
     */
    public void removeShowCode(String code) {
        if (StringUtlis.isEmpty(code)) {
            return;
        }
        String plain = code.replace(" ", "");
        List<String> list = getCodeList();
        List<String> left = new ArrayList<>();
        boolean removed = false;
        for (String item : list) {
            if (!removed && item != null && item.replace(" ", "").equals(plain)) {
                removed = true;
            } else {
                left.add(item);
            }
        }
        if (removed) {
            saveCodeList(left);
        }
    }

    public boolean isHaveData() {
        return !StringUtlis.isEmpty(getShowDimenCode());
    }

    public void clearPayCode() {
        SharedPreferenceUtil.removeData(PAY_CODE_KEY);
    }
}
