/*
 * Empty type taken by the login and relogin calls; it carries no fields.
 */
package cn.callenia.common.entry;

public class CommonSdkLoginInfo {
}
