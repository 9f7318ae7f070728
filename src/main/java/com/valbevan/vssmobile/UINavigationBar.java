/*
 * Builds a navigation bar as a RelativeLayout with a left button, a centred title and a right
 * button, all created in code with white text. The two-argument constructor first reads five
 * custom XML attributes into fields. initContent then uses those fields to pick each button's
 * background and to give each button either its text and a wrapped size or a 0x0 size. The getters
 * return the child views so callers can change them later, and the text setters update both the
 * stored string and the matching view.
 */
package com.valbevan.vssmobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.obamobile.R;

/**
 * NavigationBar组件。
 * @Package com.valbevan.vssmobile
 * @ClassName: UINavigationBar
 * @Description:可以配置左边按钮，右边按钮，标题文字。
 */
public class UINavigationBar extends RelativeLayout {
	
	/**
	 * 按钮文本字提大小
	 */
	private static final float BTNTEXTSIZE = 18;
	
	/**
	 * 标题大小
	 */
	private static final float TVTITLESIZE = 22;
	
	/**
	 * 左边按钮背景图片
	 */
	private int m_leftDrawable;
	
	/**
	 * 左按钮
	 */
	private Button m_btnLeft;
	
	/**
	 * 标题文本字串
	 */
	private String m_strTitle;
	
	/**
	 * 左按钮文本
	 */
	private String m_strBtnLeft;

	/**
	 * 右边按钮背景图片
	 */
	private int m_rightDrawable;
	
	/**
	 * 右边按钮
	 */
	private Button m_btnRight;

	/**
	 * 右边按钮名称
	 */
	private String m_strBtnRight;
	
	/**
	 * 标题文本控件
	 */
	private TextView m_tvTitle;
	
	/**
	 * 
	* @Title: 构造函数
	 */
	public UINavigationBar(Context context) {
		// Without an AttributeSet no attributes are read, so both labels and the title stay null
		// and both drawables stay 0. Both buttons therefore get the default backgrounds and a 0x0
		// size, and the title is empty.
		super(context);
		initContent();
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public UINavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Must run before initContent, which reads the strings and drawable ids these fields hold;
		// in the other order the bar would be built from null and 0 values.
		initAttributes(attrs);
		initContent();
	}

	/**
	 * 初始化xml属性
	 * @param attrs
	 */
	private void initAttributes(AttributeSet attrs)
	{
		if (attrs != null)
		{
			Context context = getContext();
			// Values come back in the order of this array, so indices 0 to 4 below map to left
			// text, right text, title, left drawable and right drawable; keep both in step when
			// adding an attribute.
			TypedArray taArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.btn_leftText, R.attr.btn_rightText, R.attr.tv_title, R.attr.left_drawable, R.attr.right_drawable});
			CharSequence leftText = taArray.getText(0);
			CharSequence rightText = taArray.getText(1);
			CharSequence centerText = taArray.getText(2);
			// An unset drawable attribute yields 0, which initContent treats as a request for the
			// default background.
			m_leftDrawable = taArray.getResourceId(3, 0);
			m_rightDrawable = taArray.getResourceId(4, 0);
			// Recycled only after every value has been read; the TypedArray must not be used
			// afterwards.
			taArray.recycle();
			
