/*
 * Shows a draggable floating button in a separate overlay window and opens a small icon menu when
 * the button is tapped. The Context constructor builds the window content and its layout params,
 * and the touch listener drives the rest. Dragging moves the window. A release near the press
 * point counts as a tap, and every release snaps the button to the nearer screen side. A tap opens
 * a PopupWindow whose icon order and placement depend on that side. Each icon hides the button and
 * starts UserManagerActivity with a different "type" extra. show() and hide() share isShow so the
 * window is added or removed only once.
 */
package com.rennonix.paysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennonix.paysdk.UserManagerActivity;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.ResourceUtil;

public class FloatView extends View {
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private LinearLayout linearLayout;
	private ImageView imageView;
	private Context context;
	private Activity activity;

	private int screenWidth;
	private float mTouchX;
	private float mTouchY;
	private int startX;
	private int startY;
	private float x;
	private float y;
	/**
	 * Tap tolerance in raw pixels, applied separately to the x and y distance between press and
	 * release.
	 */
	private int controlledSpace = 20;
	private OnClickListener mClickListener = null;
	/**
	 * True while linearLayout is attached to windowManager; show() and hide() check it first.
	 */
	boolean isShow=false ;
	boolean isfal = false;

	public FloatView(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		mClickListener = new PopUpOnClickListener();
		initView();
	}

	public FloatView(Context context, AttributeSet attrs) {
		// Does not call initView, so windowManager and linearLayout stay null; only the Context
		// constructor prepares the window.
		super(context, attrs);
	}

