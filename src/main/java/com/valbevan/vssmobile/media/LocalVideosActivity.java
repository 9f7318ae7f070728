/*
 * Lists the recorded videos and lets the user play one with a tap, delete one with a long press,
 * or delete all of them from the right navigation button. The adapter keeps a snapshot of
 * MediaManager.getVideosList(), while the click handlers fetch the list again and index it by row
 * position. This assumes the folder has not changed since the list was drawn. After every delete
 * the adapter reloads its snapshot and calls notifyDataSetChanged so the rows match the files on
 * disk.
 */
package com.valbevan.vssmobile.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.utils.MediaPlayer;

import java.util.List;

public class LocalVideosActivity extends Activity {
	
	private UINavigationBar m_navigationBar = null;
	ListView                m_list          = null;
	ListViewAdapter         m_listAdapter   = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_localvideos);
		
		m_navigationBar = (UINavigationBar) findViewById(R.id.navigation_localvideos);
		m_list = (ListView) findViewById(R.id.localvideos_listview);
		
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		
		m_listAdapter = new ListViewAdapter(this);
		m_list.setAdapter(m_listAdapter);
		
		m_list.setOnItemClickListener(new OnListItemClickListener());
		m_list.setOnItemLongClickListener(new OnListItemLongClickListener());
	}
	
	class OnListItemClickListener implements OnItemClickListener {

    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
    	{
    		// The list is read again here rather than taken from the adapter, so the position is
    		// looked up in the current folder order.
    		List<String> list = MediaManager.getVideosList();
    		String path = list.get(position);
    		
    		Log.d("jhk", "path " + path);
    		// file name is "<codec>-yyyyMMddHHmmss.mp4", 23 characters
    		String codetype = path.substring((path.length()-23),(path.length()-19));
    		Log.d("jhk", "codetype " +  codetype);
    		
    		// Files with the h265 prefix only get a toast and are never handed to the player.
    		if (codetype.equals("h265"))
    		{
    			Toast.makeText(getBaseContext(), R.string.alertMsg59, Toast.LENGTH_SHORT).show();
    		}
    		else
    		{
    			// The player is started with the full absolute path in the "path" extra.
    			Intent intent = new Intent(LocalVideosActivity.this, MediaPlayer.class);
            	intent.putExtra("path", path);
            	
            	startActivity(intent);
    		}
    		
		}
    }
	
	class OnListItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
		{
			List<String> list = MediaManager.getVideosList();
			// The path is final so the confirm callback below can delete this exact file after the
			// dialog closes.
			final String path = list.get(position);

			AlertDialog alert = new AlertDialog.Builder(LocalVideosActivity.this)
					.setTitle(R.string.alertTitle)
					.setMessage(R.string.alertMsg45)
					.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							MediaManager.deleteVideo(path);
							m_listAdapter.reloadVideosList();
							m_listAdapter.notifyDataSetChanged();
						}
					})
					.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) 
						{
	
						}
					})
					.create();
			// Tapping outside the dialog dismisses it just like Cancel, and nothing is deleted.
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			
			// Returning true consumes the long press, so no ordinary item click fires after it.
			return true;
		}
		
	}

	class ListViewAdapter extends BaseAdapter {

		List<String> list  = null;
		Context      context = null;
		
		public ListViewAdapter(Context context) {
			this.context = context;
			// The list is loaded once here; after any deletion the adapter must be reloaded
			// explicitly before notifyDataSetChanged.
			reloadVideosList();
		}

		public void reloadVideosList() {
			list = MediaManager.getVideosList();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call and convertView is never reused.
			View contentView = LayoutInflater.from(context).inflate(R.layout.cell_singleline_textview, null);
			TextView textView   = (TextView)contentView.findViewById(R.id.cell_singleline_textview);
			String name = list.get(position);
			// Only the last 23 characters are shown, which is the bare file name without its
			// folder when the name follows the recording format.
			textView.setText(name.substring((name.length()-23),name.length()));
			
			return contentView;
		}

	}
	
	private class NavigationClickListener implements OnClickListener {
		@Override
		public void onClick(View v) 
		{
			// The action is chosen by the clicked view's tag parsed as an integer: 1 closes the
			// screen, 2 offers to delete everything, and any other tag does nothing.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 1:
				LocalVideosActivity.this.finish();
				break;
			case 2:
			{
				// The list is captured before the dialog opens, so confirming deletes exactly
				// these files and keeps any recorded later.
				final List<String> list = MediaManager.getVideosList();
				AlertDialog alert = new AlertDialog.Builder(LocalVideosActivity.this)
						.setTitle(R.string.alertTitle)
						.setMessage(getResources().getString(R.string.alertMsg46))
						.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								for (String path : list)
				        	    {
				        	    	MediaManager.deleteVideo(path);
				        	    }
				        	    m_listAdapter.reloadVideosList();
				        	    m_listAdapter.notifyDataSetChanged();
							}
						})
						.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) 
							{
			
							}
						})
						.create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
				break;
			}
			default:
				break;
			}
		}
	}

}
