/*
 * Shows a single-line native text field over the game at the pixel position and width a setting
 * gives, opens the soft keyboard for it and sends every later text change to the game. One shared
 * instance holds at most one field: Show calls Hide first, so a second Show replaces the field
 * rather than adding another.
 */
package com.obmelor.fswy.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏上方的原生输入框（在主线程调用）。输入的内容每次变化都以
 * UnitySendMessage("SdkGameObject", "OnInputDialogText", {"fromId":..,"text":".."}) 发给游戏。
 */
public class InputDialogManager {

	/**
	 * Created on the first GetInstance call, with no locking.
	 */
	private static InputDialogManager instance;
	/**
	 * The attached field, or null once Hide has run.
	 */
	private EditText editText;

	public static InputDialogManager GetInstance() {
		if (instance == null) {
			instance = new InputDialogManager();
		}
		return instance;
	}

	public void Show(Activity activity, final InputDialogSetting setting) {
		Hide();
		final EditText edit = new EditText(activity);
		edit.setSingleLine(true);
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit.setInputType(inputType(setting.getKeyboardType()));
		// A size of 0 or less keeps the EditText's default size.
		if (setting.getFontSize() > 0) {
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, setting.getFontSize());
		}
		edit.setGravity(setting.getGravity());
		// bgcolor 1 gives black text on white; any other value gives white text on black at alpha
		// 0xcc of 0xff.
		edit.setBackgroundColor(setting.getBgcolor() == 1 ? Color.WHITE : Color.argb(0xcc, 0, 0, 0));
		edit.setTextColor(setting.getBgcolor() == 1 ? Color.BLACK : Color.WHITE);
		if (setting.getText() != null) {
			edit.setText(setting.getText());
			edit.setSelection(edit.getText().length());
		}
		// The listener is added after the preset text is set, so that text is not sent as a
		// change.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				JSONObject json = new JSONObject();
				try {
					json.put("fromId", setting.getFromId());
					json.put("text", s.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("SdkGameObject", "OnInputDialogText", json.toString());
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				setting.getWidth() > 0 ? setting.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		lp.leftMargin = setting.getX();
		lp.topMargin = setting.getY();
		activity.addContentView(edit, lp);
		edit.requestFocus();
		inputMethod(edit).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		editText = edit;
	}

	public void Hide() {
		if (editText != null) {
			// The keyboard is hidden while the field is still attached and its window token is
			// still valid.
			inputMethod(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
			if (editText.getParent() != null) {
				((ViewGroup) editText.getParent()).removeView(editText);
			}
			editText = null;
		}
	}

	private static InputMethodManager inputMethod(EditText edit) {
		return (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Unity 的 TouchScreenKeyboardType */
	private static int inputType(int keyboardType) {
		switch (keyboardType) {
			case 2:
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			case 3:
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			case 4:
				return InputType.TYPE_CLASS_NUMBER;
			case 5:
				return InputType.TYPE_CLASS_PHONE;
			case 6:
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
			case 7:
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			default:
				return InputType.TYPE_CLASS_TEXT;
		}
	}
}
