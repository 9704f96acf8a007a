/*
 * Keeps offline payment codes in shared preferences as a JSON array of strings, which is read and
 * rewritten whole on each access. netPayCode chains three pay-service calls, each started from the
 * previous answer's data, and the seed list from the last call replaces the stored codes.
 * getShowDimenCode hands out the first non-empty stored code, and removeShowCode deletes it after
 * it is shown. An empty list is stored as a missing key, so a cleared list and one that was never
 * filled look the same.
 */
package com.evlarex.doooly.ui.mywrite.paymentcode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.security.AppMD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 说    明：本地保存的离线付款码（JSON 字符串数组），每个码展示后即删除
 */
public class PayCodeData {

    /** Preference key of the stored code list. */
    private static final String PAY_CODE_KEY = "PAY_CODE_LIST";

    /**
     * The instance is created lazily under the class lock.
     */
    private static PayCodeData instance;

    private PayCodeData() {
    }

    public static synchronized PayCodeData getInstance() {
        if (instance == null) {
            instance = new PayCodeData();
        }
        return instance;
    }

    /**
     * Each call parses a new mutable list. Missing or unreadable JSON gives an empty list, so
     * callers never see null.
     */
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

    /**
     * An empty list removes the key, which makes it the same state as clearPayCode.
     */
    private void saveCodeList(List<String> list) {
        if (list.isEmpty()) {
            SharedPreferenceUtil.removeData(PAY_CODE_KEY);
        } else {
            SharedPreferenceUtil.setInfoToShared(PAY_CODE_KEY, new Gson().toJson(list));
        }
    }

    /**
     * Fetches the offline codes from the pay service: a temporary access token, the short-lived
     * key, then the list of code seeds, which replaces the stored codes.
     */
    public void netPayCode() {
        NetService.getInstance().temporaryPriveKey(new PayStep() {
            @Override
            void onData(JSONObject data) {
                final String accessToken = data.getString("accessToken");
                // One timestamp is taken and reused for both later requests and their signatures,
                // so the two calls are signed consistently.
                final String timestamp = String.valueOf(System.currentTimeMillis());
                // The second call is signed with the MD5 of the access token followed by the
                // timestamp.
                NetService.getInstance().offlineCodekey(accessToken, timestamp, sign(accessToken + timestamp), new PayStep() {
                    @Override
                    void onData(JSONObject data) {
                        String privateSecret = data.getString("privateSecret");
                        // The third signature also appends the privateSecret from the second
                        // answer.
                        NetService.getInstance().offlineSendList(accessToken, timestamp, sign(accessToken + timestamp + privateSecret), new PayStep() {
                            @Override
                            void onData(JSONObject data) {
                                // When the answer has no seeds array, the stored codes are left
                                // unchanged.
                                if (data.getJSONArray("seeds") != null) {
                                    saveCodeList(data.getJSONArray("seeds").toJavaList(String.class));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * If hashing throws, "" is used and the request is still sent.
     */
    private static String sign(String text) {
        try {
            return AppMD5Util.MD5(text);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One call of the chain: its data object, when the answer has one; failures end the chain.
     */
    private abstract static class PayStep implements Observer<CommResultBeanVo> {
        abstract void onData(JSONObject data);

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(CommResultBeanVo value) {
            // An answer with empty data skips onData, so the remaining calls of the chain are
            // never made.
            if (value != null && !StringUtlis.isEmpty(value.getData())) {
                onData(JSON.parseObject(value.getData()));
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * The next stored code to show, or "" when none is left.
     */
    public String getShowDimenCode() {
        // Empty entries are skipped: for ["", "A", "B"] the result is "A".
        for (String code : getCodeList()) {
            if (!StringUtlis.isEmpty(code)) {
                return code;
            }
        }
        return "";
    }

    /**
     * Removes a shown code, so that each stored code is shown once.
     */
    public void removeShowCode(String code) {
        List<String> list = getCodeList();
        // List.remove deletes only the first equal entry. When the code is absent, nothing is
        // written.
        if (list.remove(code)) {
            saveCodeList(list);
        }
    }

    public boolean isHaveData() {
        // This is true exactly when getShowDimenCode has a code to return.
        return !StringUtlis.isEmpty(getShowDimenCode());
    }

    public void clearPayCode() {
        // Clearing removes the key, just as saving an empty list does.
        SharedPreferenceUtil.removeData(PAY_CODE_KEY);
    }
}
