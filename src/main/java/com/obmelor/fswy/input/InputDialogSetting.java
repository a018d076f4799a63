/*
 * Carries the values InputDialogManager reads when it places its field. fromId tags each text
 * message sent back to the game, keyboardType picks the input type, x, y, width and fontSize place
 * and size the field, gravity aligns its text and text presets it.
 */
package com.obmelor.fswy.input;

/**
 * 原生输入框参数；坐标、宽度与字号为像素，bgcolor 0 为深色、1 为白色
 */
public class InputDialogSetting {
	private int fromId;
	private int keyboardType;
	private int x;
	private int y;
	private int fontSize;
	/**
	 * Passed straight to EditText.setGravity, so it takes Gravity flag values.
	 */
	private int gravity;
	private int width;
	private String text;
	/**
	 * Only 1 selects the light style; every other value gives the dark one.
	 */
	private int bgcolor;

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getKeyboardType() {
		return keyboardType;
	}

	public void setKeyboardType(int keyboardType) {
		this.keyboardType = keyboardType;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(int bgcolor) {
		this.bgcolor = bgcolor;
	}
}
