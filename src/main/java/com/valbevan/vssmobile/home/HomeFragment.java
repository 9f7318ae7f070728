/*
 * Builds the home screen: a three-page ViewPager with tappable tab labels and a sliding cursor
 * image, plus a toggle between a local-network device panel and an internet device panel.
 * onActivityCreated runs setup in a fixed order: singletons, a background network check, cursor
 * geometry, tab labels, the pager, the internet device list, the switch buttons, and finally
 * switchLayout to show the panel stored in Profile. InitImageView and the page-change listener
 * share offset and bmpW, and currIndex tracks the selected page from one cursor animation to the
 * next. Other screens are reached and refreshed through the Common singleton, and this fragment
 * registers itself there too.
 */
package com.valbevan.vssmobile.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.sync.LoginActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DensityUtil;
import com.valbevan.vssmobile.utils.Profile;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment{

    // 引导界面layout:三个Tab
    private TextView m_homeTabTv01 = null, m_homeTabTv02 = null, m_homeTabTv03 = null;
    /**
     * Bar holding the three page tabs; InitTextView gives it the navigation background.
     */
    private LinearLayout m_tab = null;
    /**
     * Tab bar of the internet panel; InitTextView gives it the same background as the page tab
     * bar.
     */
    private RelativeLayout m_internettab = null;

    // 页面选择器组件
    private ViewPager m_pager = null;

    // Tab页面列表
    private List<View> m_viewsList = null;

    // 动画图片
    private ImageView cursor;

    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private Bundle m_bundle = null;

    /**
     * Toggle images: switch1 opens the internet panel and switch2 opens the local-network panel.
     */
    private ImageView iv_switch1,iv_switch2;

    /**
     * localLayout and internetLayout are the two panels, and switchLayout or the switch listener
     * makes exactly one of them visible. deviceLayout is the container that devLayout is added
     * into.
     */
    private LinearLayout localLayout, internetLayout,deviceLayout;

    /**
     * Internet device list, created in code and refreshed each time the internet panel is shown.
     */
    private MyDeviceListLayout devLayout;

    /**
     * Database access used to read and reset the P2P state of channel 1.
     */
    private LoginDBManager ldb;

    /**
     * Stores the chosen panel: default view 0 is the internet panel and 1 is the local panel.
     */
    private Profile profile;

    /**
     * 网络状态输出handler
     */
    Handler showNetStateHandler = new Handler()
    {
        // Runs on the thread that created the handler, so the worker thread in testNetwork can
        // report its result while the toast is shown from the fragment's thread. Code 1 means no
        // network, 2 means Wi-Fi and 3 means mobile; any other code is ignored.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    Toast.makeText(getActivity(), R.string.network_no, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), R.string.network_wifi, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(getActivity(), R.string.network_4G, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Saved state is kept so that onActivityCreated can pass it on to InitViewPager.
        m_bundle = savedInstanceState;
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        return rootView;
    }

    /**
     * Every view lookup goes through getView(), so this relies on onCreateView having returned the
     * inflated layout.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ldb=LoginDBManager.getInstance(getActivity());

        profile = Profile.getInstance(getActivity());

        // Runs on its own thread and only posts a toast, so the rest of setup does not wait for
        // it.
        this.testNetwork();

        // Must run before InitViewPager. The page-change listener created there reads offset and
        // bmpW in its field initializers, so if this ran later its slide distances would be
        // computed from zero.
        InitImageView();
        InitTextView();
        InitViewPager(m_bundle);

        deviceLayout = (LinearLayout) getView().findViewById(R.id.devicelist_home_fragment);
        devLayout = new MyDeviceListLayout(getActivity(),null);
        deviceLayout.addView(devLayout);

        localLayout = (LinearLayout) getView().findViewById(R.id.localLayout_fragment_home);
        internetLayout = (LinearLayout) getView().findViewById(R.id.internetLayout_fragment_home);
        iv_switch1 = (ImageView) getView().findViewById(R.id.switch1_fragment_home);
        iv_switch1.setOnClickListener(switchOnClick);

        iv_switch2 = (ImageView) getView().findViewById(R.id.switch2_fragment_home);
        iv_switch2.setOnClickListener(switchOnClick);

        // Called last because it needs the panels, devLayout and profile set above; it shows the
        // panel saved in Profile.
        switchLayout();
        
        // Registers this fragment so that other code can reach it through Common.
        Common.getInstance().setHomeFragment(this);

    }

    /**
     * 切换局域网设备 互联网设备
     */
    private View.OnClickListener switchOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // switch1 requires a login. With an empty Constants.token it opens LoginActivity and
            // leaves the panels unchanged; otherwise it saves view 0, shows the internet panel,
            // refreshes its device list and clears the playback list.
            switch (v.getId()){
                case R.id.switch1_fragment_home:
                    if ( Constants.token.equals("") ){
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else{
                        profile.setDefaultView(0);
                        profile.flush();
                        localLayout.setVisibility(View.GONE);
                        internetLayout.setVisibility(View.VISIBLE);
                        devLayout.pullToRefreshListView();
                        Common.getInstance().getPlaybackFragment().clearList();
                    }
                    break;
                // switch2 needs no login. It saves view 1, shows the local panel, refreshes the
                // channel list through Common and clears the playback and event lists.
                case R.id.switch2_fragment_home:
                    // 进入局域网时，将第一路p2p状态置为关闭
                    if (!ldb.getP2PState(1).equals("-1"))
                    {
                        // Any state other than "-1" is overwritten with "0"; a "-1" state is left
                        // unchanged.
                        ldb.updateP2PState(1, "0");
                    }
                    profile.setDefaultView(1);
                    profile.flush();
                    internetLayout.setVisibility(View.GONE);
                    localLayout.setVisibility(View.VISIBLE);
                    //设备切换时，清空之前通道列表
                    Common.getInstance().getDevicesListLayout().pullToRefreshListView();
                    Common.getInstance().getPlaybackFragment().clearList();
                    Common.getInstance().getEventFragment().clearEventList();
                    break;
            }
        }
    };

    /**
     * Shows and refreshes the panel that matches Profile's saved view, but only when that panel is
     * not already visible, so repeated calls add no extra refreshes or database writes. The
     * playback and event lists are cleared only when Common currently holds those fragments.
     */
    public void switchLayout(){
        if( profile.getDefaultView() == 0 ){
            if( internetLayout.getVisibility() != View.VISIBLE ){
                localLayout.setVisibility(View.GONE);
                internetLayout.setVisibility(View.VISIBLE);
                devLayout.pullToRefreshListView();
                if ( Common.getInstance().getPlaybackFragment()!=null )
                    Common.getInstance().getPlaybackFragment().clearList();
            }
        }else{
            // Uses the same channel-1 P2P reset as the switch2 handler.
            if( localLayout.getVisibility() != View.VISIBLE ){
                    // 进入局域网时，将第一路p2p状态置为关闭
                    if (!ldb.getP2PState(1).equals("-1"))
                    {
                        ldb.updateP2PState(1, "0");
                    }
                internetLayout.setVisibility(View.GONE);
                localLayout.setVisibility(View.VISIBLE);
                Common.getInstance().getDevicesListLayout().pullToRefreshListView();
                if ( Common.getInstance().getPlaybackFragment()!=null )
                    Common.getInstance().getPlaybackFragment().clearList();
                if ( Common.getInstance().getEventFragment()!=null )
                    Common.getInstance().getEventFragment().clearEventList();
            }
        }

    }

    /**
     * 初始化头标
     */
    private void InitTextView()
    {
        m_tab = (LinearLayout) getView().findViewById(R.id.home_tab);
        m_internettab = (RelativeLayout) getView().findViewById(R.id.internet_home_tab);
        m_tab.setBackgroundResource(R.drawable.common_navi_bg);
        m_internettab.setBackgroundResource(R.drawable.common_navi_bg);
        m_homeTabTv01 = (TextView) getView().findViewById(R.id.home_tab_tv01);
        m_homeTabTv02 = (TextView) getView().findViewById(R.id.home_tab_tv02);
        m_homeTabTv03 = (TextView) getView().findViewById(R.id.home_tab_tv03);

        // Tab i (0 to 2) moves the pager to page i, matching the page order set in InitViewPager.
        m_homeTabTv01.setOnClickListener(new MyOnClickListener(0));
        m_homeTabTv02.setOnClickListener(new MyOnClickListener(1));
        m_homeTabTv03.setOnClickListener(new MyOnClickListener(2));
    }



    /**
     * 初始化ViewPager组件
     */
    private void InitViewPager(Bundle bundle)
    {
        m_pager = (ViewPager) getView().findViewById(R.id.home_viewpager);
        // The order of the pages added below fixes the indices that the tabs and cursor use: 0 is
        // the device list, 1 history, 2 favorites.
        m_viewsList = new ArrayList<View>();

        // 获得layout布局管理器
        getLayoutInflater(bundle);

        // 将要分页显示的View装入数组中
        m_viewsList.add(new DevicesListLayout(getActivity(), null));
        m_viewsList.add(new HistoryLayout(getActivity(), null));
        m_viewsList.add(new FavoriteLayout(getActivity(), null));

        // 添加适配器
        m_pager.setAdapter(new MyPagerAdapter(m_viewsList));
        // Page 0 matches the initial value of currIndex and the cursor's starting position at
        // offset.
        m_pager.setCurrentItem(0);
        m_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化动画
     */
    private void InitImageView()
    {
        cursor = (ImageView) getView().findViewById(R.id.cursor);
        // Width of the cursor drawable; together with offset it decides where the cursor sits
        // under each tab.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
                .getWidth();
        DisplayMetrics dm = Common.getInstance().getDisplayMetrics();
        int screenW = (dm.widthPixels - DensityUtil.dip2px(getActivity(), 50));

        // Centres the cursor inside the first of three equal slots spanning the screen width minus
        // 50dp. For example, a widthPixels of 1080 with 50dp converting to 150 px gives screenW
        // 930 and slots of 310; with bmpW 100, offset = (310 - 100) / 2 = 105.
        offset = (screenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 切换页卡时的监听类
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {

        /**
         * offset*2 + bmpW equals one slot width, e.g. 105*2 + 100 = 310, so two is 620. Both are
         * computed once, when the listener is constructed.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            Animation m_animation = null;
            // Chooses an animation from the previous page's cursor x to the new page's x, using
            // currIndex as the previous page.
            switch (position)
            {
                case 0:
                    if (currIndex == 1)
                    {
                        m_animation = new TranslateAnimation(one, 0, 0, 0);
                    }
                    else if (currIndex == 2)
                    {
                        m_animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0)
                    {
                        m_animation = new TranslateAnimation(offset, one, 0, 0);
                    }
                    else if (currIndex == 2)
                    {
                        m_animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                    if (currIndex == 0)
                    {
                        m_animation = new TranslateAnimation(offset, two, 0, 0);
                    }
                    else if (currIndex == 1)
                    {
                        m_animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // Updated before the animation starts so that the next selection slides from this
            // page.
            currIndex = position;
            // A TranslateAnimation does not move the view itself, so fill-after is what keeps the
            // cursor drawn at its end position.
            m_animation.setFillAfter(true);// True:图片停在动画结束位置
            m_animation.setDuration(300);
            cursor.startAnimation(m_animation);
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;

        public MyOnClickListener(int position){
            index = position;
        }

        @Override
        public void onClick(View v)
        {
            // Besides switching the page, every tab tap reloads all three page lists, not just the
            // selected one.
            m_pager.setCurrentItem(index);
            Common.getInstance().getDevicesListLayout().reloadDevicesListView();
            Common.getInstance().getHistoryLayout().reloadHistoryLayout();
            Common.getInstance().getFavoriteLayout().reloadFavorListView();
        }

    }

    public class MyPagerAdapter extends PagerAdapter
    {
        /**
         * Fixed list of page views; pages are never rebuilt, only added to and removed from the
         * pager.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews){
            this.mListViews = mListViews;
        }

        /**
         * Removes the page from the pager; the view stays in mListViews so it can be added again
         * later.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public int getCount()
        {
            return mListViews.size();
        }

        /**
         * The page view itself serves as the key object, which isViewFromObject matches by
         * identity. All three page lists are reloaded through Common whenever any page is added.
         */
        @Override
        public Object instantiateItem(View container, int position){
            Common.getInstance().getDevicesListLayout().reloadDevicesListView();
            Common.getInstance().getHistoryLayout().reloadHistoryLayout();
            Common.getInstance().getFavoriteLayout().reloadFavorListView();
            ((ViewPager) container).addView(mListViews.get(position), 0);

            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        /**
         * The adapter saves no state, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }
    }

    /**
     * Classifies connectivity on a worker thread and posts 1 if there is no available active
     * network, 2 for connected Wi-Fi, or else 3 for a connected mobile network. If a network is
     * available but neither Wi-Fi nor mobile is connected, nothing is posted and no toast appears.
     */
    public void testNetwork() {
        new Thread() {
            public void run() {
                // 检测网络，有3种结果，wifi，2/3G，无网络
                ConnectivityManager manager = (ConnectivityManager) HomeFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();

                if (networkinfo != null && networkinfo.isAvailable()) {
                    // 2g,3g,wifi的某种
                    NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                    if (wifiState == NetworkInfo.State.CONNECTED) {
                        // wifi
                        showNetStateHandler.sendEmptyMessage(2);
                    } else {
                        // 没有移动网络模块的设备上为null
                        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                            // 2g,3g
                            showNetStateHandler.sendEmptyMessage(3);
                        }
                    }
                } else {
                    // 无网络
                    showNetStateHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

}
