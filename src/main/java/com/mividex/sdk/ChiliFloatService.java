/*
 * Shows a draggable logo as a system overlay window, with two hidden button panels in their own
 * overlay windows, one opening to the right of the logo and one to the left. onCreate inflates the
 * three views and wires the touch and gesture handling, then InitFuncs, InitView and InitBroadcast
 * run in that order. Dragging goes from onScroll through refreshView to refresh, which moves the
 * logo and keeps both panels aligned with it. Releasing the logo calls Adsorption, which animates
 * it to an edge according to nowAdsType; a broadcast from the settings screen can change that
 * mode. A tap opens or closes the panel on the side away from the nearer edge, and nowShowType
 * records which panel is open, blocking dragging and snapping while one is.
 */
package com.mividex.sdk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;

public class ChiliFloatService extends Service implements View.OnClickListener, GestureDetector.OnGestureListener {
	/**
	 * Broadcast action that MsgReceiver is registered for; ChiliFloatingMgrActivity sends it when
	 * the user picks a snapping mode.
	 */
	public static final String MSG = "com.mividex.sdk.float";
	/**
	 * Int extra holding an AdsorptionType ordinal; MsgReceiver reads -1 when it is missing, and
	 * its range check then ignores the broadcast.
	 */
	public static final String MSG_ADS = "AdsorptionType";

	/**
	 * view holds the logo, and view_left and view_right are the button panels; each one is added
	 * to the window manager as a separate window.
	 */
	private View view, view_left, view_right;
	private WindowManager windowManager;
	/**
	 * Only layoutParams is set by dragging and snapping; refresh derives lp_left and lp_right from
	 * it on every update.
	 */
	private MyLayoutParams layoutParams;
	private MyLayoutParams lp_left;
	private MyLayoutParams lp_right;
	private GestureDetector gestureDetector;
	private boolean viewAdded = false;// 判断悬浮球是否已经添加
	private MyBinder myBinder = new MyBinder();
	MsgReceiver msgReceiver;
	ImageView logoView;
	ViewAnimator viewAni_left, viewAni_right;
	Animation slideInLeft_bottom, slideInRight_bottom, slideOutLeft_bottom,
			slideOutRight_bottom;
	/**
	 * Selects how Adsorption snaps the logo; it starts as leftRight and MsgReceiver replaces it.
	 */
	AdsorptionType nowAdsType;
	Context context;
	/**
	 * showLeft means the logo sits on the left half and view_right is open; showRight means the
	 * logo sits on the right half and view_left is open.
	 */
	ShowType nowShowType;

	enum ShowType {
		showLeft, showRight, showNone,
	}

