/*
 * Holds one coupon or offer entry: channel, merchant link, logo and name, the activity, product
 * and coupon ids, a status and a description, all as strings. WelfareListBean checks the id of a
 * list's first entry before it returns that list. An entry that leads a list therefore needs a
 * non-empty id for the list to be exposed.
 */
package com.evlarex.doooly.bean;

public class WelfareInfoBean extends RHBaseVo {

	private String receiveChannel;
	/**
	 * The merchant's online address is stored as a string and not validated here.
	 */
	private String businessOnlineUrl;
	private String bussinessLogo;
	private String activityId;
	private String productName;// 优惠名字
	/**
	 * WelfareListBean's getters test this id on the first element, and an empty id there makes
	 * them return null for the whole list.
	 */
	private String id;// 优惠ID
	private String businessName;
	/**
	 * couponId is separate from id: getId returns id, and getCouponId returns couponId.
	 */
	private String couponId;// 优惠券id
	private String couponStatus;// 优惠券状态：0：可点击领取；1：不可点击；
	private String description;// 优惠描述

	public String getReceiveChannel() {
		return receiveChannel;
	}

	public void setReceiveChannel(String receiveChannel) {
		this.receiveChannel = receiveChannel;
	}

	public String getBusinessOnlineUrl() {
		return businessOnlineUrl;
	}

	public void setBusinessOnlineUrl(String businessOnlineUrl) {
		this.businessOnlineUrl = businessOnlineUrl;
	}

	public String getBussinessLogo() {
		return bussinessLogo;
	}

	public void setBussinessLogo(String bussinessLogo) {
		this.bussinessLogo = bussinessLogo;
	}

	public String getActivityId() {
		return activityId;
	}

	/**
	 * The getters and setters are not grouped by field, so setActivityId appears below
	 * getCouponId.
	 */
	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
