// Stand-in for the app's backend: computes every answer of the app's API from StubData and the request.
package com.evlarex.doooly.stub;

import com.evlarex.doooly.stub.StubData.Account;
import com.evlarex.doooly.stub.StubData.Ad;
import com.evlarex.doooly.stub.StubData.Banner;
import com.evlarex.doooly.stub.StubData.Coupon;
import com.evlarex.doooly.stub.StubData.Group;
import com.evlarex.doooly.stub.StubData.Membership;
import com.evlarex.doooly.stub.StubData.Merchant;
import com.evlarex.doooly.stub.StubData.Notice;
import com.evlarex.doooly.stub.StubData.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The server's state and logic. Every method answers one API path with the JSON the app reads from
 * "data", or throws ApiError with the code and message of a failed reply. Callers hold the
 * instance's lock (all public entry points are synchronized).
 */
final class StubBackend {

    static final int TOKEN_ERROR = 40001;
    private static final int BAD_REQUEST = 1001;
    /** The account page's choices, in its order: sex is sent as the place from 0, familyRelation from 1. */
    private static final List<String> SEXES = Arrays.asList("男", "女");
    private static final List<String> RELATIONS = Arrays.asList("配偶", "父母", "子女", "其他");

    /** One request: the matched path, its JSON body (or multipart text parts), files and headers. */
    static final class Request {
        final String route;
        final String pathRest;
        final JsonObject body;
        final List<FilePart> files;
        final String token;
        final String groupId;

        Request(String route, String pathRest, JsonObject body, List<FilePart> files, String token, String groupId) {
            this.route = route;
            this.pathRest = pathRest;
            this.body = body;
            this.files = files;
            this.token = token;
            this.groupId = groupId;
        }
    }

    static final class FilePart {
        final String name;
        final String fileName;
        final byte[] bytes;