	class LeftFInListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.i("Float", "Left FIn");
		}

	}

	class RightFInListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.i("Float", "Right FIn");

		}

	}

	/**
	 * slideOutLeft_bottom closes view_right, so when it ends this listener hides that window and
	 * puts back the plain logo icon.
	 */
	class LeftFOutListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			view_right.setVisibility(View.GONE);
			logoView.setBackgroundResource(ChiliResource.GetImage(context, "chili_gcsdk_floating_view_icon"));

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.i("Float", "Left FOut");
		}

	}

	/**
	 * Mirrors LeftFOutListener: when slideOutRight_bottom ends, view_left is hidden and the plain
	 * logo icon comes back.
	 */
	class RightFOutListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			view_left.setVisibility(View.GONE);
			logoView.setBackgroundResource(ChiliResource.GetImage(context, "chili_gcsdk_floating_view_icon"));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.i("Float", "Right FOut");

		}

	}

	class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// A bound client calls MyBinder.getService to reach this instance, for example to call
		// Show or Hide.
		return myBinder;
	}

	public class MyBinder extends Binder {
		public ChiliFloatService getService() {
			return ChiliFloatService.this;
		}
	}

	// 接收吸附方式变更的广播
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MSG)) {
				// 获取Intent中的message
				int valueIndex = intent.getIntExtra(MSG_ADS, -1);
				ChiliLog.Info("valueIndex = " + valueIndex);
				AdsorptionType[] types = AdsorptionType.values();
				// The index maps straight into values(), so 2 gives topBottom; a negative or
				// too-large index leaves the mode unchanged.
				if (valueIndex >= 0 && valueIndex < types.length) {
					nowAdsType = types[valueIndex];
					// Re-snaps at once under the new mode, but Adsorption does nothing while a
					// panel is open.
					Adsorption();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ChiliLog.Info("Floating Service onCreate");

		// Resources are looked up and activities are started through ChiliMgr.context, not through
		// the service itself.
		context = ChiliMgr.context;

		view = LayoutInflater.from(context).inflate(
				ChiliResource.GetLayout(context, "chili_floating"), null);

		view_left = LayoutInflater.from(context).inflate(
				ChiliResource.GetLayout(context, "chili_floating_left"), null);

		view_right = LayoutInflater.from(context).inflate(
				ChiliResource.GetLayout(context, "chili_floating_right"), null);

		// 获取WindowManager
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// The detector only sees the events that the logo's touch listener passes to it.
		gestureDetector = new GestureDetector(this, this);

		logoView = (ImageView) view.findViewById(ChiliResource.GetID(context,"imageView1"));
		logoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				switch (eventaction) {
				// On ACTION_UP the snap starts before the detector handles the same event, so a
				// tap both snaps the logo and then opens a panel in onSingleTapUp.
				case MotionEvent.ACTION_UP:
					if (nowShowType == ShowType.showNone) {
						Adsorption();
					}
					break;
				}
				return gestureDetector.onTouchEvent(event);
			}
		});

		// The logo copies inside the panels are INVISIBLE rather than GONE, so they still take
		// layout space.
		ImageView logoView_left = (ImageView) view_left.findViewById(ChiliResource.GetID(context,"imageView1_left"));
		logoView_left.setVisibility(View.INVISIBLE);

		ImageView logoView_right = (ImageView) view_right.findViewById(ChiliResource.GetID(context,"imageView1_right"));
		logoView_right.setVisibility(View.INVISIBLE);

		// InitView has to run before InitBroadcast, because a received broadcast calls Adsorption,
		// which reads layoutParams.
		InitFuncs();

		InitView();

		InitBroadcast();
	}

	/**
	 * Finds the nearer horizontal edge and the nearer vertical edge by comparing the logo centre
	 * with half the screen, then animates one coordinate. Example: on a 1080x1920 screen a 100x100
	 * logo at (300, 900) has centres 350 <= 540 and 950 <= 960, so it targets (0, 0) with deltaX
	 * 300 and deltaY 900.
	 */
	void Adsorption() {
		ChiliLog.Info("Adsorption\tnowShowType = " + nowShowType);
		if (nowShowType == ShowType.showNone) {
			ChiliLog.Info("Adsorption\tnowAdsType = " + nowAdsType);
			Point p = GetScreenSize();
			int nowX = layoutParams.x;
			int destX;
			if (IsLeft(nowX)) {
				destX = 0;
			} else {
				// Gravity is LEFT|TOP, so this x puts the logo's right edge on the screen's right
				// edge.
				destX = p.x - logoView.getWidth();

			}
			int deltaX = Math.abs(destX - nowX);

			int nowY = layoutParams.y;
			int destY;
			if (IsTop(nowY)) {
				destY = 0;
			} else {
				destY = p.y - logoView.getHeight();

			}
			int deltaY = Math.abs(destY - nowY);

			ObjectAnimator animation = null;

			// The none mode reaches default and creates no animator, so the logo stays where it
			// was dropped.
			switch (nowAdsType) {
			case leftRight:
				// ObjectAnimator sets "x" by calling MyLayoutParams.setX, which is why that
				// subclass exists.
				animation = ObjectAnimator.ofInt(layoutParams, "x", nowX,
						destX);
				break;
			case topBottom:
				animation = ObjectAnimator.ofInt(layoutParams, "y", nowY,
						destY);
				break;
			case around:
				// around moves along the axis with the shorter travel; on a tie it moves along y.
				if (deltaX < deltaY) {
					animation = ObjectAnimator.ofInt(layoutParams, "x", nowX,
							destX);
				} else {
					animation = ObjectAnimator.ofInt(layoutParams, "y", nowY,
							destY);
				}
				break;
			default:
				break;
			}

			if (animation != null) {
				animation.setDuration(100);
				animation.setInterpolator(new DecelerateInterpolator());
				animation
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								// The animator only changes the params object; refresh hands each
								// value to the window manager so the window really moves.
								refresh();
							}
						});
				animation.start();
			}
		}
	}

	/**
	 * A value of 0 means not yet measured; if the frame top really is 0, refreshView measures it
	 * again on every call.
	 */
	private int statusBarHeight;

	void refreshView(int x, int y) {
		// The top of the logo's visible display frame is taken as the status bar height and
		// subtracted from the raw y passed in.
		if (statusBarHeight == 0) {
			View rootView = view.getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		layoutParams.x = x;
		layoutParams.y = y - statusBarHeight;

		refresh();
	}
	
	private void refresh(){
		// updateViewLayout needs attached views, so the windows are added again if removeView has
		// taken them away.
		if (!viewAdded) {
			InitView();
		}
		windowManager.updateViewLayout(view, layoutParams);

		Point p = new Point();
		windowManager.getDefaultDisplay().getSize(p);
		// lp_left uses RIGHT gravity, so its x counts from the right edge. Example: a 1080 px
		// screen with the logo at x 700 and width 100 gives 280, which puts the panel's right edge
		// at 800, the logo's right edge.
		lp_left.x = p.x - layoutParams.x - logoView.getWidth();
		lp_left.y = layoutParams.y;
		windowManager.updateViewLayout(view_left, lp_left);

		// view_right's left edge lines up with the logo's left edge.
		lp_right.x = layoutParams.x;
		lp_right.y = layoutParams.y;
		windowManager.updateViewLayout(view_right, lp_right);
	}

	/**
	 * Each call makes new params objects, so any earlier x and y are lost and the windows start
	 * again at offset 0, 0.
	 */
	void InitView() {
		// 设置弹窗属性
		lp_left = new MyLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);// 默认可以点击

		// RIGHT|TOP gravity is what makes refresh's right-edge offset for lp_left correct.
		lp_left.gravity = Gravity.RIGHT | Gravity.TOP;
		windowManager.addView(view_left, lp_left);
		// The panels are added hidden; onSingleTapUp makes one visible when it opens.
		view_left.setVisibility(View.GONE);

		// 设置弹窗属性
		lp_right = new MyLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);// 默认可以点击
		lp_right.gravity = Gravity.LEFT | Gravity.TOP;
		windowManager.addView(view_right, lp_right);
		view_right.setVisibility(View.GONE);

		// 设置弹窗属性
		layoutParams = new MyLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);// 默认可以点击
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManager.addView(view, layoutParams);

		viewAdded = true;
	}

	/**
	 * onStart runs for every startService call; InitView adds the views only if onCreate or an
	 * earlier start has not.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (!viewAdded) {
			InitView();
		}
	}

	/**
	 * removeView acts only while the windows are added, so a second call does nothing.
	 */
	void removeView() {
		if (viewAdded) {
			windowManager.removeView(view);
			windowManager.removeView(view_left);
			windowManager.removeView(view_right);
			viewAdded = false;
		}
	}

	@Override
	public void onDestroy() {
		removeView();

		// Undoes the registration made in InitBroadcast.
		unregisterReceiver(msgReceiver);

		super.onDestroy();
	}

	/**
	 * Finds the two panel animators, loads the four slide animations, routes all six panel buttons
	 * to onClick and sets the starting state.
	 */
	void InitFuncs() {
		viewAni_right = (ViewAnimator) view_right
				.findViewById(ChiliResource.GetID(context, "animator_bottom_right"));
		viewAni_left = (ViewAnimator) view_left
				.findViewById(ChiliResource.GetID(context, "animator_bottom_left"));

		slideInLeft_bottom = AnimationUtils.loadAnimation(this, ChiliResource.GetAnim(context, "chili_slide_in_from_left"));
		slideInRight_bottom = AnimationUtils.loadAnimation(this, ChiliResource.GetAnim(context, "chili_slide_in_from_right"));
		slideOutLeft_bottom = AnimationUtils.loadAnimation(this, ChiliResource.GetAnim(context, "chili_slide_out_to_left"));
		slideOutRight_bottom = AnimationUtils.loadAnimation(this, ChiliResource.GetAnim(context, "chili_slide_out_to_right"));

		ImageView btnAccount = (ImageView) view_right
				.findViewById(ChiliResource.GetID(context, "chili_float_btn_account"));
		btnAccount.setOnClickListener(this);

		ImageView btnHelp = (ImageView) view_right.findViewById(ChiliResource.GetID(context, "chili_float_btn_help"));
		btnHelp.setOnClickListener(this);

		ImageView btnFloat = (ImageView) view_right
				.findViewById(ChiliResource.GetID(context, "chili_float_btn_float"));
		btnFloat.setOnClickListener(this);

		ImageView btnAccount_left = (ImageView) view_left
				.findViewById(ChiliResource.GetID(context, "chili_float_btn_account_left"));
		btnAccount_left.setOnClickListener(this);

		ImageView btnHelp_left = (ImageView) view_left.findViewById(ChiliResource.GetID(context, "chili_float_btn_help_left"));
		btnHelp_left.setOnClickListener(this);

		ImageView btnFloat_left = (ImageView) view_left
				.findViewById(ChiliResource.GetID(context, "chili_float_btn_float_left"));
		btnFloat_left.setOnClickListener(this);

		// The starting state lets dragging and snapping work before any tap or broadcast.
		nowShowType = ShowType.showNone;
		nowAdsType = AdsorptionType.leftRight;

		slideInLeft_bottom.setAnimationListener(new LeftFInListener());
		slideInRight_bottom.setAnimationListener(new RightFInListener());
		slideOutLeft_bottom.setAnimationListener(new LeftFOutListener());
		slideOutRight_bottom.setAnimationListener(new RightFOutListener());
	}

	void InitBroadcast() {
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MSG);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		// The two panels use different ids for the same three actions, so each pair of ids opens
		// the same activity.
		int id = v.getId();
		if (id == ChiliResource.GetID(context, "chili_float_btn_account") || id == ChiliResource.GetID(context, "chili_float_btn_account_left")) {
			Intent floatIntent = new Intent(context,
					ChiliAccountActivity.class);
			context.startActivity(floatIntent);
		} else if (id == ChiliResource.GetID(context, "chili_float_btn_help") || id == ChiliResource.GetID(context, "chili_float_btn_help_left")) {
			Intent floatIntent = new Intent(context, ChiliHelpActivity.class);
			context.startActivity(floatIntent);
		} else if (id == ChiliResource.GetID(context, "chili_float_btn_float") || id == ChiliResource.GetID(context, "chili_float_btn_float_left")) {
			Intent floatIntent = new Intent(context, ChiliFloatingMgrActivity.class);
			context.startActivity(floatIntent);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i("Float", "gesture onDown");
		// Returning true makes the detector go on to report scroll and tap events for this
		// gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Dragging is ignored while a panel is open, because the panels would no longer line up
		// with the logo.
		if (nowShowType == ShowType.showNone) {
			// The raw finger position minus the touch point inside the logo keeps the grab point
			// under the finger. Example: a grab at (20, 30) with the finger at (500, 800) places
			// the logo at (480, 770) before the status bar offset.
			float nowX = e2.getRawX() - e1.getX();
			float nowY = e2.getRawY() - e1.getY();
			refreshView((int) nowX, (int) nowY);
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i("Float", "gesture onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The side is worked out from the current layoutParams.x; it picks which panel opens.
		boolean isLeft = IsLeft();
		Log.i("Float", "gesture onSingleTapUp" + "\tisShow = " + nowShowType
				+ ", isLeft = " + isLeft);

		switch (nowShowType) {
		case showLeft:// 收起右侧按钮
			// The slide-out runs as the in-animation of showNext, and LeftFOutListener hides
			// view_right when it ends.
			viewAni_right.setInAnimation(slideOutLeft_bottom);
			viewAni_right.setOutAnimation(null);
			viewAni_right.showNext();

			nowShowType = ShowType.showNone;
			break;
		case showRight:// 收起左侧按钮
			viewAni_left.setInAnimation(slideOutRight_bottom);
			viewAni_left.setOutAnimation(null);
			viewAni_left.showNext();

			nowShowType = ShowType.showNone;
			break;
		case showNone:
			// 展开按钮
			if (isLeft) {// 现在是在屏幕左侧，只显示右侧按钮
				// Opening swaps in a side-specific icon, makes the panel window visible and slides
				// its contents in with showPrevious.
				logoView.setBackgroundResource(ChiliResource.GetImage(context, "chili_gcsdk_floating_view_icon_left"));

				view_right.setVisibility(View.VISIBLE);

				viewAni_right.setInAnimation(slideInLeft_bottom);
				viewAni_right.setOutAnimation(null);
				viewAni_right.showPrevious();

				nowShowType = ShowType.showLeft;
			} else {// 现在是在屏幕右侧，只显示左侧按钮
				logoView.setBackgroundResource(ChiliResource.GetImage(context, "chili_gcsdk_floating_view_icon_right"));

				view_left.setVisibility(View.VISIBLE);

				viewAni_left.setInAnimation(slideInRight_bottom);
				viewAni_left.setOutAnimation(null);
				viewAni_left.showPrevious();

				nowShowType = ShowType.showRight;
			}
			break;
		}
		return false;
	}

	boolean IsLeft() {
		return IsLeft(layoutParams.x);
	}

	boolean IsLeft(float pos) {
		Point p = GetScreenSize();
		// Uses integer division, and a tie counts as left. Example: screen 1080 and logo 100 at x
		// 490 gives 490 + 50 = 540 <= 540, so left.
		return pos + logoView.getWidth() / 2 <= p.x / 2;
	}

	boolean IsTop(float pos) {
		Point p = GetScreenSize();
		return pos + logoView.getHeight() / 2 <= p.y / 2;
	}

	/**
	 * The display size is read again on each call, so after a rotation it returns the new width
	 * and height.
	 */
	Point GetScreenSize() {
		Point p = new Point();
		windowManager.getDefaultDisplay().getSize(p);

		return p;
	}

	/**
	 * setX and setY give ObjectAnimator the setters it looks up for the "x" and "y" properties.
	 */
	class MyLayoutParams extends WindowManager.LayoutParams {

		public MyLayoutParams(int w, int h, int _type, int _flags, int _format) {
			super(w, h, _type, _flags, _format);
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

	}

	/**
	 * Ordinals are sent in the broadcast, so reordering these constants changes what each settings
	 * choice means to the receiver.
	 */
	public enum AdsorptionType {
		none, leftRight, topBottom, around,
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Snaps again after a configuration change so the logo matches the new screen size.
		Adsorption();
	}
	
	int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    // Uses the physical horizontal dpi rather than the density bucket. Example: xdpi 320 gives
	    // 10 dp = 10 * 2 = 20 px.
	    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	public void Show(){
		// Only the logo window is shown; panels and nowShowType stay as they are.
		view.setVisibility(View.VISIBLE);
		logoView.setBackgroundResource(ChiliResource.GetImage(context, "chili_gcsdk_floating_view_icon"));
	}
	
	public void Hide(){
	 
		// Resetting to showNone lets dragging, snapping and the first tap work again after Show.
		nowShowType = ShowType.showNone;
		view.setVisibility(View.GONE);
		view_left.setVisibility(View.GONE);
		view_right.setVisibility(View.GONE);
	}
}
