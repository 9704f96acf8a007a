/*
 * Tracks, per user, which ad dialogs were received and which were already shown. The record is
 * stored as one JSON map from user id to an ad list under KEY in SharedPreferenceUtil.
 * getNeddShowData merges a fresh server list with the stored one, tags each ad with a status
 * string, saves the merged list and returns the ads to show. setIDAdShowing marks stored ads as
 * "1" after display, and getSaveUnShowData re-reads stored ads that are not "1" and are still in
 * their time window. Each public method reads the map fresh and writes the whole map back.
 */
package com.evlarex.doooly.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarex.doooly.bean.homepage.AdDialogBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDialogManger {
    /**
     * Preference key for the JSON map from user id to that user's ad list; every user's list
     * shares this single value.
     */
    private String KEY = "RICH_AD_DIALOG_USER_OLD";
    private static AdDialogManger manager;

    /**
     * Lazily created singleton; synchronized so concurrent first calls get one instance.
     */
    public static synchronized AdDialogManger getInstance() {
        if (manager == null)
            manager = new AdDialogManger();
        return manager;
    }

    private AdDialogManger() {
    }

    /**
     * 判断当前时间是否在要显示的广告时间段内
     */
    private boolean isInShowTime(AdDialogBean adDialogBean) {
        if (adDialogBean != null) {
            if (!StringUtlis.isEmpty(adDialogBean.getStartDate()) && !StringUtlis.isEmpty(adDialogBean.getEndDate())) {
                // The format must match what TimeUtils and the server produce.
                long startTime = TimeUtils.stringToLong(adDialogBean.getStartDate(), "yyyy-MM-dd HH:mm:ss");
                long endTime = TimeUtils.stringToLong(adDialogBean.getEndDate(), "yyyy-MM-dd HH:mm:ss");
                // True only when both dates are set and start <= now < end. With start 10:00:00
                // and end 12:00:00, 11:59:59 counts but 12:00:00 does not.
                long currTime = new Date().getTime();
                if (currTime >= startTime && currTime < endTime)
                    return true;
            }
        }
        return false;
    }

    private Map<String, List<AdDialogBean>> getOldAdDialogMap() {
        Map<String, List<AdDialogBean>> oldAdDialogMap = null;
        // Returns null when nothing is stored or the JSON fails to parse. Parse exceptions are
        // swallowed, so an unreadable stored value behaves like no data.
        String oldListStr = SharedPreferenceUtil.getInfoFromShared(KEY, "");
        String currUserId = UserManager.getInstance().getUserId();
        if (!StringUtlis.isEmpty(oldListStr)) {
            try {
                Gson gson = new Gson();
                oldAdDialogMap = gson.fromJson(oldListStr, new TypeToken<Map<String, List<AdDialogBean>>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return oldAdDialogMap;
    }

    /**
     * Returns null rather than an empty list when the user id is blank or the user has no stored
     * ads.
     */
    private List<AdDialogBean> getOldAdDialogList() {
        Map<String, List<AdDialogBean>> oldAdDialogMap = getOldAdDialogMap();
        String currUserId = UserManager.getInstance().getUserId();
        if (oldAdDialogMap != null && !StringUtlis.isEmpty(currUserId) && oldAdDialogMap.get(currUserId) != null && oldAdDialogMap.get(currUserId).size() > 0) {
            return oldAdDialogMap.get(currUserId);
        } else
            return null;
    }

    /**
     * Returns null for null or empty input, and when nothing qualifies. As a side effect it
     * replaces the current user's stored list with useDialogs, so stored ads missing from the new
     * list are forgotten.
     */
    public List<AdDialogBean> getNeddShowData(List<AdDialogBean> adDialogBeans) {
        if (adDialogBeans != null && adDialogBeans.size() > 0) {
            Map<String, List<AdDialogBean>> oldAdDialogMap = getOldAdDialogMap();
            List<AdDialogBean> oldAdDialogBeans = null;
            String currUserId = UserManager.getInstance().getUserId();
            if (oldAdDialogMap != null && !StringUtlis.isEmpty(currUserId) && oldAdDialogMap.get(currUserId) != null && oldAdDialogMap.get(currUserId).size() > 0) {
                oldAdDialogBeans = oldAdDialogMap.get(currUserId);
            }
            List<AdDialogBean> hasDataList = new ArrayList<>();
            List<AdDialogBean> useDialogs = new ArrayList<>();
            for (int i = 0; i < adDialogBeans.size(); i++) {
                AdDialogBean newAdDialogBean = null;
                if (adDialogBeans != null && adDialogBeans.size() > i && adDialogBeans.get(i) != null) {
                    newAdDialogBean = adDialogBeans.get(i);
                }
                if (newAdDialogBean != null) {
                    // Entries without an id or image URL are treated as null, so they are neither
                    // returned nor stored.
                    if (StringUtlis.isEmpty(newAdDialogBean.getId()) || StringUtlis.isEmpty(newAdDialogBean.getImageUrl())) {
                        newAdDialogBean = null;
                    }
                }
                // Fresh status from the time window: "-1" inside it, "-2" outside. A stored "1"
                // below overrides it.
                if (newAdDialogBean != null)
                    newAdDialogBean.setIsShow(isInShowTime(newAdDialogBean) ? "-1" : "-2");
                boolean hasData = false;
                // Matches by id against the stored ads. A stored "1" is carried over, so an ad
                // already shown is stored again but not returned. Otherwise the ad is returned
                // only if its status is not "-2".
                if (oldAdDialogBeans != null && oldAdDialogBeans.size() > 0) {
                    for (int j = 0; j < oldAdDialogBeans.size(); j++) {
                        AdDialogBean oldAdDialogBean = null;
                        if (oldAdDialogBeans != null && oldAdDialogBeans.size() > j && oldAdDialogBeans.get(j) != null) {
                            oldAdDialogBean = oldAdDialogBeans.get(j);
                        }
                        if (oldAdDialogBean != null && newAdDialogBean != null) {
                            String oldID = StringUtlis.isEmpty(oldAdDialogBean.getId()) ? "" : oldAdDialogBean.getId();
                            String newID = StringUtlis.isEmpty(newAdDialogBean.getId()) ? "" : newAdDialogBean.getId();

                            if (!StringUtlis.isEmpty(newID) && newID.equals(oldID)) {
                                hasData = true;
                                String isShow = StringUtlis.isEmpty(oldAdDialogBean.getIsShow()) ? "" : oldAdDialogBean.getIsShow();
                                if (isShow.equals("1"))
                                    newAdDialogBean.setIsShow("1");
                                else {
                                    if (!StringUtlis.isEmpty(newAdDialogBean.getIsShow()) && !newAdDialogBean.getIsShow().equals("-2"))
                                        hasDataList.add(newAdDialogBean);
                                }
                                useDialogs.add(newAdDialogBean);
                            }
                        }
                    }
                }
                // An ad with no stored counterpart is new: it is returned when inside its window
                // and stored either way.
                if (!hasData && newAdDialogBean != null) {
                    if (!StringUtlis.isEmpty(newAdDialogBean.getIsShow()) && !newAdDialogBean.getIsShow().equals("-2"))
                        hasDataList.add(newAdDialogBean);
                    useDialogs.add(newAdDialogBean);
                }
            }
            if (!StringUtlis.isEmpty(currUserId)) {
                if (oldAdDialogMap == null)
                    oldAdDialogMap = new HashMap<>();
                // Example: stored [A "1", B "-1"] and new [A, C], both in window, returns [C] and
                // stores [A "1", C "-1"]. An empty result is stored as null, and nothing is saved
                // without a user id.
                oldAdDialogMap.put(currUserId, useDialogs.size() <= 0 ? null : useDialogs);
                Gson gson = new Gson();
                String jsonData = gson.toJson(oldAdDialogMap);
                SharedPreferenceUtil.setInfoToShared(KEY, jsonData);
            }
            // Returns null instead of an empty list.
            if (hasDataList.size() > 0)
                return hasDataList;
        }
        return null;
    }

    /**
     * Sets "1" on every stored ad of the current user whose id equals adID. It saves only if at
     * least one ad matched, and does nothing for a blank adID or user id.
     */
    public void setIDAdShowing(String adID) {
        boolean isSaveData = false;
        String currUserId = UserManager.getInstance().getUserId();
        Map<String, List<AdDialogBean>> oldAdDialogMap = getOldAdDialogMap();
        if (!StringUtlis.isEmpty(adID) && !StringUtlis.isEmpty(currUserId)) {
            List<AdDialogBean> adDialogs = null;
            if (oldAdDialogMap != null && !StringUtlis.isEmpty(currUserId) && oldAdDialogMap.get(currUserId) != null && oldAdDialogMap.get(currUserId).size() > 0) {
                adDialogs = oldAdDialogMap.get(currUserId);
            }
            if (adDialogs != null && adDialogs.size() > 0) {
                for (int i = 0; i < adDialogs.size(); i++) {
                    AdDialogBean oldAdDialog = null;
                    if (adDialogs != null && adDialogs.size() > i && adDialogs.get(i) != null) {
                        oldAdDialog = adDialogs.get(i);
                    }
                    if (oldAdDialog != null) {
                        String currID = StringUtlis.isEmpty(oldAdDialog.getId()) ? "" : oldAdDialog.getId();
                        if (currID.equals(adID)) {
                            isSaveData = true;
                            adDialogs.get(i).setIsShow("1");
                        }
                    }
                }
            }
            if (isSaveData) {
                if (oldAdDialogMap == null)
                    oldAdDialogMap = new HashMap<>();
                oldAdDialogMap.put(currUserId, adDialogs != null && adDialogs.size() > 0 ? adDialogs : null);
                Gson gson = new Gson();
                String jsonData = gson.toJson(oldAdDialogMap);
                SharedPreferenceUtil.setInfoToShared(KEY, jsonData);
            }
        }
    }

    /**
     * Works from stored data only. It collects ads not marked "1" whose window contains now,
     * rechecked against the clock rather than the stored "-1" or "-2". Returns null when none
     * qualify.
     */
    public List<AdDialogBean> getSaveUnShowData() {
        List<AdDialogBean> hasDataLis = new ArrayList<>();
        List<AdDialogBean> oldAdDialogBeans = getOldAdDialogList();
        if (oldAdDialogBeans != null && oldAdDialogBeans.size() > 0) {
            for (int j = 0; j < oldAdDialogBeans.size(); j++) {
                AdDialogBean oldAdDialogBean = null;
                if (oldAdDialogBeans != null && oldAdDialogBeans.size() > j && oldAdDialogBeans.get(j) != null) {
                    oldAdDialogBean = oldAdDialogBeans.get(j);
                }
                if (oldAdDialogBean != null) {
                    String isShow = StringUtlis.isEmpty(oldAdDialogBean.getIsShow()) ? "" : oldAdDialogBean.getIsShow();
                    if (!isShow.equals("1") && isInShowTime(oldAdDialogBean)) {
                        hasDataLis.add(oldAdDialogBean);
                    }
                }
            }
        }
        if (hasDataLis.size() > 0)
            return hasDataLis;
        return null;
    }

    /**
     * Sets the current user's entry to null and rewrites the map. It writes only when that user
     * has a non-empty stored list, and other users' lists are kept.
     */
    public void clearListData() {
        String currUserId = UserManager.getInstance().getUserId();
        Map<String, List<AdDialogBean>> oldAdDialogMap = getOldAdDialogMap();
        if (!StringUtlis.isEmpty(currUserId) && oldAdDialogMap != null && oldAdDialogMap.get(currUserId) != null && oldAdDialogMap.get(currUserId).size() > 0) {
            oldAdDialogMap.put(currUserId, null);
            Gson gson = new Gson();
            String jsonData = gson.toJson(oldAdDialogMap);
            SharedPreferenceUtil.setInfoToShared(KEY, jsonData);
        }
    }

    /**
     * Blanks the stored value for all users at once; the read path skips parsing when the value is
     * empty.
     */
    public void clearALLData() {
        String oldListStr = SharedPreferenceUtil.getInfoFromShared(KEY, "");
        if (!StringUtlis.isEmpty(oldListStr))
            SharedPreferenceUtil.setInfoToShared(KEY, "");
    }
}
