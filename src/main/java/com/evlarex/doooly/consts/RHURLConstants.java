/*
 * Collects hash-route fragments for the web pages and turns them into full links. getNomorlUrl and
 * getActivityUrl join a base URL read from Constans at call time, the version prefix "3.0.0/" and
 * a route. Constans.configServerUrl must therefore have run first, or the result starts with an
 * empty base. returnLinkUrl instead takes a full link on one of the recognized hosts, rewrites its
 * version segment to the current HTML_VERSION, and leaves any other link untouched.
 */
package com.evlarex.doooly.consts;

import com.evlarex.doooly.utils.StringUtlis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RHURLConstants {
	
	/**
	 * RELEASE_RESURL 生产环境
	 * TEST_RESURL 测试环境
	 * RELEASTTURK_RESURL 预发布环境
	 */
	private static final String TEST_RESURL = "https://admin.app-test.example/webtest/";
	private static final String TESTTURK_RESURL = "https://admin.app-test.example/web_dist/";
	private static final String RELEASTTURK_RESURL = "https://portal.example/pre_dist/";
	public static final String RELEASE_RESURL = "https://portal.example/pro_dist/";

	/** html的版本号,用于添加 **/
    public static final String HTML_VERSION = "3.0.0";

    private static final String DIST = "dist/";
	/**
	 * Evaluates to "3.0.0/". Constants built with it already start with the version, while the
	 * others start at the hash.
	 */
	private static final String commVersion = HTML_VERSION + "/";

	/**
	 * 版本提示,注册登录,设置密码
	 */
	public static final String HELP_CENTER = "#/helpCenter/";
	public static final String PRIVACY_POLICY = commVersion + "#/privacy_policy";
	public static final String MY_USER_PROTOCOL = "#/userProtocol"; // 注册协议
	public static final String SET_PWD_TYPE = commVersion + "#/settingPassword"; // 修改密码

	/***
	 * 1.我的礼包更多，单个商品礼包
	 * 2.首页头部点击，马上到和最近下单
	 */
	public static final String CARD_TICKET_MORE = "#/cardBuy"; // 支付领券
	public static final String CARD_TICKET_LIST = "#/coupon/0"; // 支付领券列表

	public static final String GIFT_BAGS_MORE = "#/giftList?type=1"; // 更多礼包(支持领取)
	public static final String MY_GIFTPAGE = "#/giftList?type=0"; // 我的礼包(全部显示)
	public static final String SINGLE_GIFT_PACKAGE = "#/giftGoodsList/"; // 单个礼包(附带id属性)

	public static final String IMMINENT_ARRIVAL = "#/myPointList/0/"; // 马上到账(附带属性)
	public static final String RECENT_ARRIVAL = "#/myPointList/1/"; // 最近到账(附带属性)
	public static final String RECENTLY_PLACED_ORDER = "#/myOrderList/1/all"; // 最近下单(附带属性)
	public static final String MY_ORDER_LIST = "#/myOrderList/0/all"; // 订单列表(附带属性)

	public static final String UPDATE_PHONE = commVersion + "#/modifyMobile";// 修改手机号
	public static final String FORGET_PWD = commVersion + "#/resetPassword";// 忘记密码
	public static final String FORTHCOMING_AVAILABLE = commVersion + "#/myPointList/0/";// 我的积分列表（即将到账 0 、 可用 3 ）【0----3】//
	public static final String MY_POINT_HTML = commVersion + "#/myPointList/1/";// 我的积分列表（已到账 1【1----1】//
	public static final String ABOUT_TO_EXPIRE = "#/myPointList/3/";// 我的积分列表（即将过期 4【3----3】//
	public static final String MY_WELFARE = "#/coupon/0";// 我的福利列表//
	public static final String MY_PAYMENT_ORDER = "#/v3/paymentOrder";// 支付订单 V3//
	public static final String MY_CARDPACKAGE = "#/v3/myPackage";// 我的卡包 V3//
	/**
	 * ---------------------------------------------------//
	 */
	public static final String ACTIVATION_USER = commVersion + "#/vip_activate";// 激活用户// 待激活//
	public static final String WELFARE_USER = commVersion + "#/couponExchange/";// 福利用户//
	public static final String BIRTHDAY_GIFT = commVersion + "#/equities/4";// 生日赠礼//
	public static final String ONLY_MARCHART = commVersion + "#/equities/0";// 只给商家(已到账0 )//
	public static final String COUPON_HTML = commVersion + "#/equities/3";// 优惠券//
	public static final String FLOWER_INTEGRAL = "#/takeIntegral";// 兑换积分//
	public static final String BACK_INTEGRAL = commVersion + "#/equities/2";// 返还积分//
	public static final String MY_MORE_GIFT = commVersion + "#/giftCertificateReplacement";// 更多礼券//
	public static final String WELFARE_ORDER = commVersion + "#/coupon/0";// 福利订单//
	public static final String MY_ORDER_HTML = commVersion + "#/myOrderList/2/all";// 我的订单//
	public static final String CANCEL_ORDER_LIST = commVersion + "#/myOrderList/3/all";// 取消订单//
	public static final String COMPLETED_ORDER = "#/myOrderList/5/all";// 我收完的
	/**
	 * ---------------------------------------------------//
	 */
	public static final String STARTUSE_PASSWORD = commVersion + "#/startusePassword/0";
	public static final String HAVE_ORDER_LIST = commVersion + "#/myOrderList/1/all";// 订单列表(已付款)
	public static final String COMPLETE_ORDER_LIST = commVersion + "#/myOrderList/2/all";// 订单列表(已完成)
	public static final String PONINT_SERVER = commVersion + "#/myPointList/1/";// 积分列表(已付款)
	public static final String UPDATE_LOGINPWD = commVersion + "#/modifyLoginPw";
	public static final String MY_APPEAL_LIST = "#/complaint/";
	public static final String ARTICLE_LOOK_MORE = commVersion + "#/shoppingGuide";
	public static final String ARTICLE_SHOP_URL = commVersion + "#/guideArticle/";

	public static final String EQUITY_URL="#/v3/memberEquity";
	
	
	/**
	 * ---------------------------------------------------//
	 */
	public static final String USER_PROTOCOL = commVersion + "#/userProtocol";
	public static final String INVITATIOn_FRIEND = "#/familyInvite";
	public static final String FIND_HOT = commVersion + "#/shoppingGuide"; // 发现精彩
	public static final String ABOUT_US = commVersion + "#/aboutDoooly/";
	public static final String PERSION_CENTER = commVersion + "#/nav/personalCenter";
	public static final String PAYMENT_VERIFICATION = commVersion + "#/settingValidation";// 支付验证
	
	public static final String INTEGRAL_RECHARGE="#/point_recharge";

	public static final String MERCHEANT_RULE = commVersion + "#/businessinfo/";

	/**
	 * Prefixes subUrl with RESOURCE_URL and "3.0.0/", so "#/cardBuy" on a base ending in dist_v
	 * gives ...dist_v3.0.0/#/cardBuy. A subUrl that StringUtlis.isEmpty judges empty yields ""
	 * rather than a bare base.
	 */
	public static String getNomorlUrl(String subUrl) {
		String linkUrl = "";
		if (!StringUtlis.isEmpty(subUrl)) {
			linkUrl = Constans.RESOURCE_URL + commVersion + subUrl;
		}
		return linkUrl;
	}

	/**
	 * 活动跳转地址
	 * @param subUrl 活动页面的子路径
     */
	public static String getActivityUrl(String subUrl){
		// Joins the same way as getNomorlUrl but on ACTIVE_HTML_URL, so the version follows
		// activity_v instead of dist_v.
		String linkUrl = "";
		if (!StringUtlis.isEmpty(subUrl)) {
			linkUrl = Constans.ACTIVE_HTML_URL + commVersion + subUrl;
		}
		return linkUrl;
	}

	/**
	 * url 跳转的处理
	 * @param linkUrl 拼装的URL携带了请求参数也携带了hash的地址
     */
	public static String returnLinkUrl(String linkUrl) {
		// Matches a scheme, a known host with its environment directory, and then a dist, activity
		// or cashier segment, ending before any _v suffix. For example,
		// <base>/pro_dist/dist_v2.1.0/#/coupon/0 yields the prefix up to /dist.
		String regx = "((https|http)://(www.)?()" +
				"?(portal.example/(pre_|pro_)(dist|activity|cashier)|admin.app-test.example/(web_dist|webtest))/(dist|activity|cashier))";
		Pattern p = Pattern.compile(regx);
		// A null linkUrl makes Pattern.matcher throw NullPointerException, so callers must pass a
		// string.
		Matcher m = p.matcher(linkUrl);
		String httpUrl = "";
		// Keeps the last match, so when a link contains two recognized prefixes the later one is
		// used.
		while (m.find()) {
			httpUrl = m.group(0);
		}

		// With no recognized prefix, the link is returned unchanged.
		if (null != httpUrl && !httpUrl.equals("")) {    // dist
			//2.解析HashURl
			regx = "/#/.*";
			p = Pattern.compile(regx);
			m = p.matcher(linkUrl);
			String hashUrl = "";
			while (m.find()) {
				hashUrl = m.group(0);
			}

			if (null != hashUrl && !hashUrl.equals("")) {   // "#/"开头的节点
				String version = "_v" + HTML_VERSION;
				// Rebuilds the link from the prefix, "_v3.0.0" and the hash route, dropping
				// whatever stood between them, so the example above becomes
				// <base>/pro_dist/dist_v3.0.0/#/coupon/0. A link without /#/ keeps its old
				// version.
				linkUrl = httpUrl + version + hashUrl;  // httpUrl和hashUrl拼装
			}
		}
		return linkUrl;
	}
}
