/*
 * Gives a TextView a display view of its text computed on demand: positions 3 to 6 read as * while
 * the whole text is a valid phone number, and every other character passes through unchanged.
 */
package com.evravio.sdk.util;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/** 账号输入框：内容为手机号时中间 4 位显示为 *，输入框里的实际内容不变 */
public class MaskingTransformation implements TransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                // Re-checks the whole source for every character, so the mask only appears once
                // the eleventh digit is typed; 13812345678 shows as 138****5678.
                return index >= 3 && index < 7 && AppUtils.isPhoneNumber(source.toString()) ? '*' : source.charAt(index);
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return toString().substring(start, end);
            }

            @Override
            public String toString() {
                char[] chars = new char[length()];
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = charAt(i);
                }
                return new String(chars);
            }
        };
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
