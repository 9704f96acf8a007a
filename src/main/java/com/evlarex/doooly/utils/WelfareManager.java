/*
 * Remembers per calendar day whether the home welfare popup status is true, storing today's date
 * and a boolean joined by "_" under a fixed preferences key. setFirstShowStatue writes the pair,
 * and getFirstShow reads it back, so a value saved on an earlier day reads as false.
 */
package com.evlarex.doooly.utils;

import com.evlarex.doooly.bean.WelfareListBean;
import com.evlarex.doooly.view.WelfareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 类描述：首页福利弹窗管理
 *
 */
public class WelfareManager {


    private String key = "HOME_WELFARE_FALG";
    private  String splitStr="_";

    private static WelfareManager manager;

    private WelfareDialog welfareDialog;//首页福利弹窗

    private WelfareListBean welfareListBean;

    private WelfareManager(){}

    public static synchronized WelfareManager getInstance(){
        if(manager==null){
            manager = new WelfareManager();
        }
        return manager;
    }

    /**
     * Uses the device's default time zone, so the day changes at local midnight.
     */
    private String getData(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        String tiemStr = format.format(dt);
        return  tiemStr;
    }

    public void setFirstShowStatue(boolean status){
        SharedPreferenceUtil.setInfoToShared(key,getData()+splitStr+status);
    }

    public boolean getFirstShow(){
        String info = SharedPreferenceUtil.getInfoFromShared(key,"");
        // Values without "_" after the first character are blanked. Example: "<today>_true" gives
        // true; "<today>_false" or an earlier date gives false.
        if(!StringUtlis.isEmpty(info)&&info.indexOf(splitStr)>0){

        }else{
            info = "";
        }
        if(!StringUtlis.isEmpty(info)){
           String[] list = info.split(splitStr);
            if(list!=null&&list.length>1&&!StringUtlis.isEmpty(list[0])&&!StringUtlis.isEmpty(list[1])){
                String data = getData();
                String time = list[0];
                String statue = list[1];
                if(data.equals(time)&& statue.equals("true")){
                    return true;
                }
            }
        }
        return  false;
    }


}
