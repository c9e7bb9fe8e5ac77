/*
 * Translates numeric error codes into Chinese messages for display; zero means success, and
 * negative codes cover local conditions such as empty data, parse failure and no network.
 */
package com.bytedance.sdk.dp.proguard.callback;

/**
 * 将errno转换成语义化字符串
 */
public final class ErrorMessage {
    /**
     * Any code without a case falls to the generic unknown-error text, so a new code needs its own
     * case here.
     */
    public static String getErrorMessage(int errno) {
        switch (errno) {
            case 22:
                return "缺少必要参数";
            case 0:
                return "成功";
            case -3:
                return "数据返回为空";
            case -2:
                return "数据解析异常";
            case -4:
                return "网络不可用";
            case -1:
                return "网络异常";
            case 26:
                return "请求频繁";
            case 1:
                return "access_token验证失败";
            case 999:
                return "服务器错误";
            case 8000:
                return "内容定制频道异常";
            default:
                return "未知错误";
        }
    }
}
