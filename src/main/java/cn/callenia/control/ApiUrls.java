/*
 * Process-wide server addresses held in public static, non-final fields, so a write to any of them
 * changes the address every later reader uses. Twelve fields come first, followed by five whose
 * names end in NotifyUrl.
 */
package cn.callenia.control;

/**
 * 融合服务器地址，由 FishSdkManger.changeHost* 设置；默认为正式环境
 */
public class ApiUrls {
	public static String makeOrderUrl = "https://pay.online.example/?ct=pay&ac=make_order";
	public static String incomeWayUrl = "https://pay.online.example/?ct=pay&ac=income_way";
	public static String loginUrl = "https://user.online.example/?ct=user&ac=login";
	public static String addRoleUrl = "https://role.online.example/?ct=role&ac=add";
	public static String roleLoginUrl = "https://role.online.example/?ct=role&ac=login";
	public static String roleLevelUrl = "https://role.online.example/?ct=role&ac=level";
	public static String errorLogUrl = "https://log.online.example/?ct=monitor&ac=error";
	public static String refreshTokenUrl = "https://sdk.online.example/?ct=init&ac=refresh_token";
	public static String initUrl = "https://sdk.online.example/?ct=init";
	public static String noticeFileUrl = "http://files.online.example/yisdk/notice.json";
	public static String checkBindPhoneUrl = "https://user.online.example/?ct=user&ac=check_bind_phone";
	public static String bindPhoneUrl = "https://user.online.example/?ct=user&ac=bind_phone";

	/**
	 * The notify entries share one host and path and differ only in query parameters such as
	 * channel and ac.
	 */
	public static String payNotifyUrl = "https://pay.online.example/?ct=pay&ac=notify";
	public static String fishNotifyUrl = "https://pay.online.example/?ct=notify&channel=fish";
	public static String qq3kNotifyUrl = "https://pay.online.example/?ct=notify&channel=qq3k";
	public static String yyb3kNotifyUrl = "https://pay.online.example/?ct=notify&channel=yyb3k";
	public static String bdcpsNotifyUrl = "https://pay.online.example/?channel=bdcps&ac=notify";
}
