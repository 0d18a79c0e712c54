/*
 * Splits a payment result string of the form key={value};key={value} into its resultStatus, memo
 * and result parts, and keeps them as strings for the getters. toString rebuilds the same layout
 * from them. A key that is not present leaves its field null, and a null or empty input leaves all
 * three null.
 */
package com.raldeno.jiutong.wxapi;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的
 * "resultStatus={9000};memo={...};result={...}"。
 * resultStatus 9000 支付成功，8000 结果确认中，其他为失败。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // 各段之间以 ";" 分隔，值包在 {} 里（值本身也可能含有 ";"，所以按 "};" 切分）
        String[] resultParams = rawResult.split("\\};");
        // For example, resultStatus={9000};memo={};result={x} splits into resultStatus={9000,
        // memo={ and result={x}. Only the last piece still has its closing brace, which getValue
        // trims.
        for (String resultParam : resultParams) {
            String param = resultParam.trim();
            if (param.startsWith(";")) {
                param = param.substring(1);
            }
            // resultStatus has to be tested before result, because it also starts with result.
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            } else if (param.startsWith("memo")) {
                memo = getValue(param, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // A piece without the key={ marker yields an empty string, not null.
        int begin = content.indexOf(prefix);
        if (begin < 0) {
            return "";
        }
        String value = content.substring(begin + prefix.length());
        // Only a single trailing brace is removed.
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
