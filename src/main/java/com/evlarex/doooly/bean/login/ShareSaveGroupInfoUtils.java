/*
 * Keeps splash-screen records per group in shared preferences under two keys. SPLASH_SCREEN holds
 * a JSON list of the records for all groups. CURRENT_SPLASH holds the JSON of the most recently
 * used record. addGroupInfo replaces or appends a group's record and makes it current.
 * getGroupInfo checks the current record first and then the list. isNetData decides whether a
 * group's data must be fetched again, treating a record as fresh only when its fetch day is today
 * and its isGetData text is "true". Every read and write goes through SharedPreferenceUtil and
 * Gson; the instance itself holds only tag and key names.
 */
package com.evlarex.doooly.bean.login;

import com.google.gson.Gson;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareSaveGroupInfoUtils {

    private static ShareSaveGroupInfoUtils manager;

    private String TAG = "ShareSaveGroupInfoUtils";

    private String SPLASH_SCREEN = "SPLASH_SCREEN";
    private String CURRENT_SPLASH = "CURRENT_SPLASH";

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized ShareSaveGroupInfoUtils getInstance(){
        if(manager == null){
            manager = new ShareSaveGroupInfoUtils();
        }
        return manager;
    }

    //保存在SharedPreferenceUtils中
    public void addGroupInfo(SaveGroupInfoBean new_data_params){
        // A null record, or one with an empty groupId, is dropped before any stored data is read,
        // because groupId is the key that list entries are matched on.
        boolean isFlag = false;
        if(new_data_params != null && !StringUtlis.isEmpty(new_data_params.getGroupId())){
            isFlag = true;
        }
        if(!isFlag){
            Logs.d(TAG,"new_data_params is null return");
            return ;
        }
        String current_str = SharedPreferenceUtil.getInfoFromShared(CURRENT_SPLASH);
        String all_data_str = SharedPreferenceUtil.getInfoFromShared(SPLASH_SCREEN);
        SaveGroupInfoBean old_current_data = new SaveGroupInfoBean();
        try{
            old_current_data = new Gson().fromJson(current_str,SaveGroupInfoBean.class);
        }catch (Exception e){}
        SaveGroupInfos old_all_data = null;
        try{
            // A list that is null or empty is turned into null, so the code below only needs to
            // handle two cases: merge into an existing list, or start a new one-element list.
            old_all_data = new Gson().fromJson(all_data_str,SaveGroupInfos.class);
            if(old_all_data != null && old_all_data.getList() != null && old_all_data.getList().size() > 0){
                Logs.d(TAG,"old_all_data is not null");
            }else{
                old_all_data = null;
            }
        }catch (Exception e){}
        String json = new Gson().toJson(new_data_params);
        // Gson writes the same fields in the same order each time, so an unchanged record produces
        // identical JSON. Both keys are then left untouched.
        if(!StringUtlis.isEmpty(current_str) && current_str.equals(json)){
            Logs.d(TAG,"current_str == Old_current_str return");
            return ;
        }
        //这边是删除之前的数据，并重新创建一个合并
        SaveGroupInfos new_all_data = new SaveGroupInfos();
        if(old_all_data != null){
            List<SaveGroupInfoBean> list = new ArrayList<>();
            String groupId = new_data_params.getGroupId();
            boolean isHave = false;
            // Builds a fresh list from the old one. The entry whose groupId matches is swapped for
            // the new record in the same position. Entries that are null or have an empty groupId
            // are dropped. Example: stored [A, B] plus a new B gives [A, new B]; plus a new C
            // gives [A, B, C].
            for(SaveGroupInfoBean data : old_all_data.getList()){
                if(data != null){
                    String old_group_id = data.getGroupId();
                    if(!StringUtlis.isEmpty(old_group_id)){
                        if(old_group_id.equals(groupId)){
                            data.toString().equals(new_data_params.toString());
                            list.add(new_data_params);
                            isHave = true;
                        }else{
                            list.add(data);
                        }
                    }
                }
            }
            if(!isHave){
                list.add(new_data_params);
            }
            new_all_data.setList(list);
        }else{
            List<SaveGroupInfoBean> list = new ArrayList<>();
            list.add(new_data_params);
            new_all_data.setList(list);
        }
        String new_all_str = new Gson().toJson(new_all_data);
        String current_json = new Gson().toJson(new_data_params);
        // Both keys are written every time the early checks pass, so the newly added record also
        // becomes the current one.
        SharedPreferenceUtil.setInfoToShared(SPLASH_SCREEN,new_all_str);
        SharedPreferenceUtil.setInfoToShared(CURRENT_SPLASH,current_json);
    }

    //根据groupId查询对应屏封信息，如果没有则返回为空
    public SaveGroupInfoBean getGroupInfo(String groupId){
        // A record is returned only when its groupId equals the requested one. An empty groupId,
        // or a group with no stored record, falls through to return null.
        SaveGroupInfoBean groupInfoBean = new SaveGroupInfoBean();
        if(!StringUtlis.isEmpty(groupId)){
            String current_str = SharedPreferenceUtil.getInfoFromShared(CURRENT_SPLASH);
            try{
                // The current record is checked first, which avoids parsing the whole list when
                // the same group is asked for again. A parse failure here is swallowed and the
                // lookup moves on to the list.
                groupInfoBean = new Gson().fromJson(current_str,SaveGroupInfoBean.class);
                if(groupInfoBean != null && !StringUtlis.isEmpty(groupInfoBean.getGroupId()) && groupId.equals(groupInfoBean.getGroupId())){
                    return groupInfoBean;
                }
            }catch (Exception e){}
            String old_all_config = SharedPreferenceUtil.getInfoFromShared(SPLASH_SCREEN);
            if(!StringUtlis.isEmpty(old_all_config)){
                // Unlike the current-record parse, this parse is not inside a try, so a malformed
                // stored list passes Gson's exception up to the caller.
                SaveGroupInfos old_all_data = new Gson().fromJson(old_all_config,SaveGroupInfos.class);
                if(old_all_data != null && old_all_data.getList() != null && old_all_data.getList().size() > 0){
                    for(SaveGroupInfoBean data : old_all_data.getList()){
                        String old_group_id = data.getGroupId();
                        if(!StringUtlis.isEmpty(old_group_id) && old_group_id.equals(groupId)){
                            groupInfoBean = data;
                            return groupInfoBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    //理论不一定相关联,判断json应该有key,type只能为LIST或者INFO
    private boolean isHavaGroupId(String json,String key,String type){
        if(!StringUtlis.isEmpty(json) && !StringUtlis.isEmpty(type)){
            // The key is prefixed with "groupId" unless it already contains that text; for
            // example, key "12" becomes "groupId12". The final check is a plain substring search
            // of the raw JSON, run after type "LIST" or "INFO" has confirmed the JSON parses to a
            // non-empty record. Any other type skips straight to the substring search.
            if(key.indexOf("groupId") < 0){
                key = "groupId"+key;
            }
            if(type.equals("LIST")){
                SaveGroupInfos old_all_config = new Gson().fromJson(json,SaveGroupInfos.class);
                if(old_all_config != null && old_all_config.getList() != null && old_all_config.getList().size() > 0){

                }else{
                    return false;
                }
            }else if(type.equals("INFO")){
                SaveGroupInfoBean old_group_data = new Gson().fromJson(json,SaveGroupInfoBean.class);
                if(old_group_data != null && !StringUtlis.isEmpty(old_group_data.getGroupId())){

                }else{
                    return false;
                }
            }
            int index = json.indexOf(key);
            if(index < 0){
                return false;
            }
            return true;
        }
        return false;
    }

    //查询当前数据是否需要下载
    public boolean isNetData(String groupId){
        //首先查找当前group的sharedProferences值
        String current_str = SharedPreferenceUtil.getInfoFromShared(CURRENT_SPLASH);
        // Returns true when the group's data must be fetched. It returns false only when the
        // group's stored record has today's date and isGetData "true". With no matching record,
        // including a null or empty groupId, it returns true.
        String all_data_str = SharedPreferenceUtil.getInfoFromShared(SPLASH_SCREEN);
        //对比当前的缓存
        SaveGroupInfoBean old_current_data = new SaveGroupInfoBean();
        try{
            // If parsing throws, old_current_data stays an empty bean whose groupId is null. The
            // group check below then fails, and the search continues in the list.
            old_current_data = new Gson().fromJson(current_str,SaveGroupInfoBean.class);
        }catch (Exception e){}
        if(old_current_data != null){
            String old_current_group_id = old_current_data.getGroupId();
            if(!StringUtlis.isEmpty(old_current_group_id) && old_current_group_id.equals(groupId)){
                //判断是否是当天获取数据
                Logs.i(TAG,"old_current_data.getCurrentTime():"+old_current_data.getCurrentTime());
                return isNetData(old_current_data.getCurrentTime(),old_current_data.isGetData());
            }
        }
        //对比所有数据中是否有
        SaveGroupInfos old_all_data = new SaveGroupInfos();
        try{
            old_all_data = new Gson().fromJson(all_data_str,SaveGroupInfos.class);
        }catch (Exception e){}
        if(old_all_data != null && old_all_data.getList() != null && old_all_data.getList().size() > 0){
            for(SaveGroupInfoBean data : old_all_data.getList()){
                if(data != null && !StringUtlis.isEmpty(data.getGroupId()) && data.getGroupId().equals(groupId)){
                    //对比里面信息，数据来源于本地
                    String new_current_Str = new Gson().toJson(data);
                    // A match found only in the list is written to CURRENT_SPLASH, so the next
                    // call for this group is answered by the faster current-record check.
                    SharedPreferenceUtil.setInfoToShared(CURRENT_SPLASH,new_current_Str);
                    //判断是否是当天获取数据
                    Logs.d(TAG,"currentTime:"+data.getCurrentTime()+",isGetData:"+data.isGetData());
                    return isNetData(data.getCurrentTime(),data.isGetData());
                }
            }
        }
        return true;
    }

    //判断是否是否需要更新
    private boolean isNetData(String currentTime,String isGetData){
        // Both conditions must hold for the stored data to count as fresh. For example,
        // currentTime equal to today and isGetData "true" gives false (no fetch). A date from
        // another day, or isGetData "false" or null, gives true.
        boolean isTodayTime = isToday(currentTime);
        boolean isToday_getData = true;
        if(!StringUtlis.isEmpty(isGetData) && isGetData.equals("true")){
            isToday_getData = true;
        }else{
            isToday_getData = false;
        }
        if(isTodayTime && isToday_getData){
            return false;
        }else{
            return true;
        }
    }
    private boolean isToday(String currentTime){
        if(StringUtlis.isEmpty(currentTime)){
            return false;
        }
        // Compares against today's date in the device's default time zone as yyyy-MM-dd. The
        // stored currentTime must use exactly that text, so "2024-1-5" never matches "2024-01-05".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String str = f.format(new Date()).toString();
        if(currentTime.equals(str)){
            return true;
        }else{
            return false;
        }
    }

    //修改groupInfo
    private void changeGroupInfo(SaveGroupInfoBean new_data_params){
        Logs.d(TAG,"changeGroupInfo()-------->");
        if(new_data_params != null && !StringUtlis.isEmpty(new_data_params.getGroupId())){
            String current_str = SharedPreferenceUtil.getInfoFromShared(CURRENT_SPLASH);
            // This parse has no try, so malformed CURRENT_SPLASH text throws to the caller. A null
            // parse result leaves the stored record unchanged instead of creating one.
            SaveGroupInfoBean old_current_data = new Gson().fromJson(current_str,SaveGroupInfoBean.class);
            if(old_current_data != null){
                // The records are compared through their toString text, which includes every
                // field. CURRENT_SPLASH is rewritten only when a field differs, and SPLASH_SCREEN
                // is never touched here.
                boolean isChange = new_data_params.toString().equals(old_current_data.toString());
                if(isChange){
                    return ;
                }else{
                    String new_current_json = new Gson().toJson(new_data_params);
                    Logs.d(TAG,"new_current_json is "+new_current_json);
                    SharedPreferenceUtil.setInfoToShared(CURRENT_SPLASH,new_current_json);
                }
            }
        }
        return ;
    }
}
