/*
 * Lists every stored push message: on each view creation it queries the message database for rows
 * as string maps and binds them to the list through a MessageAdapter.
 */
package com.valbevan.vssmobile.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.adapter.MessageAdapter;
import com.valbevan.vssmobile.db.MessageDBManager;

import java.util.List;
import java.util.Map;

public class MessageFragment extends Fragment  {
	
	private ListView lvMsg;
	private List<Map<String, String>> msgList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_message, null);
		
		lvMsg = (ListView) view.findViewById(R.id.lv_msg_fragment_message);
		
		MessageDBManager dbm = MessageDBManager.getInstance(getActivity());
		
		// The query runs each time the view is created, so a recreated view picks up messages
		// added or deleted since.
		msgList = dbm.queryMsg();
		MessageAdapter ma = new MessageAdapter(msgList, getActivity());
		
		lvMsg.setAdapter(ma);
		
		return view;
	}
}