			// A missing text attribute leaves the field null, and initContent later collapses that
			// button to 0x0.
			if (leftText!=null) {
				m_strBtnLeft = leftText.toString();
			}
			if (rightText!=null) {
				m_strBtnRight = rightText.toString();
			}
			if (centerText!=null) {
				m_strTitle = centerText.toString();
			}
		}
	}
	
	/**
	 * 组件内容初始化
	 */
	private void initContent()
	{
		setBackgroundResource(R.drawable.common_navi_bg);

		Context context = getContext();
		// 左边按钮
		m_btnLeft = new Button(context);
		// Tags 1 and 2 mark the left and right buttons.
		m_btnLeft.setTag(1);
		m_btnLeft.setVisibility(View.INVISIBLE);
		if (m_leftDrawable!=0) {
			m_btnLeft.setBackgroundResource(m_leftDrawable);
		}else {
			m_btnLeft.setBackgroundResource(R.drawable.common_navi_btnback);
		}
		
		m_btnLeft.setTextColor(Color.WHITE);
		// Only a button with text gets a wrapped size, is pinned to the parent's left edge with
		// 10-pixel margins on the left, top and right, and is made visible.
		if (m_strBtnLeft != null)
		{
			RelativeLayout.LayoutParams btnLeftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnLeftParams.setMargins(10, 10, 10, 0);
			btnLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			btnLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			m_btnLeft.setLayoutParams(btnLeftParams);
			// The label is shown with two leading spaces; setStrBtnLeft does not add them.
			m_btnLeft.setText("  "+ m_strBtnLeft);
			m_btnLeft.setTextSize(BTNTEXTSIZE);
			m_btnLeft.setVisibility(View.VISIBLE);
		}else {
			// With no text the button is still added to the layout, but with zero width and
			// height.
			m_btnLeft.setLayoutParams(new LayoutParams(0, 0));
		}
		addView(m_btnLeft);

		// 标题文本
		m_tvTitle = new TextView(context);
		// The title fills the whole bar and centres its text through gravity, so it stays centred
		// whatever the buttons' widths.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_tvTitle.setLayoutParams(titleParams);
		m_tvTitle.setTextColor(Color.WHITE);
		m_tvTitle.setTextSize(TVTITLESIZE);
		if (m_strTitle != null)
		{
			m_tvTitle.setText(m_strTitle);
		}
		//居中显示
		m_tvTitle.setGravity(Gravity.CENTER);
		m_btnLeft.setVisibility(View.VISIBLE);
		// Inserted at child index 0 so it is drawn beneath both buttons, which it overlaps because
		// it fills the bar.
		addView(m_tvTitle, 0);
		
		// 右边按钮
		m_btnRight = new Button(context);
		m_btnRight.setTag(2);
		m_btnRight.setVisibility(View.INVISIBLE);
		
		m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
		m_btnRight.setTextColor(Color.WHITE);
		if (m_rightDrawable!=0) {
			m_btnRight.setBackgroundResource(m_rightDrawable);
		}else {
			m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
		}
		// Same rule as the left button, but with only a 10-pixel right margin and no prefix on the
		// text.
		if (m_strBtnRight != null)
		{
			RelativeLayout.LayoutParams btnRightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnRightParams.setMargins(0, 0, 10, 0);
			btnRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			btnRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			m_btnRight.setLayoutParams(btnRightParams);
			m_btnRight.setText(m_strBtnRight);
			m_btnRight.setTextSize(BTNTEXTSIZE);
			m_btnRight.setVisibility(View.VISIBLE);
		}else {
			m_btnRight.setLayoutParams(new LayoutParams(0, 0));
		}
		addView(m_btnRight);
	}

	/**
	 * 获得左边按钮
	 * @return
	 */
	public Button getBtn_left() {
		return m_btnLeft;
	}
	
	/**
	 * 获得右边按钮
	 * @return
	 */
	public Button getBtn_right() {
		return m_btnRight;
	}
	
	/**
	 * 获得标题文本
	 * @return
	 */
	public TextView getTv_title() {
		return m_tvTitle;
	}
	
	/**
	 * 获得左边按钮文本
	 * @return
	 */
	public String getStrBtnLeft() {
		return m_strBtnLeft;
	}
	
	/**
	 * 设置左边按钮文本
	 * @param strBtnLeft
	 */
	public void setStrBtnLeft(String strBtnLeft) {
		// Updates the text only; the size and visibility set in initContent stay as they were, so
		// a button built without text keeps its 0x0 size.
		this.m_strBtnLeft = strBtnLeft;
		this.m_btnLeft.setText(strBtnLeft);
	}
	
	/**
	 * 获得右边按钮文本
	 * @return
	 */
	public String getStrBtnRight() {
		return m_strBtnRight;
	}
	
	/**
	 * 设置右边按钮文本
	 * @param strBtnRight
	 */
	public void setStrBtnRight(String strBtnRight) {
		this.m_strBtnRight = strBtnRight;
		this.m_btnRight.setText(strBtnRight);
	}
	
	/**
	 * 获得标题文本
	 * @return
	 */
	public String getStrTitle() {
		return m_strTitle;
	}
	
	/**
	 * 设置标题文本
	 * @param strTitle
	 */
	public void setStrTitle(String strTitle) {
		this.m_strTitle = strTitle;
		this.m_tvTitle.setText(strTitle);
	}

	public int getLeft_drawable() {
		return m_leftDrawable;
	}

	public void setLeft_drawable(int left_drawable) {
		// Only stores the id; backgrounds are applied once in initContent, so calling this later
		// does not change the button.
		this.m_leftDrawable = left_drawable;
	}

	public int getRight_drawable() {
		return m_rightDrawable;
	}

	public void setRight_drawable(int right_drawable) {
		// As with setLeft_drawable, the right button's background is not reapplied.
		this.m_rightDrawable = right_drawable;
	}
}
