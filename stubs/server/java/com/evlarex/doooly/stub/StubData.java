// Stand-in for the app's backend: the records of stub-data.json, read by Gson and changed in memory while the server runs.
package com.evlarex.doooly.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data. Lists whose items go to the app unchanged stay JsonObjects; records the
 * server reasons about are typed.
 */
final class StubData {

    List<Group> groups = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();
    List<String> cities = new ArrayList<>();
    /** Home floors (template type 1); a floor with "cities" is shown only in those cities. */
    List<JsonObject> homeFloors = new ArrayList<>();
    /** Life floors; "cities" as for the home floors. */
    List<JsonObject> lifeFloors = new ArrayList<>();
    List<JsonObject> guideCategories = new ArrayList<>();
    /** Guide goods; "categoryId" links each to a guide category. */
    List<JsonObject> goods = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Merchant> merchants = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    Welfare welfare;
    String menuBaseUrl;
    List<JsonObject> menus = new ArrayList<>();
    Version version;
    List<Ad> ads = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();

    static final class Group {
        String groupId;
        String blocId;
        String groupName;
        String groupShortName;
        String miniLogoUrl;
        String hotline;
        String serviceDesc;
        String pointRemarks;
        List<JsonObject> equities = new ArrayList<>();
        Splash splash;
    }

    static final class Splash {
        String version;
        String image;
    }

    static final class Account {
        String userId;
        String phone;
        /** Lowercase hex MD5 of the password, as the app sends it. */
        String password;
        String name;
        /** "active", "waiting" (waiting for activation) or "rejected". */
        String state;
        String level;
        /** "0" employee, "1" family member. */
        String userType;
        String authFlag;
        int isPayPassword;
        int isSetPayPassword;
        String sex;
        String birthday;
        String departmentName;
        String workNumber;
        String familyRelation;
        String inviterName;
        String logoUrl;
        String displayUrl;
        String appHeadImageUrl;
        String currentGroupId;
        List<Membership> memberships = new ArrayList<>();
        String giftBagCount;
        String couponCount;
        Map<String, String> flags;
        /** Points of the novice gift; empty when the account has none. */
        String noviceIntegral;
        ReturnPoints returnPoints;
        List<String> readNotices = new ArrayList<>();
        List<JsonObject> recentViews = new ArrayList<>();
        /** The user's card number at a merchant (by businessId), coded and shown as it is. */
        Map<String, String> cards = new HashMap<>();
    }

    static final class Membership {
        String groupId;
        String points;
    }

    static final class ReturnPoints {
        String notReturn;
        String returned;
        String doing;
    }

    static final class Notice {
        String id;
        String type;
        String title;
        String content;
        int hoursAgo;
        String targetUrl;
    }

    static final class Merchant {
        String id;
        String businessId;
        String dealType;
        String company;
        String miniLogo;
        String scanImageUrl;
        String isSupportIntegral;
        String serviceCharge;
        String serviceFees;
    }

    static final class Store {
        String businessId;
        String storeName;
        String address;
        String latitude;
        String longitude;
        String phoneNumber;
        String desc;
    }

    static final class Welfare {
        String idFlag;
        String introduction;
        List<Coupon> coupons = new ArrayList<>();
    }

    static final class Coupon {
        String id;
        String activityId;
        String couponId;
        /** "today" (claimable now) or "tomorrow" (announced). */
        String day;
        int stock;
        String receiveChannel;
        String businessName;
        String bussinessLogo;
        String productName;
        String description;
        String businessOnlineUrl;
    }

    static final class Version {
        String latestVersion;
        /** Versions below this one must update. */
        String minVersion;
        String message;
        String downloadUrl;
    }

    static final class Ad {
        String id;
        String imageUrl;
        String formUrl;
        /** Days from today to the first and the last day of the ad. */
        int startDays;
        int endDays;
    }

    static final class Banner {
        String title;
        String imagePath;
        String imageLinkUrl;
        /** The group whose members see the banner; none means every group. */
        String groupId;
    }
}
