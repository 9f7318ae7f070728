/*
 * Builds a title bar as a RelativeLayout with three children: a left icon (ImageView), a centered
 * title (TextView) and a right Button. When inflated from XML, initAttributes reads the custom
 * attributes into fields first, and initContent then uses those fields to pick icons, title text
 * and whether the right button is shown; the code-only constructor skips that step, so the
 * defaults apply. After construction, the setters update both the stored field and the matching
 * child view.
 */
package com.valbevan.vssmobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.obamobile.R;

/**
 * 自定义导航组件类
 */
public class MyUINavigationBar extends RelativeLayout
{
	/**
	 * 左按钮图标
	 */
	private ImageView m_ivLeft = null;
	/**
	 * 右按钮
	 */
	private Button m_btnRight = null;
	/**
	 * 标题标签
	 */
	private TextView m_tvTitle = null;

	/**
	 * 右按钮文本
	 */
	private String m_strBtnRight = null;
	/**
	 * 标题文本
	 */
	private String m_strTitle = null;

	/**
	 * 自定义视图参数:左按钮的背景图id
	 */
	private int m_leftDrawable;

	/**
	 * 自定义视图参数:右按钮的背景图id
	 */
	private int m_rightDrawable;

	/**
	 * 标题文字大小
	 */
	private final static float TVTITLESIZE = 22;
	/**
	 * 按钮文字大小
	 */
	private final static float BTNTEXTSIZE = 18;

	/**
	 * 自定义视图构造函数 当视图使用者在代码里直接new此类时，使用这个构造函数
	 * 
	 * @param context
	 */
	public MyUINavigationBar(Context context)
	{
		super(context);
		initContent();
	}

	/**
	 * 自定义视图构造函数 当视图使用者在xml里使用此组件时，使用这个构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyUINavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// initAttributes must run before initContent, because initContent reads m_leftDrawable,
		// m_rightDrawable, m_strTitle and m_strBtnRight to decide what to build.
		initAttributes(attrs);
		initContent();
	}

	/**
	 * 初始化Attributes,从view的属性中解析出来其它参数
	 * 
	 * @param attributeSet
	 */
	private void initAttributes(AttributeSet attributeSet)
	{
		if (attributeSet != null)
		{
			CharSequence rightText = null;
			CharSequence centerText = null;
			CharSequence leftText = null;
			// The indices passed to the TypedArray getters below follow this array's order: 0 left
			// text, 1 right text, 2 title, 3 left drawable, 4 right drawable.
			int[] attrsArray = new int[] { R.attr.btn_leftText, R.attr.btn_rightText, R.attr.tv_title,
					R.attr.left_drawable, R.attr.right_drawable };
			Context context = getContext();
			TypedArray a = context.obtainStyledAttributes(attributeSet, attrsArray);
			leftText = a.getText(0);
			rightText = a.getText(1);
			centerText = a.getText(2);
			// A default of 0 marks an attribute that is not set, which initContent treats as "use
			// the built-in drawable".
			m_leftDrawable = a.getResourceId(3, 0);
			m_rightDrawable = a.getResourceId(4, 0);
			// Recycled only after every value has been copied out, because the TypedArray must not
			// be read once recycled.
			a.recycle();

			if (leftText != null)
			{
				// Only kept for getStrBtnLeft; the left control is an image and shows no text.
				m_strBtnLeft = leftText.toString();
			}

			if (rightText != null)
			{
				m_strBtnRight = rightText.toString();
			}

			if (centerText != null)
			{
				m_strTitle = centerText.toString();
			}
		}
	}

