/*
 * Bean for one guide goods entry: image, tag, name, business name, id, link, and several price and
 * rebate values. All are kept as strings that the accessors pass through untouched, and any field
 * never set reads as null.
 */
package com.evlarex.doooly.bean.tab.life;

import com.evlarex.doooly.bean.RHBaseVo;

public class LifeGuideGoodsInfo extends RHBaseVo{

	 private String image;
	 private String guideTag;
	 /**
	  * Star marker kept as text, not a boolean; this bean defines no accepted values for it.
	  */
	 private String isStar;
	 /**
	  * dooolyPrice, marketPrice and sellPrice are independent text values, and nothing here
	  * enforces their format or order, so parse each one before comparing, for example "19.90"
	  * against "25.00".
	  */
	 private String dooolyPrice;
	 private String linkUrlWechat;
	 private String name;
	 private String userRebate;
	 private String marketPrice;
	 private String businessName;
	 private String sellPrice;
	 private String id;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGuideTag() {
		return guideTag;
	}

	public void setGuideTag(String guideTag) {
		this.guideTag = guideTag;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getIsStar() {
		return isStar;
	}

	public void setIsStar(String isStar) {
		this.isStar = isStar;
	}

	public String getDooolyPrice() {
		return dooolyPrice;
	}

	public void setDooolyPrice(String dooolyPrice) {
		this.dooolyPrice = dooolyPrice;
	}

	public String getLinkUrlWechat() {
		return linkUrlWechat;
	}

	public void setLinkUrlWechat(String linkUrlWechat) {
		this.linkUrlWechat = linkUrlWechat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserRebate() {
		return userRebate;
	}

	public void setUserRebate(String userRebate) {
		this.userRebate = userRebate;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
