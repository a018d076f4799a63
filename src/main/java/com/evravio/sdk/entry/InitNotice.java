/*
 * Holds the start-up notice that InitConfig.parse fills from the init_notice object: title,
 * content, portrait and landscape image links, a target url with its url type as text, and an id.
 * Setters store values unchecked, and fields left unset read as null.
 */
package com.evravio.sdk.entry;

public class InitNotice {
	private String title;
	private String content;
	private String image;
	// 横屏图片的url
	private String imageLand;
	private String url;
	private String urlType;
	private String id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlType() {
		return urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	public String getImageLand() {
		return imageLand;
	}

	public void setImageLand(String imageLand) {
		this.imageLand = imageLand;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
