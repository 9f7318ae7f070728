/*
 * Lets the user browse two kinds of named favorites, device favorites and channel favorites, check
 * cameras or channels in them, delete entries, and start live playback of up to 16 checked items.
 * The constructor inflates one root layout that holds every panel: a chooser, a list of favorite
 * names and a content list with a bottom bar. OnBottomClickListener then moves between these
 * panels only by changing their visibility. Name lists come from FavorDevDBManager and
 * FavorChaDBManager, and content comes from FavoriteDBManager and FavoriteChannelInfoDBManager.
 * The chosen favorite ids are persisted through SelectFavorite, so adapters and reload methods
 * read the same selection, while three DevCart lists hold the user's checks, are toggled by the
 * click listeners and are read back by the getView methods to draw check marks.
 */
package com.valbevan.vssmobile.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.SelectFavorite;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备库 切换 摄像机列表展示类
 */
public class FavoriteLayout extends FrameLayout{
	private Context m_context = null;
	private OnBottomClickListener m_onBottomClickListener = null;

	/**
	 * The single inflated root; every findViewById in initFavoriteLayout searches inside it, so it
	 * must be inflated and added before that call runs.
	 */
	private View m_rootView = null;
	private View m_deleteFavorView = null;
	private View m_backFavorView = null;
	private View m_playView = null;
	private ExpandableListView m_expandableListView = null;
	private ExpandableListViewAdapter m_expandableListViewAdapter = null;
	/**
	 * Group rows of the expandable list, one DeviceInfo per device in the selected device
	 * favorite; each reload replaces the whole list instead of editing it in place.
	 */
	private List<DeviceInfo> m_devicesList = null; //设备收藏夹通道列表
	/**
	 * Channels checked in the device-favorite content view, used by play and by channel deletion;
	 * an entry matches a child row when DjLsh and channel number are equal.
	 */
	private List<DevCart> m_devCartsList = null;
	/**
	 * Whole devices checked through a group row's select icon, used by device deletion; entries
	 * match on DjLsh and scj_id, so the same device can be checked separately under different
	 * favorites.
	 */
	private List<DevCart> m_devCarts = null;
	/**
	 * Group position of the last device whose select icon was tapped, read from that icon's tag.
	 */
	private int m_menuIndex = 0;
	
	private View m_deleteChaFavorView = null;
	private View m_backFavorchaView = null;
	private View m_deleteFavorChaView = null;//通道收藏夹删除按钮
	private View m_chaplayView = null;//收藏夹播放按钮

	private ListView m_favorchaListView = null;
	/**
	 * Rows of the channel-favorite content list; ChannelInfoAdapter and OnClickChannelListListener
	 * index into it by position, so it must be non-null before initChaFavorListView attaches the
	 * adapter.
	 */
	private List<FavorChaInfo> chafavinfolist = null;
	/**
	 * Channels checked in the channel-favorite content view, matched on DjLsh, channel number and
	 * scj_id together.
	 */
	private List<DevCart> m_devchaCartsList = null;
	private ChannelInfoAdapter favchaInfoadapter = null;
	//收藏选择界面
	private LinearLayout home_favorselect;
	private LinearLayout home_favorselect_dvcbtn;
	private LinearLayout home_favorselect_dvccha;
	private LinearLayout home_favordevicelist;
	private LinearLayout home_favorchannellist;
	private LinearLayout home_favorlist_bottomview;
	private LinearLayout home_favorchalist_bottomview;
	private ListView home_favordev_lv;
	private ListView home_favorcha_lv;
	private DevFavListAdapter devAdapter;
	private FavChaListAdapter chaAdapter;
	private View home_favordev_back;
	private View home_favordev_add;
	private View home_favordev_del;
	private View home_favorcha_back;
	private View home_favorcha_add;
	private View home_favorcha_del;
	/**
	 * Favorite name lists behind DevFavListAdapter and FavChaListAdapter; refreshdevView and
	 * refreshchaView reload them from the database after inserts and deletes.
	 */
	private List<DevFavorNameInfo> devlist;
	private DevFavorNameInfo devfavornameinfo;
	private List<ChaFavorNameInfo> chalist;
	private ChaFavorNameInfo chafavornameinfo;
	private FavorDevDBManager favorDevDBManager;
	private FavorChaDBManager favorChaDBManager;
	private final String ZL_DEVICE_TYPE_LAN = "0";
	private final String ZL_DEVICE_TYPE_P2P = "1";
	private final String ZL_DEVICE_TYPE_DO = "2";
	
