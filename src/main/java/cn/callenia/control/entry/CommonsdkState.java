package cn.callenia.control.entry;

public class CommonsdkState {

	// 初始化
	public static final int INIT_SUCCESS = 0;//初始化成功
	/**
	 * Codes are compared by value, and different groups reuse the same numbers, so a code only has
	 * meaning together with the operation that returned it.
	 */
	public static final int INIT_SUCCESS_LOGIN = 1;
	/**
	 * Failure values are negative in the init, login and charge groups, while success is 0.
	 */
	public static final int INIT_FAIL = -1;

	// 登录
	public static final int LOGIN_SUCCESS_COMFIRE = 1;

	//重新登录
	public static final int RELOGIN_SUCECSS = 0;//返回成功
	/**
	 * Value 2 is not used in the relogin group.
	 */
	public static final int RELOGIN_LOGIN_FIAL = 1;//登录失败
	public static final int RELOGIN_PASSWORD_CHANGE = 3;//帐号密码修改
	public static final int RELOGIN_LOGIN_SUCECSS = 4;//登录成功

	//登出
	public static final int LGOINOUT_SUCECSS = 0;//登出成功

    //登录结果
    public static final int LOGIN_FIAL = -1;//登录失败
    /**
     * LOGIN_SUCCESS is 0 while LOGIN_SUCCESS_COMFIRE is 1, so the two must not be used
     * interchangeably.
     */
    public static final int LOGIN_SUCCESS = 0;//登录成功


    //取消
    public static final int LOGIN_CANCEL = 2;//登录取消

	//充值
	public static final int CHARGE_SUCECSS = 0;
	public static final int CHARGE_FAIL = -1;


	/**
	 * -2 is kept apart from the -1 failure codes so that callers can tell a missing SDK from an
	 * ordinary failure.
	 */
	public static final int SDK_NOINSTALL =-2;

	//退出
	public static final int EXIT_SUCECSS = 0;
	/**
	 * Cancel is 2 for both exit and login.
	 */
	public static final int EXIT_CANCEL = 2;//退出取消

	
}
