/*
 * Builds the "More" menu as five rows, each pairing an icon and a label from two parallel arrays.
 * Taps are routed by row position to the account, local video, setting and push screens, or toggle
 * the password lock. The lock state lives in Profile: turning it off clears the flag at once,
 * while turning it on requires a non-empty password from a dialog. Both paths flush the profile
 * and rebuild the list so MoreAdapter redraws with the new flag.
 */
package com.valbevan.vssmobile.more;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.adapter.MoreAdapter;
import com.valbevan.vssmobile.media.LocalVideosActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.setting.SettingActivity;
import com.valbevan.vssmobile.sync.LoginActivity;
import com.valbevan.vssmobile.sync.LogoutActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

/**
 * 更多：账号、本地录像、设置、推送设置、密码锁
 */
public class MoreFragment extends Fragment {
	/**
	 * Parallel to TEXTS: index i gives row i's icon, and the same index is the position handled in
	 * the click switch below.
	 */
	private static final int[] IMAGES = { R.drawable.home_option_modify, R.drawable.home_option_play,
			R.drawable.home_option_setting, R.drawable.home_option_push, R.drawable.home_option_cancel };
	private static final int[] TEXTS = { R.string.more_account, R.string.more_local_videos, R.string.more_setting,
			R.string.more_push_setup, R.string.more_password_lock };

	private ListView listView;
	private Profile profile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded before showList because the adapter is built with the current lock flag.
		profile = Profile.getInstance(getActivity());
		listView = (ListView) getView().findViewById(R.id.lv_fragment_more);
		showList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// An empty token opens LoginActivity; any other value opens LogoutActivity
					// with the extra "tag" set to -1.
					if (Constants.token.equals("")) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						startActivity(new Intent(getActivity(), LogoutActivity.class).putExtra("tag", -1));
					}
					break;
				case 1:
					startActivity(new Intent(getActivity(), LocalVideosActivity.class));
					break;
				case 2:
					startActivity(new Intent(getActivity(), SettingActivity.class));
					break;
				case 3:
					startActivity(new Intent(getActivity(), PushSetupActivity.class));
					break;
				case 4:
					// Turning the lock off asks for no password; the list is rebuilt so the row
					// shows the new state.
					if (profile.getIsPasswordOn()) {
						profile.setIsPasswordOn(false);
						profile.flush();
						showList();
					} else {
						showPasswordDialog();
					}
					break;
				}
			}
		});
	}

	/**
	 * Creates a new adapter on each call instead of updating the old one, so each rebuild reflects
	 * the lock flag at that moment.
	 */
	private void showList() {
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < IMAGES.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", IMAGES[i]);
			map.put("text", getString(TEXTS[i]));
			listMap.add(map);
		}
		listView.setAdapter(new MoreAdapter(getActivity(), listMap, profile.getIsPasswordOn()));
	}

	/**
	 * 打开密码锁：输入密码
	 */
	private void showPasswordDialog() {
		final EditText etPassword = new EditText(getActivity());
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.more_password_lock).setView(etPassword)
				.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = etPassword.getText().toString();
						// Empty input only shows a toast and the lock stays off; the dialog still
						// closes, because AlertDialog buttons dismiss it by default.
						if (password.equals("")) {
							Toast.makeText(getActivity(), R.string.more_password_null, Toast.LENGTH_SHORT).show();
							return;
						}
						// Password and flag are both set before the single flush that persists
						// them.
						profile.setPassword(password);
						profile.setIsPasswordOn(true);
						profile.flush();
						showList();
					}
				}).setNegativeButton(R.string.alertCancel, null).show();
	}
}
