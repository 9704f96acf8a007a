/*
 * Static string helpers used across the app: blank and "null" checks, phone, password, ID-card and
 * regex validation, masking of names, phones and ID numbers for display, HTML entity decoding, and
 * URL classification against the app's own hosts and order pages. Number and JSON parsing helpers
 * return 0 or false instead of throwing. All methods are independent and stateless, though several
 * build on isEmpty and isRHHtmlUrl.
 */
package com.evlarex.doooly.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evlarex.doooly.consts.ServiceUrlManager;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtlis {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 验证码为空或不是6位时返回true
     */
    public static boolean checkCode(String code) {
        return code.equals("") || code.trim().length() != 6;
    }

    /**
     * @Title: returnString
     * @Description: 假如参数不为空则返回字符串否则返回空字符串
     * @param str
     * @return
     */
    public static String returnString(String str) {
        return isEmpty(str) ? "" : str;
    }


    /**
     * Eleven digits starting with 1 and a second digit of 3–9, matched against the whole string.
     */
    public static boolean checkPhone(String phone) {
        String regExp = "^[1][3-9][0-9]{9}$";
        return Pattern.matches(regExp, phone);
    }

    public static boolean checkPassword(String psw) {
        // The two lookaheads reject all-digit and all-letter input, so 8–10 letters and digits
        // with at least one of each pass.
        String regExp = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{8,10}$";
        return Pattern.matches(regExp, psw);
    }

    /**
     * Trims first and also treats the literal text "null" as empty, so "  null " counts as empty.
     */
    public static boolean isEmpty(String str) {
        return (str == null || "".equals(str.trim()) || "null".equals(str.trim()));
    }

    /**
     * Unlike isEmpty this does not trim, so a string of spaces counts as not empty.
     */
    public static boolean isNotEmpty(String str) {
        return !((str == null) || str.equals("") || (str != null && str.equals("null")));
    }

    /**
     * 正确的中国手机号
     *
     * @param chinaPhone
     * @return
     */
    public static boolean checkChinaPhone(String chinaPhone) {
        try {
            // Allowed prefixes are 130–139, 150–153, 155–159, 16x, 18x, 170–178, 19x and 147, each
            // followed by exactly 8 digits.
            Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-35-9])|(16[0-9])|(18[0-9])|(17[0-8])|(19[0-9])|(147))\\d{8}$");
            Matcher matcher = pattern.matcher(chinaPhone);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param str
     * @return
     * @Description: 转换HTML字符串（“&amp;”, “&lt;”, “&gt;”, “&apos;” , “&quot;” , “&#034;”, 转换回“&”, “ <”, “ >”,”'”,”\”,”\””）
     */
    public static String replaceHtmlCharacters(String str) {
        str = str == null ? "" : str;
        if (!"".equals(str)) {
            //先替换“&amp;”
            if (str.indexOf("&amp;") > -1) {
                // Decoding "&amp;" first means "&amp;lt;" becomes "<" after the next step, so
                // doubly escaped text is decoded twice.
                str = str.replaceAll("&amp;", "&");
            }
            //替换左尖括号转移字符
            str = str.indexOf("&lt;") > -1 ? str.replaceAll("&lt;", "<") : str;
            //替换右尖括号
            str = str.indexOf("&gt;") > -1 ? str.replaceAll("&gt;", ">") : str;
            // “\”单引号转移字符
            str = str.indexOf("&apos;") > -1 ? str.replaceAll("&apos;", "'") : str;
            // "\”双引号转移字符
            str = str.indexOf("&quot;") > -1 ? str.replaceAll("&quot;", "\"") : str;
            // \”转移字符2
            str = str.indexOf("&#034;") > -1 ? str.replaceAll("&#034;", "\"") : str;

        }
        return str;
    }

    /**
     * 验证身份证是否合法
     */
    public static boolean checkIDNumber(String idNumber) {
        // flag records the checksum result; the ID only passes when both the checksum and the
        // layout regex below hold, and any exception (for example a string shorter than 18 chars)
        // ends in false.
        boolean flag = false;
        try {
            // 加权因子
            int wi[] = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            // 校验码
            char vi[] = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
            char str[] = idNumber.toCharArray();
            char ch = str[17];
            int a[] = new int[17];
            int s = 0;
            for (int i = 0; i < 17; i++) {
                a[i] = str[i] - '0';
                s += wi[i] * a[i];
            }
            // The remainder of the weighted sum indexes the check-digit table, e.g. s % 11 == 2
            // requires a final 'X', compared case-insensitively.
            int y = s % 11;
            if (Character.toUpperCase(ch) == vi[y]) {
                flag = true;
            }
            Calendar calendar = Calendar.getInstance();
            String year = calendar.get(Calendar.YEAR) + "";
            // The third and fourth digits of the current year bound the birth year: with year
            // digits t and u, 20xx is allowed for tens below t, or tens t with units 0 to u, so no
            // future years pass.
            int year1 = Integer.valueOf(year.substring(2, 3));
            // Beyond the birth year, the pattern checks the two-digit region prefix, month 01–12,
            // day 01–31 and a last char of digit or x/X.
            boolean idcard = idNumber.matches("^(1[1-5]|2[1-3]|3[1-7]|4[1-6]|5[0-4]|6[1-5]|71|8[1-2])\\d{4}(19\\d{2}|20([0-" + (year1 - 1) + "][0-9]|" + year1 + "[0-" + (Integer.valueOf(year.substring(3, 4))) + "]))(((0[1-9]|1[0-2])(0[1-9]|[1-2][0-9]|3[0-1])))\\d{3}([0-9]|x|X)$");
            if (flag && idcard) {
                return true;
            }
        } catch (Exception e) {


        }
        return false;
    }

    public static boolean check(String regExp, String string) {
        try {
            Pattern pattern = Pattern.compile(regExp);
            Matcher matcher = pattern.matcher(string);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 处理用户名（有用户名无全名）
     *
     * @return
     */
    public static String maskUserName(String name) {
        
        // Keeps all but the first character, e.g. "abc" becomes "*bc"; one char or empty yields
        // "".
        String returnName = "";
        try {
            if (name.length() > 1) {
                returnName = "*" + name.substring(1);
            } else {
                return "";
            }
        } catch (Exception e) {
            returnName = "";
        }
        return returnName;
    }

    /**
     * 处理电话（有用户名无全名）
     *
     * @return
     */
    public static String maskPhone(String phone) {
        
        String returnPhone = "";
        try {
            if (phone.length() > 7) {
                // Keeps the first 3 and last 4 chars, e.g. "13812345678" becomes "138****5678"; 7
                // chars or fewer yield "".
                returnPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            } else {
                return "";
            }
        } catch (Exception e) {
            returnPhone = "";
        }
        return returnPhone;
    }

    /**
     * 处理身份证（有全名无用户名）【保留前4位和后4位】
     *
     * @return
     */
    public static String maskIDNumber(String idNumber) {
        
        String reIDNumber = "";
        try {
            if (idNumber.length() > 8) {
                // Always inserts eight stars whatever the input length, so an 18-char ID becomes a
                // 16-char string.
                reIDNumber = idNumber.substring(0, 4) + "********" + idNumber.substring(idNumber.length() - 4);
            } else {
                return "";
            }
        } catch (Exception e) {
            reIDNumber = "";
        }
        return reIDNumber;
    }

    public static boolean noContainsEmoji(String content) {
        // Returns true as soon as any char falls outside the plain-text ranges tested by
        // isEmojiCharacter.
        int len = content.length();
        for (int i = 0; i < len; i++) {
            if (isEmojiCharacter(content.charAt(i)))
                return true;// 是emj表情
        }
        return false;// 不是emj表情
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Surrogate halves (0xD800–0xDFFF) are outside every allowed range, so characters beyond
        // the Basic Multilingual Plane, such as most emoji, are reported here.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * 城市为空、全国或默认保存城市时返回true
     * @param showCity
     * @return
     */
    public static boolean isSaveCityEmpt(String showCity) {
        // Empty, "全国" and the name stored in CitySharePencesUtils.CITY_SAVE_NAME all count as no
        // real city.
        return isEmpty(showCity) || (showCity.equals("全国")) || (!isEmpty(showCity) && (showCity.equals(CitySharePencesUtils.CITY_SAVE_NAME)));
    }

    public static boolean isLocationCityEmpt(Context context,String showCity) {
        // True only when JurisdictionUtils reports isOPen for the context and the city is empty.
        if (JurisdictionUtils.getInstance().isOPen(context) && isEmpty(showCity))
            return true;
        return false;
    }

    public static boolean isRHHtmlUrl(String url) {
        return Pattern.matches("((https|http)://(www.)?()?(reach-life.com/|admin.doooly.com/)).*", url);
    }

    /**
     * 去掉后缀的市字
     * @param location
     * @return
     */
    public static String getCity(String location) {
        if (location != null && location.length() > 0) {
            String city = location;
            // Only strips a trailing "市" when more than two chars remain, e.g. "上海市" becomes "上海"
            // but a two-char name is kept.
            if (city != null && city.length() > 2 && city.substring(city.length() - 1, city.length()).equals("市")) {
                city = city.substring(0, city.length() - 1);
                return city;
            }
            return city;
        } else {
            return "";
        }
    }

    /**
     * 是否拦截url
     * @param url
     * @return
     */
    public static boolean isRefushUrl(String url) {
        if (!isEmpty(url)) {
            String[] strings = {"3.0.0/#/shoppingGuide", "3.0.0/#/shoppingGuide", "3.0.0/#/guideArticle/"};
            for (int i = 0; i < 3; i++) {
                // Each relative path is turned into a full resource URL first, and a plain
                // substring match is enough to intercept.
                if (!isEmpty(strings[i]) && url.indexOf(ServiceUrlManager.getResourceAbsUrl(strings[i])) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkHtml(String str) {
        return !isEmpty(str) && (str.indexOf("https://") >= 0 || str.indexOf("http://") >= 0);
    }

    public static double stringGetDouble(String str) {
        String getNumberStr = "0";
        // Finds the first unsigned number in the text, e.g. "共12.5元" gives 12.5; a minus sign is
        // not captured, and a bare "0" or "0.0" never matches, leaving the default 0.
        Pattern p = Pattern.compile("[1-9]\\d*\\.?\\d*|0\\.\\d*[1-9]\\d*");
        Matcher m = p.matcher(str);
        if (m.find())
            getNumberStr = m.group();
        double doubleNum;
        try {
            doubleNum = Double.parseDouble(getNumberStr);
        } catch (Exception e) {
            doubleNum = 0;
        }
        return doubleNum;
    }

    /**
     * 是否拦截订单相关页面的url
     *
     * @param url
     * @return
     */
    public static boolean isRefushURL(String url) {
        String path = "";
        if (!isEmpty(url)) {
            try {
                if (isRHHtmlUrl(url)) {
                    // The greedy pattern takes everything from the first "/#/" to the end, so path
                    // is the hash route of an app-host URL.
                    Matcher matcher = Pattern.compile("/#/.*").matcher(url);
                    while (matcher.find()) {
                        path = matcher.group(0);
                    }
                }
            } catch (Exception e) {
                path = "";
            }
        }
        if (path != null && !path.equals("") && Pattern.matches("(/#/)(userDeliveryList|confirm_order+.*|fordBuy+.*|order+.*|myOrder+.*|cardBuyPay+.*)", path)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否内购链接
     *
     * @param url 链接
     * @return
     */
    public static boolean isNeigou(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        //只要是内购就拦截
        boolean mBoolean = Pattern.matches("(https|http)://(www.)?(openapi.)?(test.)?(neigou.com).*", url);
        //特殊链接单独拦截
        boolean mStrings = Pattern.matches("^((https|http)://(www.)?(reach-life.com/|admin.doooly.com/)).*(/openOneNnumber/).*(https|http).*", url);
        return mBoolean || mStrings;
    }

    /**
     * 把String 转成double，异常返回0
     * @param str
     * @return
     */
    public static double getDouble(String str) {

        if (isEmpty(str))
            return 0;
        try {
            // BigDecimal also accepts forms such as "1e3" or "+5"; anything it rejects returns 0.
            BigDecimal bg = new BigDecimal(str);
            return bg.doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 把String 转成int，异常返回0
     * @param str
     * @return
     */
    public static int getInt(String str) {

        if (isEmpty(str))
            return 0;
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 比较两个json是否相等
     * @param earlierStr
     * @param laterStr
     * @return
     */
    public static boolean isEqual(String earlierStr, String laterStr) {
        Map<String, String> earlierMap = null;
        Map<String, String> laterMap = null;
        if (!isEmpty(earlierStr)) {
            try {
                Gson gson = new Gson();
                // Gson reads a JSON object into a map whose numbers are Double, so {"a":1} and
                // {"a":1.0} compare equal, and key order does not matter.
                earlierMap = gson.fromJson(earlierStr, Map.class);
            } catch (Exception e) {
                earlierMap = null;
            }
        }
        if (!isEmpty(laterStr)) {
            try {
                Gson gson = new Gson();
                laterMap = gson.fromJson(laterStr, Map.class);
            } catch (Exception e) {
                laterMap = null;
            }
        }

        // Two inputs that are both empty or both unparseable count as equal; one parsed and one
        // not counts as different.
        if ((earlierMap == null) && (laterMap == null))
            return true;
        if ((earlierMap != null) && (laterMap != null)) {
            return earlierMap.equals(laterMap);
        } else {
            return false;
        }

    }

    public static boolean getBoolean(String isBoolean) {
        // Only "true" in any letter case gives true; null and any other text give false.
        return Boolean.parseBoolean(isBoolean);
    }

}
