/*
 * Builds the two dialog kinds used across screens. One is a non-cancelable waiting dialog showing
 * a message from a string resource. The other is a titled alert with a single OK button that only
 * closes it.
 */
package com.valbevan.vssmobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.obamobile.R;

/**
 * 等待对话框与提示对话框
 */
public class FLAlertView {

	/**
	 * 创建等待对话框（不可取消）
	 */
	public static Dialog createDialog(Context context, int resourceId) {
		View v = LayoutInflater.from(context).inflate(R.layout.remind_dialog, null);
		TextView textView = (TextView) v.findViewById(R.id.text_remind_dialog);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_layout);
		textView.setText(resourceId);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// Back and outside touches cannot dismiss the waiting dialog, so the caller must dismiss
		// it when the work ends.
		dialog.setCancelable(false);
		// The content is the inner dialog_layout, stretched to fill the dialog's window.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}

	/**
	 * 提示对话框
	 */
	public static void showAlertDialog(Context context, int resourceId) {
		// A null listener on OK simply closes the alert with no further action.
		new AlertDialog.Builder(context).setTitle(R.string.alertTitle).setMessage(resourceId)
				.setPositiveButton(R.string.alertOK, null).show();
	}
}
