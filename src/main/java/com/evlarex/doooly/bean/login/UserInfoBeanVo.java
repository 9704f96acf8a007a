/*
 * Holds the user record in mutable fields. Every member has a setter except userId and
 * isPayPassword, which are only read, so those two keep the value the record was built with. Ten
 * members are text, and the three int flags are 0 when missing.
 */
package com.evlarex.doooly.bean.login;

import com.evlarex.doooly.bean.RHBaseVo;

/**
 * Signed-in user, saved locally as JSON.
 */
public class UserInfoBeanVo extends RHBaseVo {

    private String userId;
    private String name;
    private String telephone;
    private String token;
    /**
     * groupId and blocId are ids kept as text.
     */
    private String groupId;
    private String groupName;
    private String groupShortName;
    private String blocId;
    private String miniLogoUrl;
    /**
     * Text, not a boolean, so callers compare the string itself.
     */
    private String authFlag;
    /**
     * An int, so it is 0 when the record carries no value.
     */
    private int paymengtType;
    private int isPayPassword;
    /**
     * Unlike isPayPassword, this flag has a setter, so it can be changed on the stored record.
     */
    private int isSetPayPassword;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Null until a token has been set or read in with the record.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupShortName() {
        return groupShortName;
    }

    public void setGroupShortName(String groupShortName) {
        this.groupShortName = groupShortName;
    }

    public String getBlocId() {
        return blocId;
    }

    public void setBlocId(String blocId) {
        this.blocId = blocId;
    }

    public String getMiniLogoUrl() {
        return miniLogoUrl;
    }

    public void setMiniLogoUrl(String miniLogoUrl) {
        this.miniLogoUrl = miniLogoUrl;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public int getPaymengtType() {
        return paymengtType;
    }

    public void setPaymengtType(int paymengtType) {
        this.paymengtType = paymengtType;
    }

    public int getIsPayPassword() {
        return isPayPassword;
    }

    public int getIsSetPayPassword() {
        return isSetPayPassword;
    }

    public void setIsSetPayPassword(int isSetPayPassword) {
        this.isSetPayPassword = isSetPayPassword;
    }
}
