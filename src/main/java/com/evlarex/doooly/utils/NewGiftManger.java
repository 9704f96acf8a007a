/*
 * Holds the current new-gift bean in a process-wide singleton and mirrors it as JSON into
 * preferences under NEW_GIFT_BEAN. Passing null to setNewGiftBean clears both the memory and the
 * stored copy. updateShow changes the bean's show flag and saves again through setNewGiftBean. The
 * getters read only the in-memory field.
 */
package com.evlarex.doooly.utils;

import com.google.gson.Gson;
import com.evlarex.doooly.bean.homepage.NewGiftBean;

public class NewGiftManger {
    private static NewGiftManger manager;
    private boolean isShow;
    private String NEW_GIFT_BEAN = "NEW_GIFT_BEAN";

    private NewGiftBean newGiftBean;

    public static synchronized NewGiftManger getInstance() {
        if (manager == null)
            manager = new NewGiftManger();
        return manager;
    }

    private NewGiftManger() {
    }

    public void setNewGiftBean(NewGiftBean bean) {
        if(bean == null){
            this.newGiftBean = null;
            this.isShow = false;
            SharedPreferenceUtil.setInfoToShared(NEW_GIFT_BEAN,"");
        }else{
            this.newGiftBean = bean;
            Gson gson = new Gson();
            String jsonData = gson.toJson(bean);
            SharedPreferenceUtil.setInfoToShared(NEW_GIFT_BEAN,jsonData);
        }
    }

    public NewGiftBean getNewGiftBean() {
        return newGiftBean;
    }

    /**
     * Delegates to the bean's own flag, and returns false when no bean is set.
     */
    public boolean isShow(){
        if(getNewGiftBean() != null)
            return getNewGiftBean().isShow();
        return false;
    }

    /**
     * Does nothing when no bean is set; otherwise it saves the whole updated bean again.
     */
    public void updateShow(boolean isShow){
        if(newGiftBean != null){
            this.newGiftBean.setShow(isShow);
            setNewGiftBean(newGiftBean);
        }
    }
}