	/**
	 * Order matters here: initFavoriteLayout creates all four adapters and the lists they read,
	 * and both reload calls then notify those adapters, so a reload run first would hit null
	 * adapters. The instance is handed to the Common singleton only after it is fully built.
	 */
	public FavoriteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		m_rootView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_favorlist, null);
		addView(m_rootView);
		initFavoriteLayout();
		reloadFavorListView();
		reloadFavoritechaLayout();
		Common.getInstance().setFavoriteLayout(this);
	}

	/**
	 * Finds every panel and button, sends all chooser and bottom-bar clicks to one shared
	 * listener, loads both favorite name lists and wires their tap and long-press handlers, then
	 * attaches the content adapters last. Each data list is filled before the adapter that reads
	 * it is set, because setting an adapter on a list view makes it ask the adapter for its count.
	 */
	public void initFavoriteLayout(){
		m_onBottomClickListener = new OnBottomClickListener();
		m_devCartsList = new ArrayList<DevCart>();
		m_devCarts = new ArrayList<DevCart>();
		favorDevDBManager = FavorDevDBManager.getInstance(m_context);
		favorChaDBManager = FavorChaDBManager.getInstance(m_context);
		home_favorselect = (LinearLayout)m_rootView.findViewById(R.id.home_favorselect);
		home_favorselect_dvcbtn = (LinearLayout)m_rootView.findViewById(R.id.home_favorselect_dvc);
		home_favorselect_dvccha = (LinearLayout)m_rootView.findViewById(R.id.home_favorselect_cha);
		home_favordevicelist    = (LinearLayout)m_rootView.findViewById(R.id.home_favordevicelist);
		home_favorchannellist   = (LinearLayout)m_rootView.findViewById(R.id.home_favorchannellist);
		home_favorlist_bottomview=(LinearLayout)m_rootView.findViewById(R.id.home_favorlist_bottomview);
		home_favordev_lv		= 	(ListView)m_rootView.findViewById(R.id.home_favordevice_lv);
		home_favorcha_lv		=	(ListView)m_rootView.findViewById(R.id.home_favorchannel_lv);
		home_favordev_back=	m_rootView.findViewById(R.id.home_devfavorlist_bottomlayout01);
		home_favordev_add=	m_rootView.findViewById(R.id.home_devfavorlist_bottomlayout02);
		home_favordev_del=	m_rootView.findViewById(R.id.home_devfavorlist_bottomlayout03);
		home_favorcha_back=	m_rootView.findViewById(R.id.home_chafavorlist_bottomlayout01);
		home_favorcha_add=	m_rootView.findViewById(R.id.home_chafavorlist_bottomlayout02);
		home_favorcha_del=	m_rootView.findViewById(R.id.home_chafavorlist_bottomlayout03);
		m_deleteFavorView = m_rootView.findViewById(R.id.home_favorlist_bottomlayout02);
		m_backFavorView = m_rootView.findViewById(R.id.home_favorlist_bottomlayout01);
		m_playView = m_rootView.findViewById(R.id.home_favorlist_bottomlayout03);
		m_expandableListView = (ExpandableListView)m_rootView.findViewById(R.id.home_favorlist_listview);
		
		m_favorchaListView = (ListView)m_rootView.findViewById(R.id.home_favorchalist_listview);
		home_favorchalist_bottomview=  (LinearLayout)m_rootView.findViewById(R.id.home_favorchalist_bottomview);
		m_backFavorchaView = m_rootView.findViewById(R.id.home_favorchalist_bottomlayout01);
		m_deleteFavorChaView = m_rootView.findViewById(R.id.home_favorchalist_bottomlayout02);
		m_chaplayView = m_rootView.findViewById(R.id.home_favorchalist_bottomlayout03);
		
		// Every clickable in the layout shares this one listener, which picks its action by view
		// id.
		m_deleteFavorView.setOnClickListener(m_onBottomClickListener);
		m_backFavorView.setOnClickListener(m_onBottomClickListener);
		
		m_backFavorchaView.setOnClickListener(m_onBottomClickListener);
		m_deleteFavorChaView.setOnClickListener(m_onBottomClickListener);
		m_chaplayView.setOnClickListener(m_onBottomClickListener);
		m_playView.setOnClickListener(m_onBottomClickListener);
		
		home_favorselect.setOnClickListener(m_onBottomClickListener);
		home_favorselect_dvcbtn.setOnClickListener(m_onBottomClickListener);
		home_favorselect_dvccha.setOnClickListener(m_onBottomClickListener);
		home_favordev_back.setOnClickListener(m_onBottomClickListener);
		home_favordev_add.setOnClickListener(m_onBottomClickListener);
		home_favordev_del.setOnClickListener(m_onBottomClickListener);
		home_favorcha_back.setOnClickListener(m_onBottomClickListener);
		home_favorcha_add.setOnClickListener(m_onBottomClickListener);
		home_favorcha_del.setOnClickListener(m_onBottomClickListener);
		
		// Set before initFavorListView attaches ExpandableListViewAdapter, whose getGroupCount
		// reads this list.
		m_devicesList = new ArrayList<DeviceInfo>();
		
		int fav_select = SelectFavorite.getInstance(m_context).getSelectChaFavorId();
		System.out.println("传入的收藏夹id"+fav_select);
		
		// Starts as the full channel-favorite table; reloadFavoritechaLayout in the constructor
		// then narrows it to the selected favorite.
		chafavinfolist = FavoriteChannelInfoDBManager.getFavoriteList();
		
		devlist = FavorDevDBManager.getInstance(m_context).getDevFavorNameInfoList();
		chalist = FavorChaDBManager.getInstance(m_context).getChaFavorNameInfoList();
		devAdapter = new DevFavListAdapter();
		chaAdapter = new FavChaListAdapter();
		home_favordev_lv.setAdapter(devAdapter);
		home_favorcha_lv.setAdapter(chaAdapter);
		// Opening a device favorite hides the name list, shows the content panel, persists the
		// chosen id and reloads. The visibility change comes first because
		// reloadFavorListView(int) notifies the adapter only while the content panel is visible.
		home_favordev_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				home_favordevicelist.setVisibility(View.GONE);
				//跳到收藏夹中图标ui界面
				home_favorlist_bottomview.setVisibility(View.VISIBLE);
				System.out.println("这是第"+position+"个设备收藏夹");
				
		// The name list is fetched again instead of using devlist, and position indexes this fresh
		// list, so it lines up with the drawn rows only while the database order matches devlist.
		List<DevFavorNameInfo> devlist = FavorDevDBManager.getInstance(m_context).getDevFavorNameInfoList();
				String name  =devlist.get(position).getFavorname();
				// The id is looked up by name, so two favorites sharing a name both resolve to
				// whichever row find returns.
				DevFavorNameInfo devfavornameinfo =  FavorDevDBManager.getInstance(m_context).find(name);
				int favorId= devfavornameinfo.getId();
				System.out.println("收藏夹中被选中的收藏夹名字和id"+name+favorId);
				//保存当前选中的设备收藏夹
				SelectFavorite sf = SelectFavorite.getInstance(m_context);
				// flush persists the id; later reads through SelectFavorite, including the
				// adapters' per-row queries, see this favorite.
				sf.setSelectDevFavorId(favorId);
				sf.flush();
				System.out.println("目前保存的设备收藏夹序号"+sf.getSelectDevFavorId());
				reloadFavorListView(sf.getSelectDevFavorId());
			}
		});

		// A long press deletes a whole device favorite after confirmation. The id is stored as
		// both the delete target and the selected favorite before the dialog opens, and the OK
		// handler reads the delete id back from SelectFavorite instead of using this local.
		// Returning true consumes the long press, so the item click does not also fire.
		home_favordev_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<DevFavorNameInfo> devlist = FavorDevDBManager.getInstance(m_context).getDevFavorNameInfoList();
				SelectFavorite sf = SelectFavorite.getInstance(m_context);
				DevFavorNameInfo  cf = devlist .get(position);
				int favoriteid= cf.getId();
				sf.setSelectDeleteDevFavorId(favoriteid);
				sf.setSelectDevFavorId(favoriteid);
				sf.flush();
				AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
	            alert.setTitle(R.string.alertTitle);
	            alert.setMessage(R.string.alertMsg51);
	            alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
	              private int favoriteid;
				public void onClick(DialogInterface dialog, int which) {
	            	    favoriteid = SelectFavorite.getInstance(m_context).getSelectDeleteDevFavorId();
	            	  //删除收藏夹的设备
	            	    favorDevDBManager.deleteDevFavor(favoriteid);
	            	  //删除收藏夹里的通道
                        FavoriteDBManager.deleteFavoriteDevAndCha(favoriteid);
                        // The name list is refreshed first, then the content for the removed id is
                        // reloaded; that reload notifies the expandable adapter only if the
                        // content panel happens to be visible.
                        refreshdevView();
                        reloadFavorListView(favoriteid);
      
				}});
	            alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {}});
	            alert.show();
			return true;
			}
			});
		
		
		// Follows the same flow as opening a device favorite: the panels switch first, chalist is
		// re-read so position maps to the current rows, and the chosen id is persisted before
		// reloadFavoriteChannellistView reads it back.
		home_favorcha_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				home_favorchannellist.setVisibility(View.GONE);
				home_favorchalist_bottomview.setVisibility(View.VISIBLE);
				//重新向数据库查询收藏夹列表
				chalist = FavorChaDBManager.getInstance(m_context).getChaFavorNameInfoList();
				ChaFavorNameInfo chafinfo  = chalist.get(position);
				int favorChaid = chafinfo.getId();
				//保存当前选中通道收藏夹
				SelectFavorite sf = SelectFavorite.getInstance(m_context);
				sf.setSelectChaFavorId(favorChaid);
				sf.flush();
				System.out.println("目前保存的通道收藏夹序号"+sf.getSelectChaFavorId());
				//跳转到该收藏夹下页面
				reloadFavoriteChannellistView(sf.getSelectChaFavorId());
			}
		});


		// Deleting a channel favorite mirrors the device case; the delete id and the selected id
		// are both set to the pressed favorite, so the reload in the OK handler targets the
		// favorite just removed.
		home_favorcha_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				List<ChaFavorNameInfo> channelfavorlist = FavorChaDBManager.getInstance(m_context).getChaFavorNameInfoList();
				SelectFavorite sf = SelectFavorite.getInstance(m_context);
				ChaFavorNameInfo  cf =channelfavorlist .get(position);
				int favoriteid= cf.getId();
				System.out.println(cf.getFavorname()+favoriteid);
				sf.setSelectDeleteChaFavorId(favoriteid);
				sf.setSelectChaFavorId(favoriteid);
				sf.flush();
				AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
				alert.setTitle(R.string.alertTitle);
				alert.setMessage(R.string.alertMsg51);
				alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
					private int selectDeleteChaFavorId;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//删除该position下的通道收藏夹数据
						//获取id
						selectDeleteChaFavorId = SelectFavorite.getInstance(m_context).getSelectDeleteChaFavorId();
			        	 int selectChaFavorId = SelectFavorite.getInstance(m_context).getSelectChaFavorId();
				         // Removes the name row first, then the channel entries stored under the
				         // same id, then refreshes the name list.
				         favorChaDBManager.deleteChaFavor(selectDeleteChaFavorId);
				         //再查询删除该收藏夹下的所有通道列表
				         FavoriteChannelInfoDBManager.deletefavorItem(selectDeleteChaFavorId);
				         refreshchaView();
				         //删除完，成功后再将该收藏夹下的数据刷新
				         reloadFavoriteChannellistView(selectChaFavorId);
					}
				});
				alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {}});
				alert.show();
				return true;
			}
		});
		// Attached last, after every list these adapters read has been assigned.
		initFavorListView();
		initChaFavorListView();
	}
	/**
	 * Binds the channel-favorite content list; each tap toggles that row's check through
	 * OnClickChannelListListener.
	 */
	private void initChaFavorListView(){
		favchaInfoadapter = new ChannelInfoAdapter();
		m_favorchaListView.setAdapter(favchaInfoadapter);
		m_favorchaListView.setOnItemClickListener(new OnClickChannelListListener());
		favchaInfoadapter.notifyDataSetChanged();
	}
	/**
	 * Builds a fresh ExpandableListViewAdapter for device-favorite content, sends child taps to
	 * channel selection and hooks group expansion; setGroupIndicator(null) removes the default
	 * expand arrow.
	 */
	public void initFavorListView(){
		ExpandableListViewAdapter adapter = new ExpandableListViewAdapter();
		m_expandableListViewAdapter = adapter;
		m_expandableListView.setAdapter(adapter);
		m_expandableListView.setOnChildClickListener(new OnClickDevicesChildListListener());
		m_expandableListView.setOnGroupExpandListener(new onGroupListListener());
		m_expandableListView.setGroupIndicator(null);
	}
	/**
	 * Loads the content of device favorite scjid and clears all checks, both channel picks and
	 * whole-device picks. Unlike the no-argument overload, it notifies the adapter only while the
	 * content panel is visible. Every DjLsh involved must parse as an integer, or Integer.valueOf
	 * throws.
	 */
	public void reloadFavorListView(int scjid){
		m_devicesList = new ArrayList<DeviceInfo>();
	   m_devCartsList = new ArrayList<DevCart>();
	   m_devCarts = new ArrayList<DevCart>();
		
		// The prune pass covers every entry in group 1, not only scjid. For each entry the device
		// is fetched by id, and when its DjLsh parses to 0 the entry is deleted by its own DjLsh.
		// Example: an entry whose lookup yields DjLsh "0" is deleted, while one yielding "7"
		// stays.
		List<FavorChnListInfo> favorChnListInfosList = FavoriteDBManager.getChnListFromFavoriteGroup(1);
		for (int i=0; i<favorChnListInfosList.size(); i++)
		{
			FavorChnListInfo	favorChnListInfo 		= 	favorChnListInfosList.get(i);
			DeviceInfo 			devInfo					= 	DeviceInfoDBManager.getItem(favorChnListInfo.getDev_id());
			if (Integer.valueOf(devInfo.getDjLsh()) == 0)
			{
				FavoriteDBManager.deleteChnFromFavoriteGroup(favorChnListInfo.getDjLsh());
			}
		}
		// m_devCartsList was replaced with an empty list at the top, so this filter keeps nothing
		// and the channel selection ends empty for the newly opened favorite.
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		for (DevCart devCart : m_devCartsList)
		{
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
			if (Integer.valueOf(devInfo.getDjLsh()) != 0)
			{
				devCartsList.add(devCart);
			}
		}
		m_devCartsList = devCartsList;
		m_devicesList = new ArrayList<DeviceInfo>();
		System.out.println("这是第"+scjid+"个收藏夹的数据");
		// Each returned device id becomes one group row, in the order the query returns them.
		List<Integer> favorList = FavoriteDBManager.getDevArrayInChnListFromFavoriteGroup(1, scjid);
		for(Integer dev_id : favorList){
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(dev_id);
			m_devicesList.add(devInfo);
		}
		if(home_favorlist_bottomview.getVisibility()==View.VISIBLE){
		m_expandableListViewAdapter.notifyDataSetChanged();}
	}
	
	/**
	 * Reloads device-favorite content for the persisted selection while keeping the current
	 * channel checks. The prune query is limited to the selected favorite id, and a filter then
	 * drops checks whose device now reads DjLsh 0; m_devCarts is left untouched. All four adapters
	 * are notified without any visibility check, so each must already exist, which the constructor
	 * ensures by calling initFavoriteLayout first.
	 */
	public void reloadFavorListView(){
		m_devicesList = new ArrayList<DeviceInfo>();
		List<FavorChnListInfo> favorChnListInfosList = FavoriteDBManager.getChnListFromFavoriteGroup(1, SelectFavorite.getInstance(m_context).getSelectDevFavorId());
		for (int i=0; i<favorChnListInfosList.size(); i++)
		{
			FavorChnListInfo	favorChnListInfo 		= 	favorChnListInfosList.get(i);
			DeviceInfo 			devInfo					= 	DeviceInfoDBManager.getItem(favorChnListInfo.getDev_id());
			if (Integer.valueOf(devInfo.getDjLsh()) == 0)
			{
				FavoriteDBManager.deleteChnFromFavoriteGroup(favorChnListInfo.getDjLsh());
			}
		}
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		// Example: with checks on devices "3" and "9", if device 9 now reads DjLsh 0, only the
		// check on "3" survives.
		for (DevCart devCart : m_devCartsList)
		{
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
			if (Integer.valueOf(devInfo.getDjLsh()) != 0)
			{
				devCartsList.add(devCart);
			}
		}
		m_devCartsList = devCartsList;
		m_devicesList = new ArrayList<DeviceInfo>();
		List<Integer> favorList = FavoriteDBManager.getDevArrayInChnListFromFavoriteGroup(
				1,SelectFavorite.getInstance(m_context).getSelectDevFavorId());
		for(Integer dev_id : favorList){
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(dev_id);
			m_devicesList.add(devInfo);
		}
		devAdapter.notifyDataSetChanged();
		chaAdapter.notifyDataSetChanged();
		m_expandableListViewAdapter.notifyDataSetChanged();
		favchaInfoadapter.notifyDataSetChanged();
	}
	
	/**
	 * Startup reload for channel favorites: it clears channel checks, deletes entries from every
	 * channel favorite whose device reads DjLsh 0, then loads chafavinfolist for the persisted
	 * channel favorite and notifies its adapter without any visibility check.
	 */
	public void reloadFavoritechaLayout(){
		//清空选中的通道小摄像机
		m_devchaCartsList = new ArrayList<DevCart>();
		//此处判断该收藏夹下的摄像机是否有效
		List<FavorChaInfo> list  = FavoriteChannelInfoDBManager.getFavoriteList() ;
		for(int i=0; i<list.size(); i++){
			FavorChaInfo	favorchainfo  = 	list.get(i);
			DeviceInfo 		devInfo		  = 	DeviceInfoDBManager.getItem(favorchainfo.getDevID());
			if (Integer.valueOf(devInfo.getDjLsh()) == 0){
				FavoriteChannelInfoDBManager.deleteItem(favorchainfo);
			}
		}
		//遍历选中的通道信息，选中列表删除无效数据
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		// Runs over the list that was just reset, so it keeps nothing, and the selection always
		// leaves this method empty.
		for (DevCart devCart : m_devchaCartsList){
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
			if (Integer.valueOf(devInfo.getDjLsh()) != 0){
				devCartsList.add(devCart);
			}
		}
		m_devchaCartsList = devCartsList;
		chafavinfolist = FavoriteChannelInfoDBManager.getFavoriteList(SelectFavorite.getInstance(m_context).getSelectChaFavorId());
		favchaInfoadapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the device-favorite data, using SelectFavorite's getChaFavorId for the prune query.
	 * It then fills m_devicesList from group 1 without a favorite id and clears channel checks.
	 * Only the channel content adapter and the expandable adapter are notified, not the name
	 * adapters.
	 */
	public void reloadFavorChaListView(){
		m_devicesList = new ArrayList<DeviceInfo>();
	    m_devCartsList = new ArrayList<DevCart>();
		int fav_select = SelectFavorite.getInstance(m_context).getChaFavorId();
		
		List<FavorChnListInfo> favorChnListInfosList = FavoriteDBManager.getChnListFromFavoriteGroup(1, fav_select);
		for (int i=0; i<favorChnListInfosList.size(); i++)
		{
			FavorChnListInfo	favorChnListInfo 		= 	favorChnListInfosList.get(i);
			DeviceInfo 			devInfo					= 	DeviceInfoDBManager.getItem(favorChnListInfo.getDev_id());
			if (Integer.valueOf(devInfo.getDjLsh()) == 0)
			{
				FavoriteDBManager.deleteChnFromFavoriteGroup(favorChnListInfo.getDjLsh());
			}
		}
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		// m_devCartsList was emptied at the top, so nothing survives this filter.
		for (DevCart devCart : m_devCartsList)
		{
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
			if (Integer.valueOf(devInfo.getDjLsh()) != 0)
			{
				devCartsList.add(devCart);
			}
		}
		m_devCartsList = devCartsList;
		m_devicesList = new ArrayList<DeviceInfo>();
		List<Integer> favorList = FavoriteDBManager.getDevArrayInChnListFromFavoriteGroup(1);
		for(Integer dev_id : favorList){
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(dev_id);
			m_devicesList.add(devInfo);
		}
		favchaInfoadapter.notifyDataSetChanged();
		m_expandableListViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Shows channel favorite scjid: it prunes that favorite's entries whose device reads DjLsh 0,
	 * drops all channel checks and reloads chafavinfolist. The adapter is notified only while the
	 * content panel is visible, which is why the callers make that panel visible before calling.
	 */
	public void reloadFavoriteChannellistView(int scjid){
		chafavinfolist = new ArrayList<FavorChaInfo>();	
		//清空选中的通道小摄像机
		m_devchaCartsList = new ArrayList<DevCart>();
		//此处判断该收藏夹下的摄像机是否有效
		List<FavorChaInfo> list  = FavoriteChannelInfoDBManager.getFavoriteList(scjid) ;
		for(int i=0; i<list.size(); i++){
			FavorChaInfo	favorchainfo  = 	list.get(i);
			DeviceInfo 		devInfo		  = 	DeviceInfoDBManager.getItem(favorchainfo.getDevID());
			if (Integer.valueOf(devInfo.getDjLsh()) == 0){
				FavoriteChannelInfoDBManager.deleteItem(favorchainfo);
			}
		}
		//遍历选中的通道信息，选中列表删除无效数据
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		for (DevCart devCart : m_devchaCartsList){
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
			// The extra scj_id test would keep only checks from this favorite, but the list was
			// reset above, so it is empty here.
			if (Integer.valueOf(devInfo.getDjLsh()) != 0&&devCart.getScj_id()==scjid){
				devCartsList.add(devCart);
			}
		}
		m_devchaCartsList = devCartsList;
		
	    m_devicesList = new ArrayList<DeviceInfo>();
		System.out.println("这是第"+scjid+"个收藏夹的数据");
		
		// Read after the prune, so rows that were just deleted are not listed.
		chafavinfolist = FavoriteChannelInfoDBManager.getFavoriteList(scjid);
		
		if(home_favorchalist_bottomview.getVisibility()==View.VISIBLE){
		favchaInfoadapter.notifyDataSetChanged();}
	}
	
	/**
	 * Same steps as the int overload, except that it prunes across all channel favorites and loads
	 * the persisted selection; when the panel is visible it also notifies the channel-favorite
	 * name adapter.
	 */
	public void reloadFavoriteChannellistView(){
		chafavinfolist = new ArrayList<FavorChaInfo>();	
		//清空选中的通道小摄像机
		m_devchaCartsList = new ArrayList<DevCart>();
		//此处判断该收藏夹下的摄像机是否有效
		List<FavorChaInfo> list  = FavoriteChannelInfoDBManager.getFavoriteList() ;
		for(int i=0; i<list.size(); i++){
			FavorChaInfo	favorchainfo  = 	list.get(i);
			DeviceInfo 		devInfo		  = 	DeviceInfoDBManager.getItem(favorchainfo.getDevID());
			if (Integer.valueOf(devInfo.getDjLsh()) == 0){
				FavoriteChannelInfoDBManager.deleteItem(favorchainfo);
			}
		}
		//遍历选中的通道信息，选中列表删除无效数据
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		for (DevCart devCart : m_devchaCartsList){
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
			if (Integer.valueOf(devInfo.getDjLsh()) != 0){
				devCartsList.add(devCart);
			}
		}
		m_devchaCartsList = devCartsList;
		
	    m_devicesList = new ArrayList<DeviceInfo>();
		
		chafavinfolist = FavoriteChannelInfoDBManager.getFavoriteList(SelectFavorite.getInstance(m_context).getSelectChaFavorId());
		
		if(home_favorchalist_bottomview.getVisibility()==View.VISIBLE){
		favchaInfoadapter.notifyDataSetChanged();
			chaAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Draws one row per chafavinfolist entry: a thumbnail when one exists on disk, the device
	 * name, an address chosen by getIsP2P, the channel number, and a check mark when
	 * m_devchaCartsList holds a match.
	 */
	class ChannelInfoAdapter extends BaseAdapter{
		public ChannelInfoAdapter(){
			
		}

		//get the count of data
		@Override
		public int getCount() {
			return chafavinfolist.size();
		}

		@Override
		public Object getItem(int position) {
			return chafavinfolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		//get the view of data, 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView = convertView;
			// Reuses convertView when one is passed. The image is reset to the default picture
			// before any thumbnail is applied, so a reused row never keeps another channel's
			// thumbnail.
			if (contentView == null)
			{
				contentView = 	LayoutInflater.from(m_context).inflate(R.layout.layout_home_favorchannellist_cell, null);
			}
			int 		devID 		= 	chafavinfolist.get(position).getDevID();
			int			chnNum   	= 	chafavinfolist.get(position).getChnNum();
			int			scjid		=   chafavinfolist.get(position).getScjid();
			System.out.println("通道收藏夹适配器中devID="+devID+"chnNum="+chnNum+"scjid="+scjid);
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(devID);
			// A temporary DevCart built only to compare against the checked list, using the same
			// three keys as OnClickChannelListListener.
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(devInfo);
			devCart.setChannelNum(chnNum);
			devCart.setScj_id(scjid);
			boolean isSelected = false;
			for (int i=0; i<m_devchaCartsList.size(); i++)
			{
				DevCart _devCart = m_devchaCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()&&devCart.getScj_id()==_devCart.getScj_id()) 
				{
					isSelected = true;
				}
			}
			ImageView leftImgView = (ImageView)contentView.findViewById(R.id.home_favorlist_cell_img);
			leftImgView.setImageResource(R.drawable.home_dev_pic);
			// ThumbnailsManager maps the device's numeric DjLsh and the channel number to a file
			// path; when no file exists there, the default drawable set above stays in place.
			String path  = ThumbnailsManager.getThumbnailpath(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()), devCart.getChannelNum());
			File mfile = new File(path);
			if (mfile.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				leftImgView.setImageBitmap(bmp);
			}
			TextView devTextView = (TextView)contentView.findViewById(R.id.home_favorlist_cell_txtlabel);
			TextView detailTextView = (TextView)contentView.findViewById(R.id.home_favorlist_cell_detaillabel);
			TextView chnTextView = (TextView)contentView.findViewById(R.id.home_favorlist_cell_chnlabel);
			devTextView.setText(devInfo.getDevname());
			// "0" shows the IP address, "1" the uuid and "2" the domain; any other value leaves
			// the detail label as it was, which on a reused row is the previous row's text.
			if (devInfo.getIsP2P().equals("0"))
			{
				detailTextView.setText(devInfo.getIpaddr());
			} else if (devInfo.getIsP2P().equals("1"))
			{
				detailTextView.setText(devInfo.getUuid());
			} else if (devInfo.getIsP2P().equals("2"))
			{
				detailTextView.setText(devInfo.getDomain());
			}
			chnTextView.setText(m_context.getString(R.string.home_chn)+" "+chnNum);
			ImageView selectImgView = (ImageView)contentView.findViewById(R.id.home_favorlist_cell_select_img);
			if (isSelected)
			{
				selectImgView.setImageResource(R.drawable.home_channel_checked);
			} else
			{
				selectImgView.setImageResource(R.drawable.home_channel_unchecked);
			}
			return contentView;
		}

	}

	/**
	 * Lists device favorite names from devlist. getView inflates a new row on every call and
	 * ignores convertView, and the favorite whose looked-up id is 1 is shown with the localized
	 * default label instead of its stored name.
	 */
	class DevFavListAdapter extends  BaseAdapter {

		@Override
		public int getCount() {
			return devlist.size();
		}

		@Override
		public Object getItem(int position) {
			return devlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView result = null;
			if (convertView == null) {
				result = new TextView(m_context);  
			}
			View item = View.inflate(m_context, R.layout.layout_home_favordev_item, null);
 			// The id comes from a lookup by name rather than from devlist's own entry, so rows
 			// that share a name get the same id.
 			int id = FavorDevDBManager.getInstance(m_context).find(devlist.get(position).getFavorname()).getId() ;
			if(1==id){
				((TextView) item.findViewById(R.id.home_favordevs_name)).setText(m_context.getString(R.string.home_favdev_default));
			}
			else{
				((TextView) item.findViewById(R.id.home_favordevs_name)).setText(devlist.get(position).getFavorname());
			}
			System.out.println("第"+position+"个叫"+devlist.get(position).getFavorname());
			return item;
		}
	}

	/**
	 * Channel-favorite counterpart of DevFavListAdapter, built over chalist, with the same id-1
	 * default label and a fresh row on every call.
	 */
	class FavChaListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return chalist.size();
		}
		@Override
		public Object getItem(int position) {
			return chalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView result = null;
			if (convertView == null) {
				result = new TextView(m_context);  
			}
			View item = View.inflate(m_context, R.layout.layout_home_favorcha_item, null);
			// The same lookup by name as the device list, so the default label depends on find
			// returning id 1 for that name.
			int id = FavorChaDBManager.getInstance(m_context).find(chalist.get(position).getFavorname()).getId() ;
			if(1==id){
				((TextView) item.findViewById(R.id.home_favorchas_name)).setText(m_context.getString(R.string.home_favdev_default));
			}
			else{
				((TextView) item.findViewById(R.id.home_favorchas_name)).setText(chalist.get(position).getFavorname());
			}

			return item;
		}
	}

	//expandableListView adapter
	private class ExpandableListViewAdapter extends BaseExpandableListAdapter{
		/**
		 * Adapter for device-favorite content: groups are the m_devicesList entries, and children
		 * are that device's channels in the selected favorite, fetched from FavoriteDBManager on
		 * every call rather than cached.
		 */
		public ExpandableListViewAdapter(){
			
		}
		@Override
		public int getGroupCount() {
			return m_devicesList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			DeviceInfo devInfo = m_devicesList.get(groupPosition);
			System.out.println((groupPosition)+"选中的设备收藏夹="+SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			List<FavorChnListInfo> list = FavoriteDBManager.getChnListFromFavoriteGroup(1, Integer.valueOf(devInfo.getDjLsh()),
					SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			System.out.println(devInfo.getDevname());
			return list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_devicesList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the position itself; the channel data is looked up in getChildView and in
			// OnClickDevicesChildListListener instead.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is inflated every time; convertView is not reused.
			View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_favordeviceslist_item, null);
			DeviceInfo deviceInfo = m_devicesList.get(groupPosition);
			boolean isSelected = false;
			// isSelected marks a device with at least one checked channel in the selected favorite
			// and switches the online icon to its selected variant; devisSelected marks a
			// whole-device pick and drives the check icon.
			for (int i=0; i<m_devCartsList.size(); i++)
			{
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(deviceInfo.getDjLsh())&&_devCart.getScj_id()==SelectFavorite.getInstance(m_context).getSelectDevFavorId()) 
				{
					isSelected = true;
				}
			}
			boolean devisSelected = false;
			for (int i=0; i<m_devCarts.size(); i++)
			{
				DevCart _devCart = m_devCarts.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(deviceInfo.getDjLsh())&&_devCart.getScj_id()==SelectFavorite.getInstance(m_context).getSelectDevFavorId()) 
				{
					devisSelected = true;
				}
			}
			//设置图标
			ImageView imgDevImage = (ImageView)contentView.findViewById(R.id.home_favordevslist_cell_img);
			// Icon choice: with online "1", a device with one channel gets a home_ipc icon and one
			// with more channels gets a home_dvr icon, each with a selected variant; offline
			// devices never show a selected variant. getnChnNum must parse as an integer.
			if (deviceInfo.getOnline().equals("1"))
			{
				if (Integer.parseInt(deviceInfo.getnChnNum()) == 1)
				{
					if (isSelected)
					{
						imgDevImage.setImageResource(R.drawable.home_ipc_online_selected);
					} else
					{
						imgDevImage.setImageResource(R.drawable.home_ipc_online);
					}
				} else
				{
					if (isSelected)
					{
						imgDevImage.setImageResource(R.drawable.home_dvr_online_selected);
					} else
					{
						imgDevImage.setImageResource(R.drawable.home_dvr_online);
					}
				}
			} else
			{
				if (Integer.parseInt(deviceInfo.getnChnNum()) == 1)
				{
					imgDevImage.setImageResource(R.drawable.home_ipc_offline);
				} else
				{
					imgDevImage.setImageResource(R.drawable.home_dvr_offline);
				}
			}
			TextView tvDevName = (TextView)contentView.findViewById(R.id.home_devslist_cell_txtlabel);
			TextView tvDetailName = (TextView)contentView.findViewById(R.id.home_devslist_cell_detaillabel);
			tvDevName.setText(deviceInfo.getDevname());
			System.out.println("设备id="+deviceInfo.getDevname());
			if (deviceInfo.getIsP2P().equals("0"))
			{
				tvDetailName.setText(deviceInfo.getIpaddr());
			} else if (deviceInfo.getIsP2P().equals("1"))
			{
				tvDetailName.setText(deviceInfo.getUuid());
			} else if (deviceInfo.getIsP2P().equals("2"))
			{
				tvDetailName.setText(deviceInfo.getDomain());
			}
			View btnMore = contentView.findViewById(R.id.home_devslist_cell_select_img);
			// The tag carries the group position so the shared OnGroupDeleteClickListener knows
			// which device was tapped; a new listener object is created on every bind.
			btnMore.setTag(groupPosition);
			btnMore.setOnClickListener(new OnGroupDeleteClickListener());
			if (devisSelected)
			{
				((ImageView)btnMore).setImageResource(R.drawable.home_channel_checked);
			} else 
			{
				((ImageView)btnMore).setImageResource(R.drawable.home_channel_unchecked);
			}
			return contentView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Runs the same query as getChildrenCount and indexes childPosition into it, so both
			// calls rely on the database being unchanged between them for list.get to stay in
			// range.
			DeviceInfo devInfo = m_devicesList.get(groupPosition);
			List<FavorChnListInfo> list = FavoriteDBManager.getChnListFromFavoriteGroup(1,Integer.valueOf(devInfo.getDjLsh()), SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			System.out.println("显示的孩子的收藏夹id"+SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			FavorChnListInfo favorChnListInfo = list.get(childPosition);
			// This DevCart gets no scj_id, and the match below compares only DjLsh and channel
			// number, so a checked channel shows as checked under any favorite that lists it.
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(devInfo);
			devCart.setChannelNum(favorChnListInfo.getSelectChnNum());
			View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_channels_cell, null);
			TextView tvChName = (TextView)contentView.findViewById(R.id.home_devslist_channel_cell_txtlabel);
			tvChName.setText(m_context.getString(R.string.home_chn)+" "+devCart.getChannelNum());
			String path  = ThumbnailsManager.getThumbnailpath(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()), devCart.getChannelNum());
			File mfile = new File(path);
			// No default image is set before this, unlike ChannelInfoAdapter; without a thumbnail
			// file the image view stays as inflated.
			if (mfile.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				ImageView leftView = (ImageView)contentView.findViewById(R.id.home_devslist_channel_cell_img);
				leftView.setImageBitmap(bmp);
			}
			boolean isSelected = false;
			for (int i=0; i<m_devCartsList.size(); i++)
			{
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()) 
				{
					isSelected = true;
				}
			}
			if (isSelected)
			{
				((ImageView)contentView.findViewById(R.id.home_devslist_channel_cell_select_img)).setImageResource(R.drawable.home_channel_checked);
			} else 
			{
				((ImageView)contentView.findViewById(R.id.home_devslist_channel_cell_select_img)).setImageResource(R.drawable.home_channel_unchecked);
			}
			return contentView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Toggles a channel-favorite row in m_devchaCartsList: a match on DjLsh, channel number and
	 * scj_id removes that entry, and otherwise a new check is appended. No count cap applies here;
	 * the play button rejects more than 16.
	 */
	class OnClickChannelListListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("OnClickChannelListListener");
			int devID = chafavinfolist.get(position).getDevID();
			int chnNum = chafavinfolist.get(position).getChnNum();
			int scjid = chafavinfolist.get(position).getScjid();
			System.out.println(devID+"_"+chnNum+":"+scjid);
			DevCart devCart = new DevCart();
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(devID);
			devCart.setDeviceInfo(devInfo);
			devCart.setChannelNum(chnNum);
			devCart.setScj_id(scjid);
			boolean isSelected = false;
			int select_index = -1;
			System.out.println("选中的通道个数"+m_devchaCartsList.size());
			// This listener adds an entry only when none matches, so each key appears at most once
			// and the single remove below clears it.
			for (int i=0; i<m_devchaCartsList.size(); i++)
			{
				DevCart _devCart = m_devchaCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()&&devCart.getScj_id()==_devCart.getScj_id()) 
				{
					isSelected = true;
					select_index = i;
				}
			}
			if (isSelected)
			{
			   m_devchaCartsList.remove(select_index);
			} else
			{
					m_devchaCartsList.add(devCart);
			}
			System.out.println("当前选中的通道个数"+m_devchaCartsList.size());
			favchaInfoadapter.notifyDataSetChanged();
		}
	}

	//expandableListView itemClicked listener
	class OnClickDevicesChildListListener implements ExpandableListView.OnChildClickListener{
		/**
		 * Toggles the tapped child's channel in m_devCartsList. A new check is stored with the
		 * selected favorite's scj_id, but matching uses only DjLsh and channel number. Once 16
		 * checks are held, adding is refused with a toast, so this path never grows the list past
		 * 16; returning true marks the click as handled.
		 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			DeviceInfo devInfo = m_devicesList.get(groupPosition);
			List<FavorChnListInfo> list = FavoriteDBManager.getChnListFromFavoriteGroup(1, Integer.valueOf(devInfo.getDjLsh()), 
					SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			FavorChnListInfo favorChnListInfo = list.get(childPosition);
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(devInfo);
			devCart.setChannelNum(favorChnListInfo.getSelectChnNum());
			devCart.setScj_id(SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			boolean isSelected = false;
			int select_index = -1;
			// Example: with checks [("4", ch1), ("4", ch3)], a tap on device "4" channel 3 gives
			// select_index 1 and removes it, while a tap on channel 2 appends unless 16 checks are
			// already held.
			for (int i=0; i<m_devCartsList.size(); i++)
			{
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()) 
				{
					isSelected = true;
					select_index = i;
				}
			}
			if (isSelected)
			{
				m_devCartsList.remove(select_index);
			} else
			{
				if (m_devCartsList.size() >= 16)
				{
					Toast.makeText(m_context, R.string.alertMsg23, Toast.LENGTH_SHORT).show();
				} else
				{
					m_devCartsList.add(devCart);
				}
			}
			m_expandableListViewAdapter.notifyDataSetChanged();
			return true;
		}
	}

	//expandableListView group delete listener
	class OnGroupDeleteClickListener implements View.OnClickListener{
		/**
		 * Toggles the whole-device pick for the group whose position is in the tag, keyed on DjLsh
		 * and the selected favorite id, then redraws so getGroupView updates the check icon; the
		 * delete button reads these picks.
		 */
		@Override
		public void onClick(View v) {
			// The tag is the Integer set in getGroupView; toString followed by parseInt turns it
			// back into a group position.
			m_menuIndex = Integer.parseInt(v.getTag().toString());
			DeviceInfo devInfo = m_devicesList.get(m_menuIndex);
			String	devName = devInfo.getDevname();
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(devInfo);
			devCart.setScj_id(SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			devCart.setDev_id(Integer.valueOf(devInfo.getDjLsh()));
			System.out.println("liebiao所在的收藏夹"+SelectFavorite.getInstance(m_context).getSelectDevFavorId());
			System.out.println("m_devCarts===="+m_devCarts.size());
			boolean isSelected = false;
			int select_index = -1;
			for (int i=0; i<m_devCarts.size(); i++)
			{
				DevCart _devCart = m_devCarts.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && _devCart.getScj_id()==devCart.getScj_id()) 
				{
					isSelected = true;
					select_index = i;
				}
			}
			if (isSelected)
			{
				m_devCarts.remove(select_index);
			} else
			{
				m_devCarts.add(devCart);
			}
			System.out.println(m_devCarts.size());
			m_expandableListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The test reads the group just opened, not i, so while that group reports expanded, every
	 * other index up to getCount is collapsed, leaving only the new group open.
	 */
	class onGroupListListener implements ExpandableListView.OnGroupExpandListener{
		@Override
		public void onGroupExpand(int groupPosition) {
			for (int i=0; i<m_expandableListView.getCount(); i++) {
				if (groupPosition != i) {
					if (m_expandableListView.isGroupExpanded(groupPosition)) {
						m_expandableListView.collapseGroup(i);
					}
				}
			}
		}
	}

	/**
	 * Picks an action by view id for every button: chooser and back buttons swap panels by
	 * visibility, add buttons open the naming dialog, and the delete and play buttons act on the
	 * DevCart lists of the active view.
	 */
	class OnBottomClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.home_favorselect_dvc:
				home_favorselect.setVisibility(View.GONE);
				home_favordevicelist.setVisibility(View.VISIBLE);
				break;
			case R.id.home_favorselect_cha:
				home_favorselect.setVisibility(View.GONE);
				home_favorchannellist.setVisibility(View.VISIBLE);
				break;
			case R.id.home_devfavorlist_bottomlayout01:
				home_favorselect.setVisibility(View.VISIBLE);
				home_favordevicelist.setVisibility(View.GONE);
				break;
			case R.id.home_devfavorlist_bottomlayout02:
				// showAddDialog only shows the dialog and returns, so this notify runs before the
				// user answers; the insert later updates the list itself through refreshdevView.
				showAddDialog(R.id.home_devfavorlist_bottomlayout02);			
				devAdapter.notifyDataSetChanged();
				break;
			case R.id.home_chafavorlist_bottomlayout01:
				home_favorselect.setVisibility(View.VISIBLE);
				home_favorchannellist.setVisibility(View.GONE);
				break;
			case R.id.home_chafavorlist_bottomlayout02:
				showAddDialog(R.id.home_chafavorlist_bottomlayout02);		
				chaAdapter.notifyDataSetChanged();
				break;
			case R.id.home_favorlist_bottomlayout01:
				home_favordevicelist.setVisibility(View.VISIBLE);
				home_favorlist_bottomview.setVisibility(View.GONE);
				break;
			// Delete has two modes, checked in order. Whole-device picks in m_devCarts take
			// priority, and the break inside that branch leaves the switch, so channel checks are
			// used only when no device is picked; with neither, a toast asks for a selection.
			case R.id.home_favorlist_bottomlayout02:
				//单击删除收藏夹下的摄像机
				if(m_devCarts.size()>0){
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg42);
					alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each picked device is removed from the favorite by the pair
							// (favorite id, device id).
							for (DevCart devCart : m_devCarts)
							{
								int dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
								// The favorite id comes from SelectFavorite rather than from each
								// DevCart's scj_id; they match because opening another favorite
								// resets m_devCarts.
								int scj_id = SelectFavorite.getInstance(m_context).getSelectDevFavorId();
								System.out.println("dev_id="+dev_id+"scj_id="+scj_id);
								FavoriteDBManager.deleteFavoriteDev(scj_id, dev_id);
							}
							// This list is built from group 1 without a favorite id, and
							// reloadFavorListView() below then rebuilds m_devicesList for the
							// selected favorite, replacing it at once.
							List<DeviceInfo> devicesList = new ArrayList<DeviceInfo>();
							List<Integer> favorList = FavoriteDBManager.getDevArrayInChnListFromFavoriteGroup(1);
							for(Integer dev_id : favorList){
								DeviceInfo devInfo = DeviceInfoDBManager.getItem(dev_id);
								devicesList.add(devInfo);
							}
							m_devicesList = devicesList;
							// Cleared before the reload because reloadFavorListView() does not
							// touch m_devCarts; otherwise the removed devices would still be drawn
							// as checked.
							m_devCarts = new ArrayList<DevCart>();	
							//刷新当前选中的收藏夹
							reloadFavorListView();
							
						}	
					});
					alert.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					alert.show();
					break;
				}
				// Reached only when no whole-device pick exists; the channel checks become the
				// delete target.
				if (m_devCartsList.size() > 0)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
		            alert.setTitle(R.string.alertTitle);
		            alert.setMessage(R.string.alertMsg42);
		            alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
		            @Override
						public void onClick(DialogInterface dialog, int which) {
					
					//删除多个摄像机
					for (DevCart devCart : m_devCartsList)
					{
						int dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
						int chn_num = devCart.getChannelNum();
						System.out.println("dev_id="+dev_id+"chn_num="+chn_num);
						// Channels are removed by device and channel number only, with no favorite
						// id passed.
						FavoriteDBManager.deleteChnFromFavoriteGroup(dev_id, chn_num);
					}
					List<DeviceInfo> devicesList = new ArrayList<DeviceInfo>();
					List<Integer> favorList = FavoriteDBManager.getDevArrayInChnListFromFavoriteGroup(1);
					for(Integer dev_id : favorList){
						DeviceInfo devInfo = DeviceInfoDBManager.getItem(dev_id);
						devicesList.add(devInfo);
					}
					m_devicesList = devicesList;
					// Cleared before the reload; otherwise its filter would keep checks whose
					// channels were just removed, since those devices still exist.
					m_devCartsList = new ArrayList<DevCart>();	
					//刷新当前选中的收藏夹
					reloadFavorListView();
					
		                }
		            });
		            alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {}});
		            alert.show();
					break;
				} else
				{
					Toast.makeText(m_context, R.string.home_select_devorchn, Toast.LENGTH_SHORT).show();
					break;
				}
			case R.id.home_favorlist_bottomlayout03:
				//播放收藏夹下的摄像机
				if (m_devCartsList.size() > 0)
				{
					// More than 16 checks is rejected and exactly 16 plays; the child-click cap
					// already keeps this list at 16 or fewer.
					if (m_devCartsList.size() > 16)//窗口大于16
					{
						Toast.makeText(m_context, R.string.alertMsg23, Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					// The list goes to RealPlayerActivity as a Serializable extra under
					// "RealPlayer_devices", so DevCart and DeviceInfo must be serializable for the
					// intent to carry it.
					intent.putExtra("RealPlayer_devices", (Serializable)m_devCartsList);
					m_context.startActivity(intent);
					// Every history row from one play shares this timestamp string, formatted as
					// yyyy-MM-dd HH:mm:ss.
					SimpleDateFormat  formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
					Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
					String   time   =   formatter.format(curDate);    
					for (DevCart devCart : m_devCartsList)
					{
						HistoryInfo historyInfo = new HistoryInfo();
						historyInfo.setDevID(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
						historyInfo.setChnNum(devCart.getChannelNum());
						historyInfo.setTime(time);
						HistoryInfoDBManager.addHistoryInfo(historyInfo);
					}
					// The history screen is refreshed through the Common singleton, so its layout
					// must already be registered there.
					Common.getInstance().getHistoryLayout().reloadHistoryLayout();
				} else 
				{
					Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				}
				break;
				
				//--------------------------通道收藏夹下的各个函数按钮----------------------------------------	
			case R.id.home_favorchalist_bottomlayout01:
				// Goes back from channel content to the channel favorite name list; the checks in
				// m_devchaCartsList stay until the next reload.
				home_favorchannellist.setVisibility(View.VISIBLE);
				home_favorchalist_bottomview.setVisibility(View.GONE);
				break;
			// Deletes each checked channel by DjLsh, channel number and that entry's own scj_id,
			// then clears the checks and reloads the rows of the selected favorite.
			case R.id.home_favorchalist_bottomlayout02:
				//单击删除收藏夹下的摄像机
				if (m_devchaCartsList.size() > 0)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg42);
					alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
					//删除多个摄像机
					for (DevCart devCart : m_devchaCartsList)
					{
						int dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
						int chn_num = devCart.getChannelNum();
						int scj_id = devCart.getScj_id();
						FavoriteChannelInfoDBManager.deletefavorcha(dev_id,chn_num,scj_id); 
					}
					m_devchaCartsList = new ArrayList<DevCart>();
					//刷新列表
					int selectChaFavorId = SelectFavorite.getInstance(m_context).getSelectChaFavorId();
					System.out.println("要刷新的通道收藏夹"+selectChaFavorId);
					// This notify redraws the old rows with no checks;
					// reloadFavoriteChannellistView then swaps in the fresh rows and notifies
					// again if the panel is visible.
					favchaInfoadapter.notifyDataSetChanged();
					reloadFavoriteChannellistView(selectChaFavorId);
					
					}});
					alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {}});
					alert.show();
					break;
				} else
				{
					Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
					break;
				}
			case R.id.home_favorchalist_bottomlayout03:
				//播放收藏夹下的摄像机
				if (m_devchaCartsList.size() > 0)
				{
					// Same flow as the device-favorite play button, but over m_devchaCartsList,
					// which has no cap when items are added, so this check is its only limit.
					if (m_devchaCartsList.size() > 16)//窗口大于16
					{
						Toast.makeText(m_context, R.string.alertMsg23, Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("RealPlayer_devices", (Serializable)m_devchaCartsList);
					m_context.startActivity(intent);
					SimpleDateFormat  formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
					Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
					String   time   =   formatter.format(curDate);    
					for (DevCart devCart : m_devchaCartsList)
					{
						HistoryInfo historyInfo = new HistoryInfo();
						historyInfo.setDevID(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
						historyInfo.setChnNum(devCart.getChannelNum());
						historyInfo.setTime(time);
						HistoryInfoDBManager.addHistoryInfo(historyInfo);
					}
					Common.getInstance().getHistoryLayout().reloadHistoryLayout();
				} else 
				{
					Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	}
	
  //	home_devfavorlist_bottomlayout02   home_chafavorlist_bottomlayout02
    protected void showAddDialog(int id){
      // Opens a naming dialog for a new device favorite or channel favorite, chosen by the id of
      // the add button that was tapped; any other id shows nothing. On OK, spaces are stripped; an
      // empty result shows a toast and keeps the dialog open, and otherwise a name row is inserted
      // and the matching name list is refreshed.
      LayoutInflater factory =null;
      if(R.id.home_devfavorlist_bottomlayout02==id){
	  factory = LayoutInflater.from(m_context);
      final View textEntryView = factory.inflate(R.layout.addfavdev, null); 
       final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavorite_et);
       AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
       alert.setTitle(R.string.alertMsg54);
       alert.setIcon(android.R.drawable.ic_dialog_info);
       alert.setView(textEntryView);
       alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog,int i){
            // replace removes every space, not just leading and trailing ones: " Lobby 2 " becomes
            // "Lobby2".
            String tablename = editTextName.getText().toString().replace(" ","");
            try {
				// mShowing is reached on the dialog's superclass by reflection. Setting it to
				// false before returning makes the dismiss that follows this click do nothing, so
				// the user can fix the empty name; setting it to true lets the dialog close
				// normally. If the lookup throws, the trace is printed and the code falls through
				// to the insert below.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				if(tablename.isEmpty()){
					Toast.makeText(m_context, R.string.alertMsg52, Toast.LENGTH_SHORT).show();
					field.set(dialog, false);
					return;
				}
				field.set(dialog, true);
			} catch (Exception e1) {
				e1.printStackTrace();
				
			}
            
				// Inserts the new name row, then reloads devlist so the new favorite appears in
				// the name list.
				devfavornameinfo = new DevFavorNameInfo(tablename);
				favorDevDBManager = FavorDevDBManager.getInstance(m_context);
				favorDevDBManager.insertfavDevname(devfavornameinfo);
			refreshdevView();
            }
       });
       // Cancel writes true back into mShowing, so a dialog kept open by an earlier empty OK still
       // closes.
       alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int i) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}});
    
       // show returns at once; the insert happens later, inside the OK callback.
       alert.show();
    }else if(R.id.home_chafavorlist_bottomlayout02==id){
      factory = LayoutInflater.from(m_context);
      final View textEntryView = factory.inflate(R.layout.addfavcha, null); 
       final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavor_et);
       AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
       alert.setTitle(R.string.alertMsg54);
       alert.setIcon(android.R.drawable.ic_dialog_info);
       alert.setView(textEntryView);
       alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog,int i){
            String tablename = editTextName.getText().toString().replace(" ","");
            try {
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				if(tablename.isEmpty()){
					Toast.makeText(m_context, R.string.alertMsg52, Toast.LENGTH_SHORT).show();
					field.set(dialog, false);
					return;
				}
				field.set(dialog, true);
			} catch (Exception e1) {
				e1.printStackTrace();
				
			}
            
				chafavornameinfo = new ChaFavorNameInfo(tablename);
				favorChaDBManager = FavorChaDBManager.getInstance(m_context);
				favorChaDBManager.insertfavDevname(chafavornameinfo);
				System.out.println(tablename);
				System.out.println("通道新添加=="+chafavornameinfo.getFavorname()+"||"+tablename);
			refreshchaView();
			favchaInfoadapter.notifyDataSetChanged();
            }
       });
       alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int i) {
				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}});
       alert.show();
     }
    }
    
    
    /**
     * Shows the same naming dialog as showAddDialog, but after OK or Cancel it returns to the
     * devices-list layout registered in Common. It calls that layout's showAddDevDialog for device
     * favorites and its showAddDialog for channel favorites. An empty name returns before that
     * call and leaves this dialog open.
     */
    protected void homeShowAddDialog(int id){
        LayoutInflater factory =null;
        if(R.id.home_devfavorlist_bottomlayout02==id){
  	  factory = LayoutInflater.from(m_context);
        final View textEntryView = factory.inflate(R.layout.addfavdev, null); 
         final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavorite_et);
         AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
         alert.setTitle(R.string.alertMsg54);
         alert.setIcon(android.R.drawable.ic_dialog_info);
         alert.setView(textEntryView);
         alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog,int i){
            String tablename = editTextName.getText().toString().replace(" ","");
              try {
  				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
  				field.setAccessible(true);
  				if(tablename.isEmpty()){
  					Toast.makeText(m_context, R.string.alertMsg52, Toast.LENGTH_SHORT).show();
  					field.set(dialog, false);
  					return;
  				}
  				field.set(dialog, true);
  			} catch (Exception e1) {
  				e1.printStackTrace();
  				
  			}
            
  				// Same insert as in showAddDialog; the devices-list dialog is reopened only after
  				// the name list has been refreshed.
  				devfavornameinfo = new DevFavorNameInfo(tablename);
  				favorDevDBManager = FavorDevDBManager.getInstance(m_context);
  				favorDevDBManager.insertfavDevname(devfavornameinfo);
  				System.out.println("新添加=="+devfavornameinfo.getFavorname()+"||"+tablename);
  			 refreshdevView();
  			 Common.getInstance().getDevicesListLayout().showAddDevDialog();
              }
         });
         alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
  			public void onClick(DialogInterface dialog, int i) {
  				try {
  					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
  					field.setAccessible(true);
  					field.set(dialog, true);
  					// Sits inside the try, so a reflection failure skips reopening the
  					// devices-list dialog.
  					Common.getInstance().getDevicesListLayout().showAddDevDialog();
  					
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  			}});
      
         alert.show();
      }else if(R.id.home_chafavorlist_bottomlayout02==id){
        factory = LayoutInflater.from(m_context);
        final View textEntryView = factory.inflate(R.layout.addfavcha, null); 
         final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavor_et);
         AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
         alert.setTitle(R.string.alertMsg54);
         alert.setIcon(android.R.drawable.ic_dialog_info);
         alert.setView(textEntryView);
         alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog,int i){
              String tablename = editTextName.getText().toString().replace(" ","");
              try {
  				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
  				field.setAccessible(true);
  				if(tablename.isEmpty()){
  					Toast.makeText(m_context, R.string.alertMsg52, Toast.LENGTH_SHORT).show();
  					field.set(dialog, false);
  					return;
  				}
  				field.set(dialog, true);
  			} catch (Exception e1) {
  				e1.printStackTrace();
  				
  			}
              
  				chafavornameinfo = new ChaFavorNameInfo(tablename);
  				favorChaDBManager = FavorChaDBManager.getInstance(m_context);
  				favorChaDBManager.insertfavDevname(chafavornameinfo);
  				System.out.println(tablename);
  				System.out.println("通道新添加=="+chafavornameinfo.getFavorname()+"||"+tablename);
  			refreshchaView();
  			Common.getInstance().getDevicesListLayout().showAddDialog();
              }
         });
         alert.setNegativeButton(R.string.alertCancel, new  DialogInterface.OnClickListener(){
  			public void onClick(DialogInterface dialog, int i) {
  				try {
  					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
  					field.setAccessible(true);
  					field.set(dialog, true);
  					Common.getInstance().getDevicesListLayout().showAddDialog();
  				} catch (Exception e) {
  					e.printStackTrace();
  				}
  			}});
         alert.show();
       }
      }
    
  //设备收藏夹中更新数据的刷新
    private void refreshdevView(){
    	// Reloads devlist from the database and redraws; an adapter is created and attached only
    	// if none exists yet, otherwise the existing one is notified.
    	devlist = favorDevDBManager.getDevFavorNameInfoList();
        if(null==devAdapter){
        	devAdapter = new DevFavListAdapter();
        	home_favordev_lv.setAdapter(devAdapter);
        }
        else{
        	devAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Channel counterpart of refreshdevView: it reloads chalist and either creates the adapter or
     * notifies the existing one.
     */
    private void refreshchaView(){
    	chalist = favorChaDBManager.getChaFavorNameInfoList();
        if(null==chaAdapter){
        	chaAdapter = new FavChaListAdapter();
        	home_favorcha_lv.setAdapter(chaAdapter);
        }
        else{
        	chaAdapter.notifyDataSetChanged();
        }
    }
		
}
