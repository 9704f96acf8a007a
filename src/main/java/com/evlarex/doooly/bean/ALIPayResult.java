/*
 * Turns a raw payment-result map into three string fields, and rewrites the status code into the
 * app's own codes. Only the keys resultStatus, result and memo are read, and every other key is
 * ignored. Each key sets its own field, so the order in which the map yields keys does not change
 * the outcome.
 */
package com.evlarex.doooly.bean;

import android.text.TextUtils;

import com.evlarex.doooly.utils.StringUtlis;

import java.util.Map;

/**
 * 支付完成的订单信息
 */
public class ALIPayResult {

    private String memo;
    private String result;
    private String resultStatus;

    /**
     * A null map returns at once and leaves all three fields null.
     */
    public ALIPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
                // A status that StringUtlis.isEmpty treats as empty is stored as read, without
                // mapping.
                if (!StringUtlis.isEmpty(resultStatus)) {
                    // Mapping: 9000 gives "0", 8000 and 6004 give "1", 6001 gives "-2", and 6002
                    // and 4000 keep their original text.
                    if (resultStatus.equals("9000")) {
                        // 订单支付成功
                        resultStatus = "0";
                    } else if (resultStatus.equals("8000") || resultStatus.equals("6004")) {
                        /*
                        8000
                        正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
                        6004
                        用户点击确定时网络中断，但实际支付成功和支付未知状态需要以服务端的订单为准，暂不建议根据该结果修改商户订单支付状态
                        部分渠道网络问题不影响实际支付，支付结果不会传递到客户端，但是服务端会以异步方式传给商户网站
                         * 正在处理中，支付结果未知
                         */
                        resultStatus = "1";
                    } else if (resultStatus.equals("6001")) {
                        /*
                        6001
                        支付取消
                        用户在支付过程中中途取消支付流程
                        */
                        resultStatus = "-2";
                    } else if (resultStatus.equals("6002") || resultStatus.equals("4000")) {
                        /*
                        6002 网络连接出错
                        4000 订单支付失败
                        保留原始状态码
                         */
                    } else {
                        // Any other code, such as "5000", becomes "-1". A non-empty status
                        // therefore ends as "0", "1", "-2", "-1", "6002" or "4000".
                        resultStatus = "-1";
                    }
                }
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Example: status 9000 with memo "ok" and an empty result prints
        // resultStatus={0};memo={ok};result={}.
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
