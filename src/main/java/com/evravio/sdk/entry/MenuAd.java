/*
 * Image and link pair that InitConfig.parse fills from menu_ad_cfg when that key is present and
 * non-empty.
 */
package com.evravio.sdk.entry;

/**
 *菜单广告 图片 跳转类
 */
public class MenuAd {

    private  String image;
    private String url;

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
}
