/*
 * Feeds an expandable list with one group per device and one child per channel. The group row
 * shows the device name, an address chosen by connection type, and an online or offline icon. Each
 * channel row shows a thumbnail, if one exists on disk, and a checked mark when a DevCart in the
 * shared selection list matches it. Rows are inflated fresh on every call and read the two lists
 * by index. Changes to either list appear only after the caller refreshes the adapter.
 */
package com.valbevan.vssmobile.adapter;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;

/**
 * 设备-通道列表，勾选已选中的通道
 */
public class DeviceAdapter extends BaseExpandableListAdapter {
	/**
	 * Device order here defines group positions. getGroupView and getChildView index into this
	 * list directly.
	 */
	private List<DeviceInfo> m_devicesList;
	private Context m_context;
	/**
	 * Selection is matched by device DjLsh and 1-based channel number, not by object identity.
	 * Carts built elsewhere still show as checked.
	 */
	private List<DevCart> m_devCartsList;
	// "1"：云设备（缩略图按序列号），其他：本地设备（缩略图按设备ID）
	private String loginstate;

	public DeviceAdapter(List<DeviceInfo> devicesList, Context context, List<DevCart> devCartsList, String loginstate) {
		this.m_devicesList = devicesList;
		this.m_context = context;
		this.m_devCartsList = devCartsList;
		this.loginstate = loginstate;
	}

	@Override
	public int getGroupCount() {
		return m_devicesList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The channel count is parsed from a string on every call. For example, "4" gives four
		// children. A non-numeric value throws NumberFormatException.
		return Integer.parseInt(m_devicesList.get(groupPosition).getnChnNum());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_devicesList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the zero-based child position. The matching channel number is this value plus
		// one.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new row.
		View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_cell, null);
		DeviceInfo deviceInfo = m_devicesList.get(groupPosition);
		((TextView) contentView.findViewById(R.id.home_devslist_cell_txtlabel)).setText(deviceInfo.getDevname());
		TextView tvDetail = (TextView) contentView.findViewById(R.id.home_devslist_cell_detaillabel);
		// IsP2P "0" shows the IP address, "1" shows the uuid, and any other value shows the
		// domain.
		if (deviceInfo.getIsP2P().equals("0")) {
			tvDetail.setText(deviceInfo.getIpaddr());
		} else if (deviceInfo.getIsP2P().equals("1")) {
			tvDetail.setText(deviceInfo.getUuid());
		} else {
			tvDetail.setText(deviceInfo.getDomain());
		}
		// One channel picks the IPC icon and more than one picks the DVR icon. Online "1" then
		// swaps in the online variant, so nChnNum "1" with online "1" gives home_ipc_online.
		int img = Integer.parseInt(deviceInfo.getnChnNum()) == 1 ? R.drawable.home_ipc_offline : R.drawable.home_dvr_offline;
		if (deviceInfo.getOnline().equals("1")) {
			img = Integer.parseInt(deviceInfo.getnChnNum()) == 1 ? R.drawable.home_ipc_online : R.drawable.home_dvr_online;
		}
		((ImageView) contentView.findViewById(R.id.home_devslist_cell_img)).setImageResource(img);
		// The shared cell layout's extra area is hidden in this list.
		contentView.findViewById(R.id.home_devslist_cell_morelayout).setVisibility(View.GONE);
		return contentView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		DeviceInfo deviceInfo = m_devicesList.get(groupPosition);
		// Child positions start at 0 and channel numbers at 1, so position 0 becomes channel 1.
		int chn = childPosition + 1;
		View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_channels_cell, null);
		((TextView) contentView.findViewById(R.id.home_devslist_channel_cell_txtlabel))
				.setText(m_context.getString(R.string.home_chn) + " " + chn);

		// Loginstate "1" looks up the thumbnail by uuid. Any other value parses DjLsh as an
		// integer and looks it up by that.
		String path = loginstate.equals("1") ? ThumbnailsManager.getThumbnailpath(deviceInfo.getUuid(), chn)
				: ThumbnailsManager.getThumbnailpath(Integer.valueOf(deviceInfo.getDjLsh()), chn);
		// When no thumbnail file exists, the image view keeps whatever the layout gives it.
		if (new File(path).exists()) {
			((ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_img))
					.setImageBitmap(BitmapFactory.decodeFile(path));
		}

		boolean isSelected = false;
		// The scan has no break. Any single matching cart is enough to mark the channel checked.
		for (DevCart devCart : m_devCartsList) {
			if (devCart.getDeviceInfo().getDjLsh().equals(deviceInfo.getDjLsh()) && devCart.getChannelNum() == chn) {
				isSelected = true;
			}
		}
		((ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_select_img))
				.setImageResource(isSelected ? R.drawable.home_channel_checked : R.drawable.home_channel_unchecked);
		return contentView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
