/*
 * Binds a list of Event records to ListView rows, showing an unread marker, a time/device/channel
 * line, an alarm text chosen by alarm type and, when the event has media, a thumbnail fetched
 * asynchronously. getView reuses rows through a ViewHolder kept as the row's tag. Each row's
 * delete, hide and share layouts carry a map with the device serial, alarm time, position and
 * local thumbnail name, which the one shared click listener reads. A delete removes the record
 * remotely on a background thread, then removes it from listEvent, refreshes the list and deletes
 * the local thumbnail file. The list passed in is held, not copied, so those removals also change
 * the caller's list.
 */
package com.valbevan.vssmobile.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.media.ImageDownloader;
import com.valbevan.vssmobile.media.OnImageDownload;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.DynamoDBManager;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEventAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and changed in place by the delete handler; getCount, getItem and getView
	 * all index into it.
	 */
	private List<Event> listEvent;
	private ImageDownloader imageLoader;
	/**
	 * Used when a download completes, to find the row's ImageView by its URL tag, since the row
	 * may have been reused for another event by then.
	 */
	private ListView lv;

	public MyEventAdapter(Context context, List<Event> listEvent,
			ListView listview) {
		this.context = context;
		this.listEvent = listEvent;
		this.lv = listview;
		imageLoader = new ImageDownloader();

	}

	@Override
	public int getCount() {
		return listEvent.size();
	}

	@Override
	public Object getItem(int position) {
		return listEvent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View inflate;
		ViewHolder vh;
		Event event = listEvent.get(position);
		// A null view means there is no row to reuse, so one is inflated and its child views are
		// looked up once; a reused row gets them back from its tag.
		if (view == null) {
			inflate = LayoutInflater.from(context).inflate(
					R.layout.message_item_layout, null);
			vh = new ViewHolder();
			vh.unreadLayout = (LinearLayout) inflate
					.findViewById(R.id.layout_unread_message_item_layout);
			vh.textView = (TextView) inflate
					.findViewById(R.id.msgtext_message_item_layout);
			vh.delete = (LinearLayout) inflate
					.findViewById(R.id.delete_message_item_layout);
			vh.hide = (LinearLayout) inflate
					.findViewById(R.id.hide_message_item_layout);
			vh.share = (LinearLayout) inflate
					.findViewById(R.id.share_message_item_layout);
			vh.iv = (ImageView) inflate.findViewById(R.id.iv_message_item_layout);
			vh.tv_time = (TextView) inflate
					.findViewById(R.id.time_message_item_layout);

			inflate.setTag(vh);
		} else {
			inflate = view;
			vh = (ViewHolder) inflate.getTag();
		}
		// A status of "0" marks the event unread; equals is called on the status, so a null status
		// throws.
		if (event.getStatus().equals("0"))// 标签未读
		{
			vh.unreadLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
			// the same layout.
			vh.unreadLayout.setVisibility(View.INVISIBLE);
		}
		// The channel is stored zero-based and shown one-based: "0" becomes 1. A non-numeric
		// string makes Integer.valueOf throw NumberFormatException.
		int chl = Integer.valueOf(event.getChannel()) + 1;
		String curZoneTime = TimeUtil.transTime(event.getAlarmtime());
		vh.tv_time.setText(curZoneTime + " "
				+ context.getResources().getString(R.string.message_item_from)
				+ " " + event.getDevicesn() + " "
				+ context.getResources().getString(R.string.home_chn) + " "
				+ chl);

		// The alarm type string is parsed as a decimal number, so it has to match the hex case
		// labels by value: "257" selects case 0x0101. The default case sets no text, so the
		// TextView keeps whatever it already showed.
		switch (Integer.valueOf(event.getAlarmtype())) {
		case 0x1: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0001));
			break;
		}
		case 0x0000: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0000));
			break;
		}
		case 0x0101: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0101));
			break;
		}
		case 0x0102: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0102));
			break;
		}
		case 0x0103: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0103));
			break;
		}
		case 0x0104: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0104));
			break;
		}
		case 0x0105: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0105));
			break;
		}
		case 0x0106: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0106));
			break;
		}
		case 0x0107: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0107));
			break;
		}
		case 0x0201: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0201));
			break;
		}
		case 0x0300: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0300));
			break;
		}
		case 0x0301: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0301));
			break;
		}
		case 0x0302: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0302));
			break;
		}
		case 0x0303: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0303));
			break;
		}
		case 0x0304: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0304));
			break;
		}
		case 0x0305: {
			vh.textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0305));
			break;
		}
		default:
			break;
		}

		// The thumbnail key uses the last media index: mediakey "K" with medianum "3" gives "K_2",
		// the URL is "K_2" plus the media extension, and the local name is "K_2.png" with any
		// colons turned into underscores.
		int n = Integer.valueOf(event.getMedianum());
		String urlKey = event.getMediakey() + "_" + (n - 1);

		String url = urlKey + event.getMediaext();
		String pic_local = urlKey.replace(":", "_");
		pic_local = pic_local + ".png";

		// Tagging the ImageView with its URL lets the download callback find it; when the row is
		// reused, the tag changes, so an older download no longer matches. Clearing the bitmap
		// stops the previous event's picture from showing.
		vh.iv.setTag(url);
		vh.iv.setImageBitmap(null);

		// Built fresh on each bind. The position is stored as a string and parsed back in onClick,
		// so it is the index the event had at bind time.
		Map<String, String> data = new HashMap<String, String>();
		data.put("devicesn", event.getDevicesn());
		data.put("alarmtime", event.getAlarmtime());
		data.put("position", String.valueOf(position));
		data.put("pic_local", pic_local);

		vh.delete.setTag(data);
		vh.hide.setTag(data);
		vh.share.setTag(data);

		vh.delete.setOnClickListener(onClick);
		vh.hide.setOnClickListener(onClick);
		vh.share.setOnClickListener(onClick);
		// With no media, the image is hidden. A reused row hidden this way is only made visible
		// again by a successful download callback.
		if (n != 0) {
			System.out.println("num!=0==>" + position);
			imageLoader.imageDownload(url, vh.iv, pic_local,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(Bitmap bitmap,
								String c_url, ImageView imageView) {
							// The view is looked up by URL tag instead of using the ImageView the
							// callback receives, so the bitmap goes only to a row that still shows
							// this event.
							ImageView img = (ImageView) lv
									.findViewWithTag(c_url);
							if (bitmap != null && img != null) {
								img.setImageBitmap(bitmap);
								// Clearing the tag after the bitmap is set stops a later lookup
								// with the same URL from matching this view.
								img.setTag("");
								img.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			vh.iv.setVisibility(View.GONE);
			System.out.println("MyEventAdapter ---221--num=0");

		}
		return inflate;
	}

	private class ViewHolder {
		TextView textView;
		TextView tv_time;
		LinearLayout unreadLayout, delete, hide, share;
		ImageView iv;
	}

	/**
	 * Shared by all rows. Only the delete layout has a case; clicks on hide or share reach the
	 * default case and do nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on getView having set every clicked layout's tag to its data map; a view with
			// any other tag would fail this cast.
			final Map<String, String> tag = (Map<String, String>) v.getTag();
			switch (v.getId()) {
			case R.id.delete_message_item_layout: {
				final String devicesn = tag.get("devicesn");
				final String alarmtime = tag.get("alarmtime");
				final int position = Integer.valueOf(tag.get("position"));
				final String pic_local = tag.get("pic_local");
				final Dialog progressDialog = FLAlertView
						.createDialog(context,
								R.string.message_item_deleting);
				// onPreExecute and onPostExecute run on the UI thread around doInBackground, so
				// the dialog is shown before the remote delete starts and dismissed once it ends.
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						progressDialog.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The remote record is identified by alarm time and device serial, not by
						// list position.
						DynamoDBManager.deleteItem(alarmtime, devicesn);

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						progressDialog.dismiss();
						Toast.makeText(context,
								R.string.toast_delete_success, Toast.LENGTH_SHORT)
								.show();
						// The list may have shrunk since the row was bound, so the saved position
						// is checked against the size before removing by index.
						if (listEvent.size() > position) {
							listEvent.remove(position);
						}
						notifyDataSetChanged();

						// 删除本地缩图
						String path = ThumbnailsManager
								.getThumbnailpath(pic_local);
						// The thumbnail path comes from the same pic_local name the download used,
						// so the cached file removed here is the one the row showed.
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}

					}
				};
				task.execute();
				break;
			}
			default:
				break;
			}
		}
	};

}
