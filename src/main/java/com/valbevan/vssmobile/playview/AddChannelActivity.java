/*
 * Lets the user pick device channels to add to playback, starting from the already-chosen list
 * passed in under the extra "AddChannelActivity". onCreate keeps a fixed copy of that starting
 * list and loads devices from one of two databases, chosen by the stored login state. It hands
 * both lists to an expandable list in which each group is a device and each child is a channel.
 * Child clicks toggle entries in the working list, and the play button returns only the entries
 * added since the screen opened. Every exit sets a result code: 1 when something new was chosen, 2
 * otherwise.
 */
package com.valbevan.vssmobile.playview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.adapter.DeviceAdapter;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加播放通道的界面
 */

public class AddChannelActivity extends Activity{
    
	private UINavigationBar navigationBar;
	private ExpandableListView lv;
	private DeviceAdapter adapter;
	private LinearLayout playLayout;
	private String loginstate;
	/**
	 * Devices shown as groups; child clicks index into this list by group position, so its order
	 * must match what the adapter was given.
	 */
	private List<DeviceInfo> m_devicesList;

	/**
	 * Working selection: the list received from the caller, changed in place by child clicks and
	 * also given to the adapter.
	 */
	private List<DevCart> m_devCartsList;
	/**
	 * Snapshot of the starting selection; its entries cannot be toggled off here and are
	 * subtracted from the returned result.
	 */
	private List<DevCart> devCartList;
	private LoginDBManager ldb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addchannel);
		
		ldb=LoginDBManager.getInstance(this);

		lv = (ExpandableListView)findViewById(R.id.lv_activity_addchannel);
		navigationBar = (UINavigationBar) this.findViewById(R.id.navigation_activity_addchannel);
		playLayout = (LinearLayout) this.findViewById(R.id.play_addchannel_activity);
		playLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// New entries are the working list minus the starting snapshot; for example, a
				// start of 2 entries grown to 5 returns 3 under "AddChannelList", along with the
				// full list.
				List<DevCart> myList = new ArrayList<DevCart>();
				myList.addAll(m_devCartsList);
				myList.removeAll(devCartList);
				
				if(myList.size() > 0)
				{
					intent.putExtra("AddChannelList", (Serializable)myList);
					intent.putExtra("AddChannelActivity",(Serializable)m_devCartsList);	
					setResult(1, intent);
					finish();
				}else
				{
					setResult(2);
					finish();
				}
			}
		});
		m_devCartsList=(List<DevCart>)getIntent().getSerializableExtra("AddChannelActivity");
		devCartList=new ArrayList<DevCart>();
		devCartList.addAll(m_devCartsList);
		
		// Only the exact string "1" selects the P2P device list; any other stored state falls back
		// to the device info table.
		loginstate=ldb.getP2PState(1);
		if (loginstate.equals("1")) {
			m_devicesList=P2PDBManger.getInstance(this).getP2PDeviceList();
		}else
		{
			m_devicesList=DeviceInfoDBManager.getDeviceInfoList();
		}
		
		
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
		
		adapter = new DeviceAdapter(m_devicesList,AddChannelActivity.this,m_devCartsList,loginstate);
		lv.setAdapter(adapter);
		lv.setOnChildClickListener(new OnClickDevicesChildListListener());
	}

	class OnClickDevicesChildListListener implements ExpandableListView.OnChildClickListener{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(m_devicesList.get(groupPosition));
			// Channel numbers are 1-based, so the third child of a group becomes channel 3.
			devCart.setChannelNum(childPosition+1);
			boolean isSelected = false;
			//判断是否已经存在
			for(int i=0;i<devCartList.size();i++)
			{
				DevCart _devCart = devCartList.get(i);
				if(_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh())
						&&(devCart.getChannelNum() == _devCart.getChannelNum()))
				{
					// Returning false leaves a channel chosen before this screen opened untouched,
					// so it cannot be removed here.
					return false;
				}
			}
			int select_index = -1;
			//判断是否已经勾选
			for(int i=0;i<m_devCartsList.size();i++)
			{
				DevCart _devCart = m_devCartsList.get(i);
				if(_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh())
						&&(devCart.getChannelNum() == _devCart.getChannelNum()))
				{
					isSelected = true;
					select_index = i;
				}
			}
			// Entries are matched on device djLsh plus channel number: a match is removed, and a
			// new entry is added unless 16 already exist, in which case a toast is shown instead.
			if(isSelected)
			{
				m_devCartsList.remove(select_index);
			}
			else
			{
				if(m_devCartsList.size() >= 16)
				{
					Toast.makeText(AddChannelActivity.this,R.string.alertMsg23 , Toast.LENGTH_SHORT).show();
				}
				else
				{
					m_devCartsList.add(devCart);
				}
			}
			
			adapter.notifyDataSetChanged();
			return true;
		}
    	
    }


	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(2);
			finish();
		}
		// The back key has already set result 2 and called finish before it is also passed to the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}
    
}
