/*
 * One entry of the menu array parsed by InitConfig.parse, holding id, name, two icons, an integer
 * view value and an optional url. The url stays null when the entry has no url key.
 */
package com.evravio.sdk.entry;

public class MenuItem {
	private String id;
	private String name;
	private int view;
	private String icon;
	private String icon2;
	private String url;

	public String getId() {
		return id;
	}

	public void setView(int view) {
		this.view = view;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
