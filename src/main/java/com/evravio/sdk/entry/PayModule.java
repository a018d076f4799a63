/*
 * Payment module settings that InitConfig.parse reads from pay_cfg.pay_mod.
 */
package com.evravio.sdk.entry;

public class PayModule {
	public boolean state;
	public int version;
	public String updateUrl;
	public String content;
    public String versionName;
    public  String fileName;
}
