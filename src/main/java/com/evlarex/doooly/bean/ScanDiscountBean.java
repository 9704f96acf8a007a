/*
 * Holds the details of a scanned merchant code as plain strings: fee settings, available points,
 * user and merchant identifiers, the code number and a separate display form of it. Nothing is
 * parsed or validated here. Numeric values such as the fee ratio and the points stay as text for
 * the caller to convert. Every field stays null until its setter is called.
 */
package com.evlarex.doooly.bean;

public class ScanDiscountBean extends RHBaseVo {

	private String serviceFees;// 服务费比例
	private String miniLogo;
	/**
	 * Available points as text; this class never parses it.
	 */
	private String availablePoint;
	private String userId; // 用户ID
	private String company; // 公司名称
	private String businessId; // 商家ID
	/**
	 * dimensionCode and dimensionCodeForShow are independent fields, and setting one never changes
	 * the other.
	 */
	private String dimensionCode;// 二维码编号
	private String groupShortName;// 商家名字
	private String serviceCharge; //代客收服务费
	/**
	 * The display form of the code, set separately from dimensionCode.
	 */
	private String dimensionCodeForShow;

	public String getDimensionCodeForShow() {
		return dimensionCodeForShow;
	}

	public void setDimensionCodeForShow(String dimensionCodeForShow) {
		this.dimensionCodeForShow = dimensionCodeForShow;
	}

	public String getGroupShortName() {
		return groupShortName;
	}

	public void setGroupShortName(String groupShortName) {
		this.groupShortName = groupShortName;
	}


	public String getBusinessId() { return businessId; }

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getDimensionCode() {
		return dimensionCode;
	}

	public void setDimensionCode(String dimensionCode) {
		this.dimensionCode = dimensionCode;
	}

	public String getAvailablePoint() {
		return availablePoint;
	}

	public void setAvailablePoint(String availablePoint) {
		this.availablePoint = availablePoint;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMiniLogo() {
		return miniLogo;
	}

	public void setMiniLogo(String miniLogo) {
		this.miniLogo = miniLogo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(String serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getServiceFees() {
		return serviceFees;
	}

	public void setServiceFees(String serviceFees) {
		this.serviceFees = serviceFees;
	}
}