	public void initView() {

		linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParamsImageView = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 45),
				DensityUtil.dip2px(context, 45));
		imageView.setImageResource(ResourceUtil.getDrawableId(context,
				"icon_paysdk_float"));
		linearLayout.addView(imageView, layoutParamsImageView);
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);   
		// Read once at setup, so both the edge snap and the popup side use the width from creation
		// time.
		screenWidth = windowManager.getDefaultDisplay().getWidth(); 
		windowManagerParams = new WindowManager.LayoutParams();
		windowManagerParams.alpha = 0.7f;
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the window underneath; not touch modal, so
		// touches outside the button pass through.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes params.x and params.y plain screen offsets, which lets raw touch
		// coordinates be used directly.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.x = 0;
		windowManagerParams.y = 200;
		windowManagerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		windowManagerParams.windowAnimations = android.R.style.Animation_Toast;
		linearLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw coordinates are screen-absolute and stay stable while the window itself
				// moves under the finger.
				x = event.getRawX();
				y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Offset of the finger inside the button, kept so the grab point stays under
					// the finger: raw 300,500 with offset 10,12 places the window at 290,488.
					mTouchX = event.getX();
					mTouchY = event.getY();
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:

					updateViewPosition();

					break;

				case MotionEvent.ACTION_UP:
					// A release close to the press point counts as a click
					if (Math.abs(x - startX) < controlledSpace &&Math.abs(y - startY) < controlledSpace) {
						if (mClickListener != null) {
							// Runs before x is snapped below, so showPopUp chooses its side from
							// the actual release point.
							mClickListener.onClick(imageView);
						}
					}
					Log.i("tag", "x="+x+" startX+"+startX+" y="+y+" startY="+startY);
					// Snap to the nearer screen edge
					if (x <= screenWidth / 2) {
						// Example: with screenWidth 1080 a release at x=700 is past 540, so x
						// becomes 1080 and the window moves to 1080 minus mTouchX; y keeps the
						// release height.
						x=0;
					} else {
						x=screenWidth;
					}
					updateViewPosition();   			
					break;
				}
				// Consuming every event keeps the MOVE and UP events of the gesture coming to this
				// listener.
				return true;
			}
		});
	}

	public void hide() {
		if(isShow){
			windowManager.removeView(linearLayout);
			isShow=false;
		}
	}

	public  void show() {
		if(!isShow){
			windowManager.addView(linearLayout, windowManagerParams);   
			isShow=true; 
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Replaces the default popup listener, so a tap calls l with imageView instead; null turns
		// taps off.
		mClickListener = l;
	}

	private class PopUpOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) { 
			showPopUp(v);
		}

	}

	private void updateViewPosition() {
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(linearLayout, windowManagerParams);
	}

	private void showPopUp(View v) {
		LinearLayout linearLayoutPopowindow = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParamsLinearLayoutPopowindow = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);	
		linearLayoutPopowindow.setGravity(Gravity.CENTER_HORIZONTAL);		
		linearLayoutPopowindow.setLayoutParams(layoutParamsLinearLayoutPopowindow);		
		linearLayoutPopowindow.setOrientation(LinearLayout.HORIZONTAL);

		ImageView imageViewZhanghu = new ImageView(context);
		LinearLayout.LayoutParams layoutParamsImageViewZhanghu = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 32), DensityUtil.dip2px(context, 32));
		layoutParamsImageViewZhanghu.bottomMargin = DensityUtil.dip2px(context, 7);
		layoutParamsImageViewZhanghu.topMargin = DensityUtil.dip2px(context, 5);
		imageViewZhanghu.setImageResource(ResourceUtil.getDrawableId(context,
				"icon_paysdk_zhanghu"));

		ImageView imageViewLuntan = new ImageView(context);
		LinearLayout.LayoutParams layoutParamsImageViewLuntan = new LinearLayout.LayoutParams(					
				DensityUtil.dip2px(context, 32), DensityUtil.dip2px(context, 32));
		layoutParamsImageViewLuntan.leftMargin = DensityUtil.dip2px(context, 15);
		layoutParamsImageViewLuntan.rightMargin = DensityUtil.dip2px(context, 15);
		layoutParamsImageViewLuntan.bottomMargin = DensityUtil.dip2px(context, 7);
		layoutParamsImageViewLuntan.topMargin = DensityUtil.dip2px(context, 5);
		imageViewLuntan.setImageResource(ResourceUtil.getDrawableId(context,
				"icon_paysdk_luntan"));

		ImageView imageViewBangzhu = new ImageView(context);
		LinearLayout.LayoutParams layoutParamsImageViewBangzhu = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 32), DensityUtil.dip2px(context, 32));
		layoutParamsImageViewBangzhu.bottomMargin = DensityUtil.dip2px(context, 7);
		layoutParamsImageViewBangzhu.topMargin = DensityUtil.dip2px(context, 5);
		imageViewBangzhu.setImageResource(ResourceUtil.getDrawableId(context,
				"icon_paysdk_bangzhu"));

		// Fixed width of 150dp; focusable and outside-touchable so a touch outside the popup can
		// close it.
		PopupWindow popupWindow = new PopupWindow(linearLayoutPopowindow,DensityUtil.dip2px(context, 150), ViewGroup.LayoutParams.WRAP_CONTENT);	
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// On the left side the icons run from imageViewZhanghu outward, and the popup opens just
		// right of the button at the same height less 5 pixels.
		if (x <= screenWidth / 2) {
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_paysdk_popu_left")));
			linearLayoutPopowindow.addView(imageViewZhanghu, layoutParamsImageViewZhanghu);
			linearLayoutPopowindow.addView(imageViewLuntan, layoutParamsImageViewLuntan);
			linearLayoutPopowindow.addView(imageViewBangzhu, layoutParamsImageViewBangzhu);
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, windowManagerParams.x+v.getWidth(), windowManagerParams.y-5);   
		} else if(x > screenWidth / 2){	
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_paysdk_popu_right")));		
			// The order is reversed here so imageViewZhanghu again sits nearest the button.
			linearLayoutPopowindow.addView(imageViewBangzhu, layoutParamsImageViewBangzhu);
			linearLayoutPopowindow.addView(imageViewLuntan, layoutParamsImageViewLuntan);
			linearLayoutPopowindow.addView(imageViewZhanghu, layoutParamsImageViewZhanghu);
			// Example at density 3: the button is 135 px and 82dp is 246 px, so params.x 900 gives
			// 900-135-67-246=452. The 450 px popup then ends near the button's left edge.
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, windowManagerParams.x-v.getWidth()-v.getWidth()/2-DensityUtil.dip2px(context, 82),windowManagerParams.y-5);   
		}

		imageViewZhanghu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each icon removes the floating button first, then opens the activity; types 0, 1
				// and 2 tell the three icons apart.
				hide();
				Intent intent = new Intent(context, UserManagerActivity.class);
				intent.putExtra("type", 0);
				context.startActivity(intent);
			}			
		});

		imageViewLuntan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				Intent intent = new Intent(context, UserManagerActivity.class);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
		});
		imageViewBangzhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				Intent intent = new Intent(context, UserManagerActivity.class);
				intent.putExtra("type", 2);
				context.startActivity(intent);
			}
		});

	}

}