        FilePart(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final StubData data;
    private final long loadTime = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    /** token → userId. */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone → last SMS code sent. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, Object>> complaints = new ArrayList<>();
    private final Map<String, String> registrations = new LinkedHashMap<>();
    private final Map<String, String> aliases = new HashMap<>();
    /** userId → ids of the welfare coupons the user claimed. */
    private final Map<String, Set<String>> welfareClaims = new HashMap<>();
    private final Set<String> noviceClaimed = new HashSet<>();
    /** Uploaded images by name, served as /img/NAME.png. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadCount;
    /** Offline pay access token → userId. */
    private final Map<String, String> payTokens = new HashMap<>();
    /** Offline pay access token → the private secret last handed out for it. */
    private final Map<String, String> paySecrets = new HashMap<>();

    StubBackend(StubData data) {
        this.data = data;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized JsonElement handle(Request r) throws ApiError {
        switch (r.route) {
            case "login/mobile-by-password": return loginByPassword(r);
            case "login/send-sms-code": return sendSmsCode(r);
            case "login/mobile-by-code": return loginByCode(r);
            case "user/userLogout": return logout(r);
            case "myAccount/accountList": return accountList(r);
            case "myAccount/updatePersonalData": return updatePersonalData(r);
            case "myAccount/updateAppHeadImageUrl": return updateHeadImage(r);
            case "myAccount/mine-menu/list": return menuList();
            case "complaint/save": return saveComplaint(r);
            case "dooolyApp/index/user/profile/v3": return profile(r);
            case "dooolyApp/index/SplashScreen": return splash(r.pathRest);
            case "doooly/getStartUpUrl": return splash(firstNonEmpty(str(r.body, "groupId"), r.groupId));
            case "doooly/getVersionInfo": return versionInfo(r);
            case "doooly/saveRegistrationID": return saveRegistration(r);
            case "group/change": return changeGroup(r);
            case "group/list": return groupList(r);
            case "group/detailed-list": return pointList(r);
            case "basicData/getAreaInfo": return areaInfo();
            case "template/getTemplateByType": return templateFloors(r);
            case "wechat/indexService/index/v3_3": return floors(data.homeFloors, str(r.body, "address"), null);
            case "wechat/indexService/index/spendIntegral": return floors(data.homeFloors, str(r.body, "address"), "5");
            case "lifehome/getLifeFloors": return floors(data.lifeFloors, str(r.body, "city"), null);
            case "lifehome/getUserRecentView": return recentViews(r);
            case "lifehome/getGuideCategory":
            case "guide/getGuideCategaryList": return copyAll(data.guideCategories);
            case "lifehome/getGuideCategoryBusi": return goodsPage(r, "pageNum");
            case "guide/getGuideProductList/v3": return goodsPage(r, "currentPage");
            case "hotBusiness/index": return banners(r);
            case "hotBusiness/userReturnPoints": return returnPoints(r);
            case "hotBusiness/receiveUserReturnPoints": return receiveReturnPoints(r);
            case "freeCoupon/integralActivity": return noviceGift(r);
            case "freeCoupon/sendIntegralActivity": return receiveNoviceGift(r);
            case "daily-activity/v1/dailyQuery": return welfareList(r);
            case "daily-activity/v1/daily": return claimWelfare(r);
            case "systemNoitce/getListByType": return unreadNotices(r);
            case "systemNoitce/typeList": return noticePage(r);
            case "systemNoitce/updateReadNoticeType": return markNoticesRead(r);
            case "visit/v1/": return null; // a visit is only acknowledged
            case "homepage/spread/list": return adList();
            case "scanBusiness/getList": return scanMerchants(r);
            case "scanBusiness/getScanDiscountV2": return scanDiscount(r);
            case "mall/getStoreList": return storeList(r);
            case "create/token-secret": return payTokenSecret(r);
            case "create/code/private-secret": return payPrivateSecret(r);
            case "create/code/seeds/list": return paySeeds(r);
            default: throw new ApiError(BAD_REQUEST, "未知接口: " + r.route);
        }
    }

    // ------------------------------------------------------------------ login and session

    private JsonElement loginByPassword(Request r) throws ApiError {
        Account account = accountByPhone(str(r.body, "username"));
        if (account == null) {
            throw new ApiError(1004, "账号不存在");
        }
        if (!account.password.equalsIgnoreCase(nonNull(str(r.body, "enPassword")))) {
            throw new ApiError(1008, "密码错误");
        }
        return startSession(account, r);
    }

    private JsonElement sendSmsCode(Request r) throws ApiError {
        String mobile = nonNull(str(r.body, "mobile"));
        if (!mobile.matches("^1[3-9]\\d{9}$")) {
            throw new ApiError(BAD_REQUEST, "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return null;
    }

    /**
     * The code must be the last one sent to the phone; it is used up by any login attempt that
     * presents it.
     */
    private JsonElement loginByCode(Request r) throws ApiError {
        String mobile = nonNull(str(r.body, "mobile"));
        String code = str(r.body, "code");
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(1005, "验证码错误或已失效");
        }
        smsCodes.remove(mobile);
        Account account = accountByPhone(mobile);
        if (account == null) {
            throw new ApiError(1004, "该手机号尚未激活");
        }
        return startSession(account, r);
    }

    /**
     * Checks the account state, then issues a token. One session per account: a new login drops
     * the account's older tokens, so the other device gets 40001 on its next call. A request that
     * still carries a live token (this device is logged in) is refused with 1003.
     */
    private JsonElement startSession(Account account, Request r) throws ApiError {
        if ("waiting".equals(account.state)) {
            throw new ApiError(1010, "账号等待激活");
        }
        if ("rejected".equals(account.state)) {
            throw new ApiError(1011, "账号审核未通过");
        }
        if (r.token != null && tokens.containsKey(r.token)) {
            throw new ApiError(1003, "请退出当前账户");
        }
        tokens.values().removeIf(account.userId::equals);
        String token = randomHex(16);
        tokens.put(token, account.userId);
        JsonObject result = new JsonObject();
        result.add("adUserConn", userConn(account));
        result.addProperty("token", token);
        return result;
    }

    private JsonElement logout(Request r) throws ApiError {
        String token = firstNonEmpty(str(r.body, "token"), r.token);
        if (token == null || tokens.remove(token) == null) {
            throw new ApiError(TOKEN_ERROR, "登录已失效，请重新登录");
        }
        return null;
    }

    /** The account of the request's token; 40001 when the token is missing or unknown. */
    private Account user(Request r) throws ApiError {
        String userId = r.token != null ? tokens.get(r.token) : null;
        if (userId == null) {
            throw new ApiError(TOKEN_ERROR, "登录已失效，请重新登录");
        }
        for (Account account : data.accounts) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        throw new ApiError(TOKEN_ERROR, "登录已失效，请重新登录");
    }

    // ------------------------------------------------------------------ account

    private JsonObject userConn(Account a) {
        Group g = group(a.currentGroupId);
        return obj("userId", a.userId, "name", a.name, "telephone", a.phone,
                "groupId", g.groupId, "groupName", g.groupName, "groupShortName", g.groupShortName,
                "blocId", g.blocId, "miniLogoUrl", g.miniLogoUrl, "authFlag", a.authFlag,
                "paymengtType", paymentType(a), "isPayPassword", a.isPayPassword, "isSetPayPassword", a.isSetPayPassword);
    }

    /** 0: pay password not set, 1: set, 2: being reset (the app's mapping of the two flags). */
    private static int paymentType(Account a) {
        if (a.isPayPassword == 2) {
            return 2;
        }
        return a.isPayPassword == 1 && a.isSetPayPassword == 1 ? 1 : 0;
    }

    private JsonElement accountList(Request r) throws ApiError {
        Account a = user(r);
        Group g = group(a.currentGroupId);
        JsonObject conn = obj("telephone", a.phone, "name", a.name, "groupName", g.groupName,
                "groupShortName", g.groupShortName, "groupId", g.groupId, "blocId", g.blocId,
                "appHeadImageUrl", a.appHeadImageUrl, "logoUrl", a.logoUrl, "departmentName", a.departmentName,
                "userType", a.userType, "displayUrl", a.displayUrl, "workNumber", a.workNumber,
                "inviterName", a.inviterName, "sex", a.sex, "birthday", a.birthday,
                "familyRelation", a.familyRelation, "isPayPassword", a.isPayPassword, "isSetPayPassword", a.isSetPayPassword);
        JsonObject result = new JsonObject();
        result.add("adUserConn", conn);
        return result;
    }

    private JsonElement updatePersonalData(Request r) throws ApiError {
        Account a = user(r);
        String relation = str(r.body, "familyRelation");
        String sex = str(r.body, "sex");
        String birthday = str(r.body, "birthday");
        if (relation == null && sex == null && birthday == null) {
            throw new ApiError(BAD_REQUEST, "没有要修改的资料");
        }
        if (relation != null) {
            a.familyRelation = label(RELATIONS, intParam(r.body, "familyRelation", 0) - 1, "家庭关系");
        }
        if (sex != null) {
            a.sex = label(SEXES, intParam(r.body, "sex", -1), "性别");
        }
        if (birthday != null) {
            a.birthday = birthday;
        }
        return null;
    }

    private static String label(List<String> labels, int index, String name) throws ApiError {
        if (index < 0 || index >= labels.size()) {
            throw new ApiError(BAD_REQUEST, name + "不正确");
        }
        return labels.get(index);
    }

    /** Keeps the uploaded image; the account's head image URL then points at it. */
    private JsonElement updateHeadImage(Request r) throws ApiError {
        Account a = user(r);
        FilePart image = null;
        for (FilePart part : r.files) {
            if (part.name.equals("image0")) {
                image = part;
            }
        }
        if (image == null || image.bytes.length == 0) {
            throw new ApiError(BAD_REQUEST, "未收到头像图片");
        }
        String name = "head-" + a.userId + "-" + (++uploadCount);
        uploads.put(name, image.bytes);
        a.appHeadImageUrl = "img:" + name;
        return null;
    }

    private JsonElement saveComplaint(Request r) throws ApiError {
        user(r);
        if (isEmpty(str(r.body, "name")) || isEmpty(str(r.body, "type"))) {
            throw new ApiError(BAD_REQUEST, "姓名和申诉类型不能为空");
        }
        Map<String, Object> complaint = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : r.body.entrySet()) {
            complaint.put(field.getKey(), field.getValue().getAsString());
        }
        List<Map<String, Object>> images = new ArrayList<>();
        for (FilePart part : r.files) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("name", part.name);
            image.put("fileName", part.fileName);
            image.put("size", part.bytes.length);
            images.add(Collections.unmodifiableMap(image));
        }
        complaint.put("images", Collections.unmodifiableList(images));
        complaints.add(Collections.unmodifiableMap(complaint));
        return null;
    }

    private JsonElement profile(Request r) throws ApiError {
        Account a = user(r);
        Group g = group(a.currentGroupId);
        JsonArray equities = new JsonArray();
        for (int i = 0; i < g.equities.size() && i < 3; i++) {
            equities.add(g.equities.get(i).deepCopy());
        }
        Map<String, String> flags = a.flags != null ? a.flags : Collections.<String, String>emptyMap();
        JsonObject result = obj("groupEquitys", equities, "hasMoreEquity", String.valueOf(g.equities.size() > 3),
                "giftBagCount", a.giftBagCount, "couponCount", a.couponCount,
                "imminentArrivalFlag", flags.get("imminentArrival"), "recentArrivalFlag", flags.get("recentArrival"),
                "recentlyPlacedOrderFlag", flags.get("recentlyPlacedOrder"), "pendingPaymentFlag", flags.get("pendingPayment"),
                "memberName", a.name, "memberCompanyName", g.groupName, "groupLevel", a.level,
                "isPayPassword", String.valueOf(a.isPayPassword), "isSetPayPassword", String.valueOf(a.isSetPayPassword),
                "availablePoints", membership(a, g.groupId).points);
        result.add("adGroup", enterprise(g));
        return result;
    }

    private JsonElement saveRegistration(Request r) throws ApiError {
        Account a = user(r);
        String registrationId = firstNonEmpty(str(r.body, "registrationID"), str(r.body, "registrationId"));
        if (registrationId == null) {
            throw new ApiError(BAD_REQUEST, "registrationID不能为空");
        }
        registrations.put(a.userId, registrationId);
        String alias = str(r.body, "alias");
        if (alias != null) {
            aliases.put(a.userId, alias);
        }
        return null;
    }

    // ------------------------------------------------------------------ groups

    private JsonObject enterprise(Group g) {
        return obj("groupId", g.groupId, "blocId", g.blocId, "groupName", g.groupName,
                "groupShortName", g.groupShortName, "miniLogoUrl", g.miniLogoUrl,
                "customerServiceHotline", g.hotline, "customerServiceDesc", g.serviceDesc);
    }

    /** The user's memberships, the current group first. */
    private List<Membership> membershipsCurrentFirst(Account a) {
        List<Membership> list = new ArrayList<>(a.memberships);
        list.sort(Comparator.comparing((Membership m) -> !m.groupId.equals(a.currentGroupId)));
        return list;
    }

    private JsonElement changeGroup(Request r) throws ApiError {
        Account a = user(r);
        String target = str(r.body, "targetGroupId");
        if (target == null || membershipOrNull(a, target) == null) {
            throw new ApiError(BAD_REQUEST, "您不是该企业的会员");
        }
        a.currentGroupId = target;
        return null;
    }

    private JsonElement groupList(Request r) throws ApiError {
        Account a = user(r);
        JsonArray list = new JsonArray();
        for (Membership m : membershipsCurrentFirst(a)) {
            list.add(enterprise(group(m.groupId)));
        }
        return list;
    }

    private JsonElement pointList(Request r) throws ApiError {
        Account a = user(r);
        JsonArray list = new JsonArray();
        for (Membership m : membershipsCurrentFirst(a)) {
            Group g = group(m.groupId);
            list.add(obj("groupId", g.groupId, "blocId", g.blocId, "groupName", g.groupName,
                    "groupShortName", g.groupShortName, "availablePoint", m.points, "remarks", g.pointRemarks));
        }
        return list;
    }

    /** The group's start-up image; no data when the group has none. */
    private JsonElement splash(String groupId) throws ApiError {
        Group g = groupOrNull(groupId);
        if (g == null) {
            throw new ApiError(BAD_REQUEST, "企业不存在");
        }
        if (g.splash == null) {
            return null;
        }
        return obj("groupId", g.groupId, "appStartUpUrl", "img:" + g.splash.image, "appStartUpVerions", g.splash.version);
    }

    // ------------------------------------------------------------------ points and gifts

    private JsonElement returnPoints(Request r) throws ApiError {
        Account a = user(r);
        return obj("notReturnPoints", a.returnPoints.notReturn, "isReturnPoints", a.returnPoints.returned,
                "doingReturnPoints", a.returnPoints.doing);
    }

    /** Moves the returned points into the current group's points. */
    private JsonElement receiveReturnPoints(Request r) throws ApiError {
        Account a = user(r);
        BigDecimal returned = decimal(a.returnPoints.returned);
        if (returned.signum() <= 0) {
            throw new ApiError(BAD_REQUEST, "暂无可领取的返还积分");
        }
        addPoints(a, returned);
        a.returnPoints.returned = "0";
        return null;
    }

    private JsonElement noviceGift(Request r) throws ApiError {
        Account a = user(r);
        if (isEmpty(a.noviceIntegral) || noviceClaimed.contains(a.userId)) {
            return null;
        }
        return obj("integral", a.noviceIntegral);
    }

    private JsonElement receiveNoviceGift(Request r) throws ApiError {
        Account a = user(r);
        if (isEmpty(a.noviceIntegral)) {
            throw new ApiError(11004, "暂无可领取的新手礼包");
        }
        if (!noviceClaimed.add(a.userId)) {
            throw new ApiError(11003, "新手礼包已领取");
        }
        addPoints(a, decimal(a.noviceIntegral));
        return null;
    }

    private void addPoints(Account a, BigDecimal amount) {
        Membership m = membership(a, a.currentGroupId);
        m.points = decimal(m.points).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ welfare coupons

    private JsonElement welfareList(Request r) throws ApiError {
        Account a = user(r);
        JsonArray today = new JsonArray();
        JsonArray tomorrow = new JsonArray();
        if (data.welfare != null && data.welfare.idFlag.equals(str(r.body, "idFlag"))) {
            Set<String> claimed = claimsOf(a);
            for (Coupon c : data.welfare.coupons) {
                boolean isToday = "today".equals(c.day);
                // 1 claimable, 2 claimed (use it), 3 not open yet, 0 none left.
                String status = !isToday ? "3" : claimed.contains(c.id) ? "2" : c.stock > 0 ? "1" : "0";
                JsonObject item = obj("id", c.id, "activityId", c.activityId, "couponId", c.couponId,
                        "receiveChannel", c.receiveChannel, "businessOnlineUrl", c.businessOnlineUrl,
                        "bussinessLogo", c.bussinessLogo, "businessName", c.businessName,
                        "productName", c.productName, "description", c.description, "couponStatus", status);
                (isToday ? today : tomorrow).add(item);
            }
        }
        JsonObject result = obj("introduction", data.welfare != null ? data.welfare.introduction : null);
        result.add("todayAdCoupons", today);
        result.add("tomorrowAdCoupons", tomorrow);
        return result;
    }

    private JsonElement claimWelfare(Request r) throws ApiError {
        Account a = user(r);
        Coupon coupon = null;
        if (data.welfare != null) {
            for (Coupon c : data.welfare.coupons) {
                if (c.activityId.equals(str(r.body, "activityId")) && c.couponId.equals(str(r.body, "couponId"))) {
                    coupon = c;
                }
            }
        }
        if (coupon == null) {
            throw new ApiError(BAD_REQUEST, "优惠券不存在");
        }
        if (!"today".equals(coupon.day)) {
            throw new ApiError(BAD_REQUEST, "活动尚未开始");
        }
        Set<String> claimed = claimsOf(a);
        if (claimed.contains(coupon.id)) {
            throw new ApiError(BAD_REQUEST, "您已领取过该优惠券");
        }
        if (coupon.stock <= 0) {
            throw new ApiError(BAD_REQUEST, "优惠券已领完");
        }
        coupon.stock--;
        claimed.add(coupon.id);
        return null;
    }

    private Set<String> claimsOf(Account a) {
        return welfareClaims.computeIfAbsent(a.userId, k -> new HashSet<>());
    }

    // ------------------------------------------------------------------ notices

    private List<Notice> unreadOf(Account a, String type) {
        List<Notice> unread = new ArrayList<>();
        for (Notice n : data.notices) {
            if ((type == null || n.type.equals(type)) && !a.readNotices.contains(n.id)) {
                unread.add(n);
            }
        }
        return unread;
    }

    private JsonElement unreadNotices(Request r) throws ApiError {
        Account a = user(r);
        Map<String, Integer> byType = new LinkedHashMap<>();
        for (Notice n : data.notices) {
            byType.put(n.type, unreadOf(a, n.type).size());
        }
        JsonArray types = new JsonArray();
        for (Map.Entry<String, Integer> e : byType.entrySet()) {
            types.add(obj("noticeType", e.getKey(), "notReadNum", String.valueOf(e.getValue())));
        }
        JsonObject result = obj("totalNum", String.valueOf(unreadOf(a, null).size()));
        result.add("adSystemNoticeList", types);
        return result;
    }

    /** Notices of one type, newest first, page by page. */
    private JsonElement noticePage(Request r) throws ApiError {
        user(r);
        String type = str(r.body, "noticeType");
        List<Notice> list = new ArrayList<>();
        for (Notice n : data.notices) {
            if (n.type.equals(type)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingInt((Notice n) -> n.hoursAgo));
        JsonArray page = new JsonArray();
        for (Notice n : page(list, intParam(r.body, "currentPage", 1), intParam(r.body, "pageSize", 10))) {
            page.add(obj("title", n.title, "content", n.content,
                    "createDate", String.valueOf(loadTime - n.hoursAgo * 3600000L), "targetUrl", n.targetUrl));
        }
        JsonObject result = new JsonObject();
        result.add("adSystemNoticeList", page);
        return result;
    }

    private JsonElement markNoticesRead(Request r) throws ApiError {
        Account a = user(r);
        for (Notice n : unreadOf(a, str(r.body, "noticeType"))) {
            a.readNotices.add(n.id);
        }
        return null;
    }

    // ------------------------------------------------------------------ home and life pages

    private JsonElement areaInfo() {
        JsonArray areas = new JsonArray();
        for (String city : data.cities) {
            areas.add(obj("name", city));
        }
        JsonObject result = new JsonObject();
        result.add("areaInfo", areas);
        return result;
    }

    private JsonElement templateFloors(Request r) {
        if (!"1".equals(str(r.body, "tempType"))) {
            JsonObject none = new JsonObject();
            none.add("floors", new JsonArray());
            return none;
        }
        return floors(data.homeFloors, str(r.body, "address"), null);
    }

    /**
     * The floors shown in a city (floors naming no city are shown everywhere), optionally only
     * those of one type.
     */
    private JsonElement floors(List<JsonObject> all, String city, String type) {
        String wanted = cityKey(city);
        JsonArray floors = new JsonArray();
        for (JsonObject floor : all) {
            if (type != null && !type.equals(str(floor, "type"))) {
                continue;
            }
            if (floor.has("cities")) {
                boolean shown = false;
                for (JsonElement c : floor.getAsJsonArray("cities")) {
                    shown |= cityKey(c.getAsString()).equals(wanted);
                }
                if (!shown) {
                    continue;
                }
            }
            floors.add(without(floor, "cities"));
        }
        JsonObject result = new JsonObject();
        result.add("floors", floors);
        return result;
    }

    /** City name without the trailing "市", the way the app shortens names. */
    private static String cityKey(String city) {
        String c = city == null ? "" : city.trim();
        return c.length() > 2 && c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private JsonElement recentViews(Request r) throws ApiError {
        Account a = user(r);
        JsonObject result = new JsonObject();
        result.add("list", copyAll(a.recentViews));
        return result;
    }

    private JsonElement goodsPage(Request r, String pageKey) {
        String category = str(r.body, "guideCategoryId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject goods : data.goods) {
            if (goods.get("categoryId").getAsString().equals(category)) {
                list.add(goods);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject goods : page(list, intParam(r.body, pageKey, 1), intParam(r.body, "pageSize", 10))) {
            page.add(without(goods, "categoryId"));
        }
        return page;
    }

    private JsonElement banners(Request r) throws ApiError {
        Account a = user(r);
        Group g = group(a.currentGroupId);
        JsonArray ads = new JsonArray();
        for (Banner b : data.banners) {
            if (b.groupId == null || b.groupId.equals(g.groupId)) {
                ads.add(obj("title", b.title, "imagePath", b.imagePath, "imageLinkUrl", b.imageLinkUrl));
            }
        }
        JsonObject result = obj("groupShortName", g.groupShortName);
        result.add("ads", ads);
        return result;
    }

    /** Pop-up ads that have not ended yet; the app itself holds back those not started. */
    private JsonElement adList() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonArray list = new JsonArray();
        for (Ad ad : data.ads) {
            Date start = dayFromToday(ad.startDays, false);
            Date end = dayFromToday(ad.endDays, true);
            if (end.getTime() >= System.currentTimeMillis()) {
                list.add(obj("id", ad.id, "imageUrl", ad.imageUrl, "formUrl", ad.formUrl,
                        "startDate", format.format(start), "endDate", format.format(end)));
            }
        }
        return list;
    }

    private static Date dayFromToday(int days, boolean endOfDay) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
        c.set(Calendar.MINUTE, endOfDay ? 59 : 0);
        c.set(Calendar.SECOND, endOfDay ? 59 : 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private JsonElement menuList() {
        JsonObject result = obj("baseUrl", nonNull(data.menuBaseUrl));
        result.add("appMenus", copyAll(data.menus));
        return result;
    }

    /** "0" up to date, "1" a newer version may be installed, "2" the version is below the minimum. */
    private JsonElement versionInfo(Request r) throws ApiError {
        String current = str(r.body, "versionCode");
        if (isEmpty(current)) {
            throw new ApiError(BAD_REQUEST, "versionCode不能为空");
        }
        String status = compareVersions(current, data.version.minVersion) < 0 ? "2"
                : compareVersions(current, data.version.latestVersion) < 0 ? "1" : "0";
        return obj("status", status, "VER_MSG", data.version.message, "downloadUrl", data.version.downloadUrl,
                "VER_NO", data.version.latestVersion);
    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(versionPart(pa, i), versionPart(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ scan payment and stores

    private JsonElement scanMerchants(Request r) throws ApiError {
        Account a = user(r);
        JsonArray list = new JsonArray();
        for (Merchant m : data.merchants) {
            list.add(obj("id", m.id, "businessId", m.businessId, "dealType", m.dealType, "company", m.company,
                    "miniLogo", m.miniLogo, "scanImageUrl", m.scanImageUrl, "isSupportIntegral", m.isSupportIntegral));
        }
        JsonObject result = obj("groupShortName", group(a.currentGroupId).groupShortName);
        result.add("businessList", list);
        return result;
    }

    /**
     * The user's card number at the merchant (shown as it is coded) when the data gives one, else
     * a fresh 18-digit pay code, shown grouped by four digits.
     */
    private JsonElement scanDiscount(Request r) throws ApiError {
        Account a = user(r);
        Merchant merchant = null;
        for (Merchant m : data.merchants) {
            if (m.businessId.equals(str(r.body, "businessId"))) {
                merchant = m;
            }
        }
        if (merchant == null) {
            throw new ApiError(BAD_REQUEST, "商户不存在");
        }
        String code = a.cards.get(merchant.businessId);
        String shown = code;
        if (code == null) {
            StringBuilder fresh = new StringBuilder().append(1 + random.nextInt(9));
            while (fresh.length() < 18) {
                fresh.append(random.nextInt(10));
            }
            code = fresh.toString();
            shown = code.replaceAll("(.{4})(?!$)", "$1 ");
        }
        return obj("availablePoint", membership(a, a.currentGroupId).points, "dimensionCode", code,
                "dimensionCodeForShow", shown, "serviceCharge", merchant.serviceCharge, "serviceFees", merchant.serviceFees);
    }

    /** The merchant's stores by distance (km) from the given position, page by page. */
    private JsonElement storeList(Request r) throws ApiError {
        String businessId = str(r.body, "businessId");
        // the app sends the merchant's id (the code screen's and the H5's "id") under this name
        for (Merchant m : data.merchants) {
            if (m.id.equals(businessId)) {
                businessId = m.businessId;
            }
        }
        double lat = doubleParam(r.body, "lat");
        double lng = doubleParam(r.body, "lng");
        List<Store> stores = new ArrayList<>();
        final Map<Store, Double> distance = new HashMap<>();
        for (Store s : data.stores) {
            if (s.businessId.equals(businessId)) {
                stores.add(s);
                distance.put(s, distanceKm(lat, lng, Double.parseDouble(s.latitude), Double.parseDouble(s.longitude)));
            }
        }
        stores.sort(Comparator.comparingDouble(distance::get));
        int pageSize = intParam(r.body, "pageSize", 10);
        JsonArray list = new JsonArray();
        for (Store s : page(stores, intParam(r.body, "currentPage", 1), pageSize)) {
            list.add(obj("storeName", s.storeName, "address", s.address,
                    "distance", String.format(Locale.ROOT, "%.2f", distance.get(s)),
                    "latitude", s.latitude, "longitude", s.longitude, "phoneNumber", s.phoneNumber, "desc", s.desc));
        }
        JsonObject result = obj("countPage", String.valueOf((stores.size() + pageSize - 1) / pageSize));
        result.add("list", list);
        return result;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ------------------------------------------------------------------ offline pay keys

    private JsonElement payTokenSecret(Request r) throws ApiError {
        Account a = user(r);
        String accessToken = randomHex(16);
        payTokens.put(accessToken, a.userId);
        return obj("accessToken", accessToken, "expiresIn", 7200);
    }

    /** The token's user, once the sign is the MD5 (lowercase hex) of token, timestamp and secret. */
    private String payUser(Request r, String secret) throws ApiError {
        String token = nonNull(str(r.body, "accessToken"));
        String userId = payTokens.get(token);
        if (userId == null || isEmpty(str(r.body, "timestamp"))) {
            throw new ApiError(BAD_REQUEST, "accessToken无效");
        }
        if (secret == null || !md5(token + str(r.body, "timestamp") + secret).equals(str(r.body, "sign"))) {
            throw new ApiError(BAD_REQUEST, "签名错误");
        }
        return userId;
    }

    private JsonElement payPrivateSecret(Request r) throws ApiError {
        payUser(r, "");
        String secret = randomHex(16);
        paySecrets.put(str(r.body, "accessToken"), secret);
        return obj("privateSecret", secret);
    }

    private JsonElement paySeeds(Request r) throws ApiError {
        payUser(r, paySecrets.get(nonNull(str(r.body, "accessToken"))));
        JsonArray seeds = new JsonArray();
        for (int i = 0; i < 5; i++) {
            seeds.add(randomHex(8));
        }
        JsonObject result = new JsonObject();
        result.add("seeds", seeds);
        return result;
    }

    // ------------------------------------------------------------------ test hooks and uploads

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized List<Map<String, Object>> complaints() {
        return Collections.unmodifiableList(new ArrayList<>(complaints));
    }

    synchronized Map<String, String> registrations() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(registrations));
    }

    synchronized Map<String, String> aliases() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(aliases));
    }

    synchronized void expireTokens() {
        tokens.clear();
    }

    synchronized void setCard(String userId, String businessId, String number) {
        for (Account a : data.accounts) {
            if (a.userId.equals(userId)) {
                a.cards.put(businessId, number);
            }
        }
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ------------------------------------------------------------------ helpers

    private Account accountByPhone(String phone) {
        for (Account a : data.accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Group groupOrNull(String groupId) {
        for (Group g : data.groups) {
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    private Group group(String groupId) {
        Group g = groupOrNull(groupId);
        if (g == null) {
            throw new IllegalStateException("stub-data.json names an unknown group: " + groupId);
        }
        return g;
    }

    private static Membership membershipOrNull(Account a, String groupId) {
        for (Membership m : a.memberships) {
            if (m.groupId.equals(groupId)) {
                return m;
            }
        }
        return null;
    }

    private static Membership membership(Account a, String groupId) {
        Membership m = membershipOrNull(a, groupId);
        if (m == null) {
            throw new IllegalStateException("stub-data.json: " + a.userId + " is not a member of " + groupId);
        }
        return m;
    }

    private static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int size = pageSize > 0 ? pageSize : 10;
        int from = (Math.max(pageNo, 1) - 1) * size;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonArray copyAll(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o.deepCopy());
        }
        return array;
    }

    private static JsonObject without(JsonObject o, String key) {
        JsonObject copy = o.deepCopy();
        copy.remove(key);
        return copy;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String key = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.add(key, new JsonPrimitive((Number) v));
            } else if (v != null) {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o != null ? o.get(key) : null;
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intParam(JsonObject o, String key, int fallback) {
        try {
            return Integer.parseInt(nonNull(str(o, key)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double doubleParam(JsonObject o, String key) throws ApiError {
        try {
            return Double.parseDouble(nonNull(str(o, key)).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_REQUEST, key + "格式不正确");
        }
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(nonNull(s).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format(Locale.ROOT, "%02x", x));
        }
        return hex.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String firstNonEmpty(String a, String b) {
        return !isEmpty(a) ? a : !isEmpty(b) ? b : null;
    }
}
