/*
 * Caches home, life and "my" tab data in shared preferences as Gson JSON strings, one preference
 * key per kind of data. Each save method serializes its input and compares it with the stored
 * text, or with the parsed stored data, so unchanged data is not written again. Each getter parses
 * the text back and returns null when it is empty or cannot be parsed, and each clear method
 * writes an empty string. Filter methods pick displayable home and life floors, and comparison
 * helpers tell callers whether fresh server data differs from the cached copy. refushUserInfo
 * merges "my" tab data into the user record held by UserManager, saves it, and calls
 * NetService.changeClient when the group id changes.
 */
package com.evlarex.doooly.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarex.doooly.bean.homepage.ViewPagerInfo;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloors;
import com.evlarex.doooly.bean.tab.life.LifeFloorInfo;
import com.evlarex.doooly.bean.tab.life.LifeFloorsSecondInfo;
import com.evlarex.doooly.bean.tab.life.LifeGoodType;
import com.evlarex.doooly.bean.tab.life.LifeGuideGoodsInfo;
import com.evlarex.doooly.bean.tab.my.BenefitInfo;
import com.evlarex.doooly.bean.tab.my.TabMyInfo;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabDataUtils {
    /**
     * Lazily created single instance handed out by getInstance; the class keeps no other mutable
     * state, so every caller shares the same preference-backed cache.
     */
    private static HomeTabDataUtils manager;
    String GEOUP_IMG_KEY = "HOME_AD_DATA";//  首页弹框信息
    String HOME_USER_POINT = "HOME_USER_POINT";//用户积分部分
    String FLOOR_KEY = "HOME_FLOOR_DATA";
    String NEW_GIFT_BEAN = "NEW_GIFT_BEAN";
    String COST_FLOOR_LIST = "COST_FLOOR_LIST";//耗损数据
    String FIND_TYPE_LIST = "FIND_TYPE_LIST";//发现首页分类数据
    String HOME_FIND_FALG = "HOME_FIND_FALG";//发现入口开启


    /**
     * Synchronized so that two threads cannot both see a null instance and create separate
     * objects.
     */
    public static synchronized HomeTabDataUtils getInstance() {
        if (manager == null) {
            manager = new HomeTabDataUtils();
        }
        return manager;
    }

    /**
     * 保存首页轮播图数据
     *
     * @param list
     */
    public void saveHomeViewPager(List<ViewPagerInfo> list) {
        // The stored text is read first so the preference is only written when the new JSON
        // differs from it.
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_HOME_VIEWPAGER", "");
        // A null or empty list is saved as an empty string, the same value clearHomeViewPager
        // writes, so the getter returns null in both cases.
        String infos = "";
        if (list != null && list.size() > 0) {
            infos = new Gson().toJson(list);
        }
        if (!oldVal.equals(infos)) {
            SharedPreferenceUtil.setInfoToShared("TAB_HOME_VIEWPAGER", infos);
        }
    }

    /**
     * 查询首页轮播图数据
     *
     * @return
     */
    public List<ViewPagerInfo> getSaveHomeViewPager() {
        String infos = SharedPreferenceUtil.getInfoFromShared("TAB_HOME_VIEWPAGER", "");
        List<ViewPagerInfo> list = null;
        try {
            // The empty check skips parsing when nothing is cached; malformed JSON is swallowed by
            // the catch below, and the method then returns null.
            if (!StringUtlis.isEmpty(infos)) {
                list = new Gson().fromJson(infos, new TypeToken<List<ViewPagerInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 清空保存的Viewpager数据
     */
    public void clearHomeViewPager() {
        // Writes an empty string instead of removing the key, which getSaveHomeViewPager treats as
        // no data.
        SharedPreferenceUtil.setInfoToShared("TAB_HOME_VIEWPAGER", "");
    }

    /**
     * 重新处理首页返回数据，将楼层拆分开
     *
     * @param floorsBean
     * @return
     */
    public HomeFloors getAliableHomeFloor(HomeFloors floorsBean) {
        // Both lists are created only when a floor qualifies, so each one stays null rather than
        // empty if nothing matches.
        List<HomeFloorInfo> floorList = null;
        List<HomeFloorInfo> sevenList = null;
        if (floorsBean != null && floorsBean.getFloors() != null && floorsBean.getFloors().size() > 0) {
            // The flag is reset before scanning, so it reflects only the current floor list.
            floorsBean.setContainTypeSeven(false);
            List<HomeFloorInfo> list = floorsBean.getFloors();
            for (int i = 0; i < list.size(); i++) {
                HomeFloorInfo bean = list.get(i);
                boolean floorAliable = false;
                boolean sevelAliable = false;
                try {
                    // A null or non-numeric type makes parseInt throw; the catch leaves both flags
                    // false, so that floor is dropped. A null bean also throws here and is skipped
                    // the same way.
                    int type = Integer.parseInt(bean.getType());
                    // Types 1 to 8 except 7 are ordinary floors, and type 7 goes to the separate
                    // list. For example "3" is kept, "7" moves to sevenFloors, and "0", "9" or
                    // "abc" are dropped.
                    floorAliable = type > 0 && type <= 8 && type != 7;
                    sevelAliable = type == 7;
                    if (sevelAliable) {
                        // The flag is set for any type-7 floor, even one with no items, so
                        // containTypeSeven can be true while sevenFloors is null.
                        floorsBean.setContainTypeSeven(true);
                        if (bean != null && bean.getItems() != null && bean.getItems().size() > 0 && bean.getItems().get(0) != null) {
                            if (sevenList == null) {
                                sevenList = new ArrayList<>();
                            }
                            sevenList.add(bean);
                        }
                    }
                } catch (Exception e) {
                }
                // A floor needs a non-null first item to be shown; only index 0 is checked, so
                // later null items are kept.
                if (floorAliable && bean != null && bean.getItems() != null && bean.getItems().size() > 0 && bean.getItems().get(0) != null) {
                    if (floorList == null) {
                        floorList = new ArrayList<>();
                    }
                    floorList.add(bean);
                }
            }
        }
        // Both lists are replaced even when nothing qualifies, so a floor list with no valid
        // entries becomes null rather than empty; missing or bad data gives an empty HomeFloors.
        if (floorsBean == null) {
            floorsBean = new HomeFloors();
        }
        floorsBean.setSevenFloors(sevenList);
        floorsBean.setFloors(floorList);
        return floorsBean;
    }

    /**
     * 保存楼层数据
     *
     * @param list
     */
    public void saveHomeFloorList(List<HomeFloorInfo> list) {
        // Same write-if-changed scheme as the view pager, under the HOME_FLOOR_LIST key.
        String oldVal = SharedPreferenceUtil.getInfoFromShared("HOME_FLOOR_LIST", "");
        String infos = "";
        if (list != null && list.size() > 0) {
            infos = new Gson().toJson(list);
        }
        if (!oldVal.equals(infos)) {
            SharedPreferenceUtil.setInfoToShared("HOME_FLOOR_LIST", infos);
        }
    }

    /**
     * 查询首页楼层展示数据
     *
     * @return
     */
    public List<HomeFloorInfo> getHomeFloorList() {
        String infos = SharedPreferenceUtil.getInfoFromShared("HOME_FLOOR_LIST", "");
        List<HomeFloorInfo> list = null;
        try {
            // There is no empty-string check before parsing here; any parse exception is swallowed
            // and null is returned.
            list = new Gson().fromJson(infos, new TypeToken<List<HomeFloorInfo>>() {
            }.getType());
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 清空首页楼层数据
     */
    public void clearHomeFloorList() {
        // The empty string written here makes getHomeFloorList return no list.
        SharedPreferenceUtil.setInfoToShared("HOME_FLOOR_LIST", "");
    }

    /**
     * 保存生活频道常用数据
     *
     * @param list
     */
    public void saveLifeUsedList(List<LifeFloorsSecondInfo> list) {
        // The decision to write below compares the parsed stored list through isLifeUsedListEqual,
        // not the raw text read here.
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_LIFE_RECENTYLE_USED", "");
        String infos = "";
        // Only the first four entries take part in the comparison. A new list that differs from
        // the stored one only after index 3 leaves the stored value unchanged.
        if (!isLifeUsedListEqual(list, getLifeUsedList())) {
            if (list != null && list.size() > 0) {
                infos = new Gson().toJson(list);
            }
            // When the lists differ, a null or empty list is written as an empty string, which
            // clears the cached value.
            SharedPreferenceUtil.setInfoToShared("TAB_LIFE_RECENTYLE_USED", infos);
        }
    }

    /**
     * Compares at most the first four entries of each list by their Gson JSON. Null and empty
     * lists both count as length 0 and are equal. For example, lists of six and five entries are
     * both capped to four and compared index by index.
     */
    private boolean isLifeUsedListEqual(List<LifeFloorsSecondInfo> list, List<LifeFloorsSecondInfo> list2) {
        boolean isEqual = true;
        int length1 = 0;
        if (list != null && list.size() > 0) {
            length1 = list.size();
        }
        // Lengths are capped at 4, so a six-entry list and a four-entry list with the same first
        // four entries count as equal.
        length1 = length1 > 4 ? 4 : length1;
        int length2 = 0;
        if (list2 != null && list2.size() > 0) {
            length2 = list2.size();
        }
        length2 = length2 > 4 ? 4 : length2;
        if (length1 != length2) {
            isEqual = false;
            return isEqual;
        } else if (length1 == length2 && length1 > 0) {
            for (int i = 0; i < length1; i++) {
                LifeFloorsSecondInfo bean1 = null;
                LifeFloorsSecondInfo bean2 = null;
                String info1 = "";
                String info2 = "";
                // A null entry serializes to an empty string, so a null in the same position of
                // both lists matches.
                if (list != null && list.size() > i && list.get(i) != null) {
                    bean1 = list.get(i);
                    info1 = new Gson().toJson(bean1);
                }
                if (list2 != null && list2.size() > i && list2.get(i) != null) {
                    bean2 = list2.get(i);
                    info2 = new Gson().toJson(bean2);
                }
                // The loop stops at the first position whose JSON differs; entry order therefore
                // matters.
                if (!StringUtlis.isEqual(info1, info2)) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }

    /**
     * 查询生活频道常用数据
     *
     * @return
     */
    public List<LifeFloorsSecondInfo> getLifeUsedList() {
        String infos = SharedPreferenceUtil.getInfoFromShared("TAB_LIFE_RECENTYLE_USED", "");
        List<LifeFloorsSecondInfo> list = null;
        try {
            // An empty value means nothing is cached, and unparsable text also yields null.
            if (!StringUtlis.isEmpty(infos)) {
                list = new Gson().fromJson(infos, new TypeToken<List<LifeFloorsSecondInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return list;
    }

    public void clearLifeUsedList() {
        // Clearing writes an empty string, which saveLifeUsedList's comparison later treats as a
        // length-0 list.
        SharedPreferenceUtil.setInfoToShared("TAB_LIFE_RECENTYLE_USED", "");
    }


    /**
     * Keeps floors whose type parses to 1 or 2 and whose first list item is non-null, in their
     * original order. For example, types "1", "3" and "2" keep the first and third floors.
     */
    public List<LifeFloorInfo> getAliableLifeFoors(List<LifeFloorInfo> foorList) {
        List<LifeFloorInfo> aliables = new ArrayList<>();
        if (foorList != null && foorList.size() > 0) {
            for (int index = 0; index < foorList.size(); index++) {
                LifeFloorInfo bean = null;
                // Null entries in the input are skipped rather than added.
                if (foorList != null && foorList.size() > index && foorList.get(index) != null) {
                    bean = foorList.get(index);
                }
                if (bean != null && bean.getList() != null && bean.getList().size() > 0 && bean.getList().get(0) != null && (
                        StringUtlis.getInt(bean.getType()) == 1
                                || StringUtlis.getInt(bean.getType()) == 2

                )) {
                    aliables.add(bean);
                }
            }
        }
        // Only non-null beans are ever added, so null is returned exactly when no floor qualifies.
        // Callers get null, not an empty list.
        return aliables.size() > 0 && aliables.get(0) != null ? aliables : null;
    }

    /**
     * 保存生活频道楼层数据
     *
     * @param list
     */
    public void saveLifeFloorList(List<LifeFloorInfo> list) {
        // Same write-if-changed scheme, under TAB_LIFE_FLOOR_LIST; infos is never null, so calling
        // equals on it is safe from a null receiver.
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_LIFE_FLOOR_LIST", "");
        String infos = "";
        if (list != null && list.size() > 0) {
            infos = new Gson().toJson(list);
        }
        if (!infos.equals(oldVal)) {
            SharedPreferenceUtil.setInfoToShared("TAB_LIFE_FLOOR_LIST", infos);
        }
    }

    /**
     * 查询生活频道楼层数据
     *
     * @return
     */
    public List<LifeFloorInfo> getLifeFloorList() {
        String infos = SharedPreferenceUtil.getInfoFromShared("TAB_LIFE_FLOOR_LIST", "");
        List<LifeFloorInfo> list = null;
        try {
            // An empty string, written by clearLifeFloorList or for an empty save, gives a null
            // result.
            if (!StringUtlis.isEmpty(infos)) {
                list = new Gson().fromJson(infos, new TypeToken<List<LifeFloorInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return list;
    }

    public void clearLifeFloorList() {
        SharedPreferenceUtil.setInfoToShared("TAB_LIFE_FLOOR_LIST", "");
    }

    /**
     * 保存生活频道类型数据
     *
     * @param list
     */
    public void saveLifeTypeList(String key, List<LifeGoodType> list) {
        // The caller supplies the preference key, so several type lists can be cached side by
        // side. clearLifeTypeList resets only TAB_LIFE_GUIDE_TYPE and TAB_HOME_GUIDE_TYPE.
        String oldVal = SharedPreferenceUtil.getInfoFromShared(key, "");
        String infos = "";
        if (list != null && list.size() > 0) {
            infos = new Gson().toJson(list);
        }
        if (!infos.equals(oldVal)) {
            SharedPreferenceUtil.setInfoToShared(key, infos);
        }
    }

    /**
     * 查询生活频道类型数据
     *
     * @return
     */
    public List<LifeGoodType> getLifeTypeList(String key) {
        String infos = SharedPreferenceUtil.getInfoFromShared(key, "");
        List<LifeGoodType> list = null;
        try {
            if (!StringUtlis.isEmpty(infos)) {
                list = new Gson().fromJson(infos, new TypeToken<List<LifeGoodType>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Compares all entries by their Gson JSON with no length cap. Null and empty lists are equal
     * to each other, and lists of different lengths are never equal.
     */
    public boolean isLifeTypeEqual(List<LifeGoodType> list, List<LifeGoodType> list2) {
        boolean isEqual = true;
        int length1 = 0;
        int length2 = 0;
        if (list != null && list.size() > 0) {
            length1 = list.size();
        }
        if (list2 != null && list2.size() > 0) {
            length2 = list2.size();
        }
        if (length1 == length2 && length1 == 0) {
            return isEqual;
        } else if (length2 != length1) {
            isEqual = false;
            return isEqual;
        } else {

            for (int i = 0; i < length1; i++) {
                LifeGoodType bean1 = null;
                LifeGoodType bean2 = null;
                String info1 = "";
                String info2 = "";
                // A null entry becomes an empty string, so nulls at the same index match, while a
                // null against a non-null entry does not.
                if (list != null && list.size() > i && list.get(i) != null) {
                    bean1 = list.get(i);
                    info1 = new Gson().toJson(bean1);
                }
                if (list2 != null && list2.size() > i && list2.get(i) != null) {
                    bean2 = list2.get(i);
                    info2 = new Gson().toJson(bean2);
                }
                if (!StringUtlis.isEqual(info1, info2)) {
                    isEqual = false;
                    break;
                }
            }
            return isEqual;
        }
    }

    public void clearLifeTypeList() {
        // Only these two type keys are reset; lists saved under any other key passed to
        // saveLifeTypeList stay cached.
        SharedPreferenceUtil.setInfoToShared("TAB_LIFE_GUIDE_TYPE", "");
        SharedPreferenceUtil.setInfoToShared("TAB_HOME_GUIDE_TYPE", "");
    }

    /**
     * 保存生活频道场景商品数据
     *
     * @param goodsList
     */
    public void saveLifeGoodsSenceData(String key, List<LifeGuideGoodsInfo> goodsList) {
        // Without a key there is no map slot to write, so the call is ignored.
        if (StringUtlis.isEmpty(key)) {
            return;
        }
        // All scenes share one preference entry holding a JSON object that maps each scene key to
        // the JSON string of its goods list.
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_LIFE_GOODS_SENCE_GOODS", "");
        Map<String, String> oldMap = null;
        try {
            if (!StringUtlis.isEmpty(oldVal)) {
                // Parsed with the raw Map class, so values are read back through toString below;
                // unparsable text leaves oldMap null and is treated as an empty store.
                oldMap = new Gson().fromJson(oldVal, Map.class);
            }
        } catch (Exception e) {
        }
        int listSize = 0;
        if (goodsList != null && goodsList.size() > 0) {
            listSize = goodsList.size();
        }
        String goodsString = "";
        if (listSize > 0) {
            goodsString = new Gson().toJson(goodsList);
        }

        // With nothing stored yet, an empty goods list writes nothing, and a non-empty one starts
        // a new map holding only this key.
        if (oldMap == null) {
            if (oldMap == null && listSize > 0) {
                Map<String, String> newMap = new HashMap<>();
                newMap.put(key, goodsString);
                SharedPreferenceUtil.setInfoToShared("TAB_LIFE_GOODS_SENCE_GOODS", new Gson().toJson(newMap));
            }
        } else {
            String keyStr = "";
            // A missing or empty entry for the key counts as an empty string when compared with
            // the new list.
            if (oldMap.get(key) != null && !StringUtlis.isEmpty(oldMap.get(key).toString())) {
                keyStr = oldMap.get(key).toString();
            }
            // An empty new list over an existing entry stores an empty string under the key
            // instead of removing it, and getLifeGoodsSenceData then returns null for it.
            if (!goodsString.equals(keyStr)) {
                oldMap.put(key, goodsString);
                new Gson().toJson(oldMap);
                SharedPreferenceUtil.setInfoToShared("TAB_LIFE_GOODS_SENCE_GOODS", new Gson().toJson(oldMap));
            }
        }
    }

    /**
     * 查询生活频道场景商品数据
     *
     * @return
     */
    public List<LifeGuideGoodsInfo> getLifeGoodsSenceData(String key) {
        if (StringUtlis.isEmpty(key)) {
            return null;
        }
        // Reading is two-stage: decode the outer map, then decode the list string stored under the
        // key.
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_LIFE_GOODS_SENCE_GOODS", "");
        Map<String, String> oldMap = null;
        try {
            if (!StringUtlis.isEmpty(oldVal)) {
                oldMap = new Gson().fromJson(oldVal, Map.class);
            }
        } catch (Exception e) {
        }
        String keyStr = "";
        if (oldMap != null && oldMap.get(key) != null && !StringUtlis.isEmpty(oldMap.get(key).toString())) {
            keyStr = oldMap.get(key).toString();
        }

        List<LifeGuideGoodsInfo> goodsList = null;
        try {
            // An empty entry or parse failure returns null, so callers cannot tell a missing scene
            // from an empty one.
            if (!StringUtlis.isEmpty(keyStr)) {
                goodsList = new Gson().fromJson(keyStr, new TypeToken<List<LifeGuideGoodsInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return goodsList;
    }

    public void clearListGoodsSenceData() {
        // Clears every scene at once, because all of them share this single preference entry.
        SharedPreferenceUtil.setInfoToShared("TAB_LIFE_GOODS_SENCE_GOODS", "");
    }

    /**
     * Returns true when the lists differ and false when they match; two null or empty lists return
     * false. Elements are compared only when they are Maps. For example, [{a:1}] against [{a:2}]
     * returns true, and any exception returns false.
     */
    public boolean isListEqual(List list1, List list2) {
        try {
            boolean isEqual = false;
            int length1 = 0;
            int length2 = 0;
            if (list1 != null && list1.size() > 0) {
                length1 = list1.size();
            }
            if (list2 != null && list2.size() > 0) {
                length2 = list2.size();
            }
            // Different lengths mean a difference, so the method reports true straight away.
            if (length1 != length2) {
                isEqual = true;
                return isEqual;
            } else if (length1 == length2 && length1 == 0) {
                isEqual = false;
                return isEqual;
            }
            for (int index = 0; index < length1; index++) {
                Map<String, String> map1 = null;
                Map<String, String> map2 = null;
                // Elements that are not Maps are treated like nulls, so two lists whose entries
                // are all non-Map values compare as unchanged.
                if (list1 != null && list1.size() > index && list1.get(index) != null && list1.get(index) instanceof Map) {
                    map1 = (Map) list1.get(index);
                }
                if (list2 != null && list2.size() > index && list2.get(index) != null && list2.get(index) instanceof Map) {
                    map2 = (Map) list2.get(index);
                }
                if (map1 != null && map2 != null) {
                    if (!map1.equals(map2)) {
                        isEqual = true;
                        break;
                    }
                } else if (map1 != null || map2 != null) {
                    isEqual = true;
                    break;
                }
            }
            return isEqual;
        } catch (Exception e) {

            return false;
        }

    }

    /**
     * 比较福利内容
     * @param bean1
     * @param bean2
     * @return
     */
    public boolean isEqualTabMyInfo(TabMyInfo bean1, TabMyInfo bean2) {
        // Compares only the fields listed below, in order, and returns false at the first
        // mismatch. Null and empty strings count as equal, and other fields such as the
        // pay-password values or adGroup are ignored.
        boolean isEqual = true;
        if (bean1 == null && bean2 == null) {
            return true;
        } else if (bean1 == null || bean2 == null) {
            return false;
        } else {
            int length1 = 0;
            int length2 = 0;
            if (bean1.getGroupEquitys() != null && bean1.getGroupEquitys().size() > 0) {
                length1 = bean1.getGroupEquitys().size();
            }
            if (bean2.getGroupEquitys() != null && bean2.getGroupEquitys().size() > 0) {
                length2 = bean2.getGroupEquitys().size();
            }
            String val1 = "";
            String val2 = "";
            // Different benefit counts mean a difference; null and empty benefit lists both count
            // as zero.
            if (length2 != length1) {
                isEqual = false;
                return isEqual;
            } else {
                for (int index = 0; index < length2; index++) {
                    BenefitInfo benefitInfo1 = null;
                    BenefitInfo benefitInfo2 = null;
                    if (bean1.getGroupEquitys() != null && bean1.getGroupEquitys().size() > index && bean1.getGroupEquitys().get(index) != null) {
                        benefitInfo1 = bean1.getGroupEquitys().get(index);
                    }
                    if (bean2 != null && bean2.getGroupEquitys() != null && bean2.getGroupEquitys().size() > index && bean2.getGroupEquitys().get(index) != null) {
                        benefitInfo2 = bean2.getGroupEquitys().get(index);
                    }
                    val1 = "";
                    // Benefits are compared only by logo, position by position; a null benefit
                    // counts as an empty logo.
                    if (benefitInfo1 != null && !StringUtlis.isEmpty(benefitInfo1.getEquityLogo())) {
                        val1 = benefitInfo1.getEquityLogo();
                    }
                    val2 = "";
                    if (benefitInfo2 != null && !StringUtlis.isEmpty(benefitInfo2.getEquityLogo())) {
                        val2 = benefitInfo2.getEquityLogo();
                    }
                    if (!val1.equals(val2)) {
                        isEqual = false;
                        return isEqual;
                    }
                }

                val1 = "";
                if (!StringUtlis.isEmpty(bean1.getGroupLevel())) {
                    val1 = bean1.getGroupLevel();
                }
                val2 = "";
                if (!StringUtlis.isEmpty(bean2.getGroupLevel())) {
                    val2 = bean2.getGroupLevel();
                }
                if (!val1.equals(val2)) {
                    isEqual = false;
                    return isEqual;
                }

                // Boolean.parseBoolean gives true only for "true" in any letter case, so null, "1"
                // or "yes" all count as false.
                boolean boolean1 = Boolean.parseBoolean(bean1.getHasMoreEquity());
                boolean boolean2 = Boolean.parseBoolean(bean2.getHasMoreEquity());
                if (boolean1 != boolean2) {
                    isEqual = false;
                    return isEqual;
                }

                val1 = "";
                if (!StringUtlis.isEmpty(bean1.getMemberName())) {
                    val1 = bean1.getMemberName();
                }
                val2 = "";
                if (!StringUtlis.isEmpty(bean2.getMemberName())) {
                    val2 = bean2.getMemberName();
                }
                if (!val1.equals(val2)) {
                    isEqual = false;
                    return isEqual;
                }

                val1 = "";
                if (!StringUtlis.isEmpty(bean1.getAvailablePoints())) {
                    val1 = bean1.getAvailablePoints();
                }
                val2 = "";
                if (!StringUtlis.isEmpty(bean2.getAvailablePoints())) {
                    val2 = bean2.getAvailablePoints();
                }
                if (!val1.equals(val2)) {
                    isEqual = false;
                    return isEqual;
                }

                val1 = "";
                if (!StringUtlis.isEmpty(bean1.getCouponCount())) {
                    val1 = bean1.getCouponCount();
                }
                val2 = "";
                if (!StringUtlis.isEmpty(bean2.getCouponCount())) {
                    val2 = bean2.getCouponCount();
                }
                if (!val1.equals(val2)) {
                    isEqual = false;
                    return isEqual;
                }

                val1 = "";
                if (!StringUtlis.isEmpty(bean1.getGiftBagCount())) {
                    val1 = bean1.getGiftBagCount();
                }
                val2 = "";
                if (!StringUtlis.isEmpty(bean2.getGiftBagCount())) {
                    val2 = bean2.getGiftBagCount();
                }
                if (!val1.equals(val2)) {
                    isEqual = false;
                    return isEqual;
                }
                // The four order flags are compared the same way, so "TRUE" against null counts as
                // a change.
                if (Boolean.parseBoolean(bean1.getRecentlyPlacedOrderFlag()) != Boolean.parseBoolean(bean2.getRecentlyPlacedOrderFlag())) {
                    isEqual = false;
                    return isEqual;
                }
                if (Boolean.parseBoolean(bean1.getPendingPaymentFlag()) != Boolean.parseBoolean(bean2.getPendingPaymentFlag())) {
                    isEqual = false;
                    return isEqual;
                }
                if (Boolean.parseBoolean(bean1.getRecentArrivalFlag()) != Boolean.parseBoolean(bean2.getRecentArrivalFlag())) {
                    isEqual = false;
                    return isEqual;
                }
                if (Boolean.parseBoolean(bean1.getImminentArrivalFlag()) != Boolean.parseBoolean(bean2.getImminentArrivalFlag())) {
                    isEqual = false;
                    return isEqual;
                }
                return isEqual;
            }
        }

    }

    public void saveMyTabInfo(TabMyInfo myInfo) {
        // A null info is stored as an empty string, which getSaveMyTabInfo reads back as null.
        String infoVal = "";
        if (myInfo != null) {
            infoVal = new Gson().toJson(myInfo);
        }
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_MY_INFO", "");
        if (!StringUtlis.isEqual(infoVal, oldVal)) {
            SharedPreferenceUtil.setInfoToShared("TAB_MY_INFO", infoVal);
        }
    }

    public TabMyInfo getSaveMyTabInfo() {
        String oldVal = SharedPreferenceUtil.getInfoFromShared("TAB_MY_INFO", "");

        TabMyInfo myInfo = null;
        // Parsing only runs on non-empty text; malformed JSON leaves the result null.
        if (!StringUtlis.isEmpty(oldVal)) {
            try {
                myInfo = new Gson().fromJson(oldVal, TabMyInfo.class);
            } catch (Exception e) {
            }
        }
        return myInfo;
    }

    public void clearMyTabInfo() {
        // The cleared value makes getSaveMyTabInfo return null.
        SharedPreferenceUtil.setInfoToShared("TAB_MY_INFO", "");
    }

    /**
     * 刷新福利部分信息，公司id，公司名称，公司联合id, 公司小logo
     * @param myInfo
     */
    public void refushUserInfo(TabMyInfo myInfo) {
        // Works on the user record from UserManager and saves it only when at least one field
        // changed. Nothing happens if either the user or the tab info is null.
        UserInfoBeanVo userInfoVo = UserManager.getInstance().getUserInfo();
        if (userInfoVo != null && myInfo != null) {
            boolean needSave = false;
            String oldVal = "";
            if (!StringUtlis.isEmpty(userInfoVo.getName())) {
                oldVal = userInfoVo.getName();
            }
            String newVal = "";
            if (!StringUtlis.isEmpty(myInfo.getMemberName())) {
                newVal = myInfo.getMemberName();
            }

            // The name is replaced only by a non-empty new value; an empty member name never wipes
            // the stored one.
            if (!oldVal.equals(newVal) && !StringUtlis.isEmpty(newVal)) {
                needSave = true;
                userInfoVo.setName(newVal);
            }

            int oldInt = userInfoVo.getIsSetPayPassword();
            // The flag is parsed to an int, and 0 means no pay password has been set.
            int newInt = StringUtlis.getInt(myInfo.getIsSetPayPassword());// 是否设置支付密码 0：未设置
            if (oldInt != newInt) {
                userInfoVo.setIsSetPayPassword(newInt);

                needSave = true;
            }
            // newInt now holds the isPayPassword status, and that value is reused below as
            // setPwdStatus.
            oldInt = userInfoVo.getIsPayPassword();
            newInt = StringUtlis.getInt(myInfo.getIsPayPassword());
            if (oldInt != newInt) {
                userInfoVo.setPaymengtType(newInt);

                needSave = true;
            }

            // Derives the payment type from two values: status 1 with no password set gives 0,
            // status 1 with a password set gives 1, and status 2 gives 2. Any other combination
            // keeps the default 0. For example, isPayPassword "1" with isSetPayPassword "1" gives
            // 1.
            int setPwdType=0;
            int setPwdStatus = newInt;
            int havePwdStatus = StringUtlis.getInt(myInfo.getIsSetPayPassword());

            if (setPwdStatus == 1 && havePwdStatus == 0) {
                setPwdType = 0;
            }else if(setPwdStatus == 1 && havePwdStatus == 1){
                setPwdType = 1;
            }else if(setPwdStatus == 2){
                setPwdType = 2;
            }
            // This comparison runs after the step above and overwrites any payment type written
            // there.
            if (setPwdType != userInfoVo.getPaymengtType()) {
                userInfoVo.setPaymengtType(setPwdType);
                needSave = true;
            }

            oldVal = "";
            if (!StringUtlis.isEmpty(userInfoVo.getGroupName())) {
                oldVal = userInfoVo.getGroupName();
            }
            newVal = "";
            if (myInfo.getAdGroup() != null && !StringUtlis.isEmpty(myInfo.getAdGroup().getGroupName())) {
                newVal = myInfo.getAdGroup().getGroupName();
            }
            // As with the name, a missing or empty group name from the server keeps the stored
            // one.
            if (!StringUtlis.isEmpty(newVal) && !newVal.equals(oldVal)) {
                needSave = true;
                userInfoVo.setGroupName(newVal);
            }


            oldVal = "";
            if (!StringUtlis.isEmpty(userInfoVo.getGroupShortName())) {
                oldVal = userInfoVo.getGroupShortName();
            }
            newVal = "";
            if (myInfo.getAdGroup() != null && !StringUtlis.isEmpty(myInfo.getAdGroup().getGroupShortName())) {
                newVal = myInfo.getAdGroup().getGroupShortName();
            }
            if (!StringUtlis.isEmpty(newVal) && !oldVal.equals(newVal)) {
                needSave = true;
                userInfoVo.setGroupShortName(newVal);
            }


            oldVal = "";
            if (!StringUtlis.isEmpty(userInfoVo.getBlocId())) {
                oldVal = userInfoVo.getBlocId();
            }
            newVal = "";
            if (myInfo.getAdGroup() != null ) {
                // blocId is read without an empty check; the check below skips empty values, so an
                // empty id never overwrites the stored one.
                newVal = myInfo.getAdGroup().getBlocId();
            }
            if (!StringUtlis.isEmpty(newVal) && !oldVal.equals(newVal)) {
                needSave = true;
                userInfoVo.setBlocId(newVal);
            }

            String oldGroupId ="";
            if(!StringUtlis.isEmpty(userInfoVo.getGroupId())){
                oldGroupId=userInfoVo.getGroupId();
            }
            String newGroupId = "";
            if(myInfo.getAdGroup()!=null && !StringUtlis.isEmpty(myInfo.getAdGroup().getGroupId())){
                newGroupId = myInfo.getAdGroup().getGroupId();
            }

            // Unlike the other fields, an empty new group id still counts as a change, so a
            // missing adGroup clears the stored group id.
            boolean groupIdChanged = !oldGroupId.equals(newGroupId);

            if (groupIdChanged) {
                needSave = true;
                userInfoVo.setGroupId(newGroupId);
            }


            oldVal = "";
            if (!StringUtlis.isEmpty(userInfoVo.getMiniLogoUrl())) {
                oldVal = userInfoVo.getMiniLogoUrl();
            }
            newVal = "";
            if (myInfo.getAdGroup() != null) {
                newVal = myInfo.getAdGroup().getMiniLogoUrl();
            }
            if (!StringUtlis.isEmpty(newVal) && !oldVal.equals(newVal)) {
                needSave = true;
                userInfoVo.setMiniLogoUrl(newVal);
            }
            if (needSave) {
                // The record is saved once, after all fields are merged, and changeClient runs
                // only after that save.
                UserManager.getInstance().setUserInfo(userInfoVo);
                // groupIdChanged always sets needSave, so changeClient runs exactly when the group
                // id changed.
                if (groupIdChanged) {
                    NetService.changeClient();
                }
            }
        }
    }
}
