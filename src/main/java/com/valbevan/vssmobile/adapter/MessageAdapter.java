/*
 * Shows alarm messages, each a map whose "mediakey" is split on underscores into SN, zero-based
 * channel, alarm type and time. getView builds the row text from those parts. When "num" is
 * non-zero it also shows the last thumbnail, taken from the local cache if present or else fetched
 * through S3 on an AsyncTask and then saved to the cache. The delete button carries its row
 * position as a tag, and the shared click listener uses that tag to remove the message from
 * MessageDBManager and the list, broadcasting "has no message" once the list is empty.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.db.MessageDBManager;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.S3;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 报警消息适配器
 * 
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Each map needs "mediakey", "num" and "extend" for display and "_id" for deletion.
	 */
	private List<Map<String, String>> msg;

	public MessageAdapter(List<Map<String, String>> msg, Context context) {
		this.msg = msg;
		this.context = context;
	}

	@Override
	public int getCount() {
		return msg.size();
	}

	@Override
	public Object getItem(int position) {
		return msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取该项对应的数据
		final Map<String, String> map = msg.get(position);

		// 加载布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.message_item_layout, null);

		TextView textView = (TextView) view
				.findViewById(R.id.msgtext_message_item_layout);
		TextView tvTime = (TextView) view
				.findViewById(R.id.time_message_item_layout);
		final ImageView iv = (ImageView) view
				.findViewById(R.id.iv_message_item_layout);
		LinearLayout delete = (LinearLayout) view
				.findViewById(R.id.delete_message_item_layout);

		// The tag is set again on every getView, so after a deletion and notifyDataSetChanged each
		// button again holds its current position.
		delete.setTag(position);
		delete.setOnClickListener(onClick);

		// 消息对应的图片来自于报警视频
		String[] mediakeyParts = map.get("mediakey").split("_");
		// The key needs at least four underscore-separated parts or indexing throws; a channel
		// part of 0 is shown as channel 1.
		int channel = Integer.valueOf(mediakeyParts[1]) + 1;

		String curZoneTime = TimeUtil.transTime(mediakeyParts[3]);
		// 设置报警时间，来自哪一个SN的，第几通道的
		tvTime.setText(curZoneTime + " "
				+ context.getResources().getString(R.string.message_item_from)
				+ " " + mediakeyParts[0] + " "
				+ context.getResources().getString(R.string.home_chn) + " "
				+ channel);

		// The type part is parsed as a decimal number while the cases are written in hex; a type
		// that matches no case leaves the message text as the layout set it.
		int type = Integer.valueOf(mediakeyParts[2]);
		switch (type) {
		case 0x0000:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0000));
			break;
		case 0x0001:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0001));
			break;
		case 0x0101:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0101));
			break;
		case 0x0102:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0102));
			break;
		case 0x0103:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0103));
			break;
		case 0x0104:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0104));
			break;
		case 0x0105:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0105));
			break;
		case 0x0106:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0106));
			break;
		case 0x0107:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0107));
			break;
		case 0x0201:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0201));
			break;
		case 0x0300:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0300));
			break;
		case 0x0301:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0301));
			break;
		case 0x0302:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0302));
			break;
		case 0x0303:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0303));
			break;
		case 0x0304:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0304));
			break;
		case 0x0305:
			textView.setText(context.getResources().getString(
					R.string.alarmPush_alarm_0x0305));
			break;
		}
		// 判断是否该视频有图片
		int num = Integer.valueOf(map.get("num"));
		// 如果num为0，表示该视频没有图片
		if (num != 0) {
			// 取最后一张缩略图
			String pic = map.get("mediakey") + "_" + (num - 1);
			
			// 远程图片的路徑
			final String url = pic + map.get("extend");
			
			// 本地缓存图片的路径 把":"修改成"_",防止创建文件路径时文件名中的":"号导致路径无效
			final String pic_local = pic.replace(":", "_") + ".png";

			// With num 3 the key gets the suffix _2, the last thumbnail. The remote name appends
			// "extend", while the cache name replaces ":" with "_" and adds ".png".
			String path = ThumbnailsManager.getThumbnailpath(pic_local);

			// 判断本地是否保存了该图片
			if (new File(path).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				// 把本地缓存的图片显示到Item中
				iv.setImageBitmap(bitmap);
				iv.setVisibility(View.VISIBLE);
			} else {
				// 异步加载缩略图
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {

						// Any failure from S3 is printed and becomes a null result, which leaves
						// the image as the layout set it.
						Bitmap data = null;
						try {
							data = S3.getDataForObject(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return data;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						// The image is saved after it is displayed, so the next getView for this
						// row finds the file and skips the download.
						if (result != null) {
							// 显示图片
							iv.setImageBitmap(result);
							
							iv.setVisibility(View.VISIBLE);
							// 保存图片
							ThumbnailsManager.saveThumbnails(result, pic_local);
						}
					}

				}.execute();
			}
		}

		return view;
	}

	// 删除事件监听器
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the row's position and is read back through its string form.
			int position = Integer.valueOf(v.getTag().toString());
			switch (v.getId()) {
			// 删除通知消息
			case R.id.delete_message_item_layout:

				// The "_id" is read before the list entry is removed, because the map is needed to
				// look it up.
				int _id = Integer.valueOf(msg.get(position).get("_id"));

				MessageDBManager mdb = MessageDBManager.getInstance(context);
				mdb.deleteMsg(_id);
				msg.remove(position);

				// 判断通知消息是否为空，为空则发送广播
				if (msg.size() == 0) {
					Intent intent = new Intent();
					intent.setAction("has no message");
					context.sendBroadcast(intent);
				}
				// Redraws the list so the remaining rows get fresh position tags.
				notifyDataSetChanged();
				break;
			}
		}
	};
}
