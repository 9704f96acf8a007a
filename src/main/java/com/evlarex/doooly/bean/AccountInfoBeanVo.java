/*
 * Holds one account record behind getters. Only sex, birthday and familyRelation also have
 * setters, so they are the only members that can be changed on a record after it is built. Every
 * member is text except the two int pay password flags.
 */
package com.evlarex.doooly.bean;

/**
 * Account details of the signed-in user as returned by the account list call.
 */
public class AccountInfoBeanVo extends RHBaseVo {

    private String telephone;
    private String name;
    private String groupName;
    private String groupShortName;
    /**
     * groupId and blocId are ids kept as text, not numbers.
     */
    private String groupId;
    private String blocId;
    private String appHeadImageUrl;
    private String logoUrl;
    private String departmentName;
    private String userType;
    private String displayUrl;
    private String workNumber;
    private String inviterName;
    private String sex;
    private String birthday;
    private String familyRelation;
    /**
     * An int, so it stays 0 when the record carries no value; it can never be null.
     */
    private int isPayPassword;
    /**
     * Like isPayPassword, this is 0 when the record carries no value.
     */
    private int isSetPayPassword;

    /**
     * Each getter returns its field as it is, so any text member the record did not carry is null
     * and callers must check for it.
     */
    public String getTelephone() {
        return telephone;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupShortName() {
        return groupShortName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getBlocId() {
        return blocId;
    }

    public String getAppHeadImageUrl() {
        return appHeadImageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getUserType() {
        return userType;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFamilyRelation() {
        return familyRelation;
    }

    public void setFamilyRelation(String familyRelation) {
        this.familyRelation = familyRelation;
    }

    public int getIsPayPassword() {
        return isPayPassword;
    }

    public int getIsSetPayPassword() {
        return isSetPayPassword;
    }
}
