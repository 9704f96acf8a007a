/*
 * Bean gathering a member's summary: an enterprise group, its benefit list with a more-items
 * marker, gift and coupon counts, member name, company and level, available points, and several
 * yes/no flags. Every count, flag and amount is a String, and the accessors neither parse nor
 * check them. The caller must therefore interpret the "0"/"1" flags and the numeric text, and any
 * field never set reads as null.
 */
package com.evlarex.doooly.bean.tab.my;

import com.evlarex.doooly.bean.RHBaseVo;

import java.util.List;

/**
 * 我的页面信息
 */
public class TabMyInfo extends RHBaseVo {

    // 集团信息
    private EnterpriseInfo adGroup;
    // 集团福利列表
    private List<BenefitInfo> groupEquitys;
    // 集团福利列表是否有更多
    private String hasMoreEquity;

    // 节日赠礼领取的数量
    private String giftBagCount;
    // 券包数量
    private String couponCount;

    // 是否有马上到账积分 0否 1 是
    private String imminentArrivalFlag;
    // 会员姓名
    private String memberName;

    // 会员集团名
    private String memberCompanyName;
    // 会员是否设置过支付密码
    private String isPayPassword;
    // 会员等级
    private String groupLevel;

    // 最近到账积分，0否，1是
    private String recentArrivalFlag;
    // 最近下单，0否，1是
    private String recentlyPlacedOrderFlag;
    // 待支付，0否，1是
    private String pendingPaymentFlag;
    // 可用积分
    private String availablePoints;
    // 会员设置支付密码，0否 ，1是
    private String isSetPayPassword;

    /**
     * Holds an EnterpriseInfo for the group; the benefit list is stored separately and is not
     * derived from it.
     */
    public EnterpriseInfo getAdGroup() {
        return adGroup;
    }

    public void setAdGroup(EnterpriseInfo adGroup) {
        this.adGroup = adGroup;
    }

    /**
     * Returns the stored list as it is, or null when never set; hasMoreEquity marks whether more
     * benefits exist beyond it, and nothing here checks that the two agree.
     */
    public List<BenefitInfo> getGroupEquitys() {
        return groupEquitys;
    }

    public void setGroupEquitys(List<BenefitInfo> groupEquitys) {
        this.groupEquitys = groupEquitys;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(String groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getHasMoreEquity() {
        return hasMoreEquity;
    }

    public void setHasMoreEquity(String hasMoreEquity) {
        this.hasMoreEquity = hasMoreEquity;
    }

    public String getImminentArrivalFlag() {
        return imminentArrivalFlag;
    }

    public void setImminentArrivalFlag(String imminentArrivalFlag) {
        this.imminentArrivalFlag = imminentArrivalFlag;
    }

    /**
     * isPayPassword and isSetPayPassword are two independent fields; setting one leaves the other
     * as it was.
     */
    public String getIsPayPassword() {
        return isPayPassword;
    }

    public void setIsPayPassword(String isPayPassword) {
        this.isPayPassword = isPayPassword;
    }

    public String getIsSetPayPassword() {
        return isSetPayPassword;
    }

    public void setIsSetPayPassword(String isSetPayPassword) {
        this.isSetPayPassword = isSetPayPassword;
    }

    public String getMemberCompanyName() {
        return memberCompanyName;
    }

    public void setMemberCompanyName(String memberCompanyName) {
        this.memberCompanyName = memberCompanyName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Points arrive as text, for example "120"; convert them before any arithmetic, and allow for
     * null or non-numeric values, since nothing here validates them.
     */
    public String getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(String availablePoints) {
        this.availablePoints = availablePoints;
    }

    public String getGiftBagCount() {
        return giftBagCount;
    }

    public void setGiftBagCount(String giftBagCount) {
        this.giftBagCount = giftBagCount;
    }

    /**
     * pendingPaymentFlag, recentArrivalFlag, recentlyPlacedOrderFlag and imminentArrivalFlag all
     * use the text "0" or "1", so a test means comparing strings, for example
     * "1".equals(getPendingPaymentFlag()), which also copes with null.
     */
    public String getPendingPaymentFlag() {
        return pendingPaymentFlag;
    }

    public void setPendingPaymentFlag(String pendingPaymentFlag) {
        this.pendingPaymentFlag = pendingPaymentFlag;
    }

    public String getRecentArrivalFlag() {
        return recentArrivalFlag;
    }

    public void setRecentArrivalFlag(String recentArrivalFlag) {
        this.recentArrivalFlag = recentArrivalFlag;
    }

    public String getRecentlyPlacedOrderFlag() {
        return recentlyPlacedOrderFlag;
    }

    public void setRecentlyPlacedOrderFlag(String recentlyPlacedOrderFlag) {
        this.recentlyPlacedOrderFlag = recentlyPlacedOrderFlag;
    }
}