	/**
	 * 初始化视图元素
	 */
	private void initContent()
	{
		// 初始化this参数
		this.setBackgroundResource(R.drawable.common_navi_bg);
		// These tags are attached to the left and right controls so they can be told apart through
		// getTag().
		final int BTNLEFTID = 1;
		final int BTNRIGHTID = 2;
		Context context = getContext();
		// 初始化左按钮
		m_ivLeft = new ImageView(context);
		m_ivLeft.setTag(BTNLEFTID);
		m_ivLeft.setVisibility(View.VISIBLE);
		// 0 means no left_drawable was given, for example with the code-only constructor, so the
		// default back icon is used.
		if (m_leftDrawable != 0)
		{
			m_ivLeft.setImageResource(m_leftDrawable);
		}
		else
		{
			m_ivLeft.setImageResource(R.drawable.common_navi_btnback);
		}
		RelativeLayout.LayoutParams btnLeftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnLeftParams.setMargins(10, 10, 10, 0);
		btnLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		m_ivLeft.setLayoutParams(btnLeftParams);
		m_ivLeft.setVisibility(View.VISIBLE);
		this.addView(m_ivLeft);
		// 初始化标题
		m_tvTitle = new TextView(context);
		// The title fills the whole bar with centered gravity, so its text stays centered whatever
		// the widths of the side controls.
		RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		centerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_tvTitle.setLayoutParams(centerParam);
		m_tvTitle.setTextColor(Color.WHITE);
		m_tvTitle.setTextSize(TVTITLESIZE);
		if (m_strTitle != null)
		{
			m_tvTitle.setText(m_strTitle);
		}
		m_tvTitle.setGravity(Gravity.CENTER);
		m_ivLeft.setVisibility(View.VISIBLE);
		// Inserted at index 0 so the full-size title is drawn beneath the icon and button instead
		// of over them.
		this.addView(m_tvTitle, 0);

		// 初始化右按钮
		m_btnRight = new Button(context);
		m_btnRight.setTag(BTNRIGHTID);
		// Starts hidden; it is only made visible below when right-button text exists.
		m_btnRight.setVisibility(View.INVISIBLE);

		m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
		m_btnRight.setTextColor(Color.WHITE);
		// A right_drawable attribute replaces the default background set just above.
		if (m_rightDrawable != 0)
		{
			m_btnRight.setBackgroundResource(m_rightDrawable);
		}
		else
		{
			m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
		}
		if (m_strBtnRight != null)
		{

			RelativeLayout.LayoutParams btnRightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnRightParams.setMargins(0, 0, 10, 0);
			btnRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			btnRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			m_btnRight.setLayoutParams(btnRightParams);
			m_btnRight.setText(m_strBtnRight);
			m_btnRight.setTextSize(BTNTEXTSIZE);
			m_btnRight.setVisibility(View.VISIBLE);
		}
		else
		{
			// With no text, a 0x0 size keeps the hidden button from taking space; setStrBtnRight
			// later replaces these params.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
			m_btnRight.setLayoutParams(layoutParams);
		}

		this.addView(m_btnRight);
	}

	/**
	 * 获取左侧按钮
	 * 
	 * @return
	 */
	public ImageView getBtn_left()
	{
		return m_ivLeft;
	}

	/**
	 * 获得控件
	 * 
	 * @return
	 */
	public Button getBtn_right()
	{
		return m_btnRight;
	}

	/**
	 * 获得控件
	 * 
	 * @return
	 */
	public TextView getTv_title()
	{
		return m_tvTitle;
	}

	/**
	 * 获得左按钮文本
	 * 
	 * @return
	 */
	public String getStrBtnLeft()
	{
		return m_strBtnLeft;
	}

	/**
	 * 左按钮文本
	 */
	private String m_strBtnLeft = null;

	/**
	 * 获得右按钮文本
	 * 
	 * @return
	 */
	public String getStrBtnRight()
	{
		return m_strBtnRight;
	}

	/**
	 * 设置右按钮文本
	 * 
	 * @param strBtnRight
	 */
	public void setStrBtnRight(String strBtnRight)
	{
		m_strBtnRight = strBtnRight;
		// The button is always given wrap-content params and made visible here, whatever text is
		// passed.
		m_btnRight.setText(strBtnRight);
		// 创建时没有右按钮文本的导航栏，按钮大小为0且不可见：按有文本时的样式显示
		RelativeLayout.LayoutParams btnRightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnRightParams.setMargins(0, 0, 10, 0);
		btnRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		btnRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		m_btnRight.setLayoutParams(btnRightParams);
		m_btnRight.setTextSize(BTNTEXTSIZE);
		m_btnRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得标题
	 * 
	 * @return
	 */
	public String getStrTitle()
	{
		return m_strTitle;
	}

	/**
	 * 设置标题
	 * 
	 * @param strTitle
	 */
	public void setStrTitle(String strTitle)
	{
		m_strTitle = strTitle;
		// Both the cached string and the visible TextView change, so getStrTitle stays in step
		// with the screen.
		m_tvTitle.setText(strTitle);
	}

	/**
	 * 得到左边按钮的图标的ID
	 * 
	 * @return
	 */
	public int getLeft_drawable()
	{
		return m_leftDrawable;
	}

	/**
	 * Unlike initContent, 0 is not replaced with the default back icon; it goes to
	 * setImageResource unchanged.
	 */
	public void setLeft_drawable(int left_drawable)
	{
		this.m_leftDrawable = left_drawable;
		m_ivLeft.setImageResource(left_drawable);
	}

	/**
	 * 得到右边按钮的图标的ID
	 * 
	 * @return
	 */
	public int getRight_drawable()
	{
		return m_rightDrawable;
	}

	public void setRight_drawable(int right_drawable)
	{
		this.m_rightDrawable = right_drawable;
		// With 0, setBackgroundResource removes the background instead of falling back to the
		// default right-button image.
		m_btnRight.setBackgroundResource(right_drawable);
	}

}
