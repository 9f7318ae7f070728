/*
 * CompoundButton that toggles when tapped and shows "ON" or "OFF" to match its checked state.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Sets the initial label. Later changes go through the setChecked override.
		setText(isChecked() ? "ON" : "OFF");
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "ON" : "OFF");
	}
}
