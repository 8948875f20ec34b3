/*
 * Runs a floating recording toolbar as a StandOut window service: createAndAttachView builds a
 * ToolbarView, and the touch callbacks drag the window and snap it to the left or right screen
 * edge. ToolbarView holds two mirrored sets of controls, and the pair (status, location) decides
 * which set and which children are visible; nearLeft and nearRight turn that pair into visibility
 * changes. Delayed runnables on a main-looper Handler move status forward after 2, 3 or 5 seconds,
 * so an expanded toolbar shrinks back to a logo or a dimmed timer. Recording callbacks, button
 * clicks and short taps are the other writers of status. While recording, a background thread
 * sends a message each second that updates the mm:ss labels and checks free storage.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.StatUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.GPreferencesUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.ViewUtils;

import java.util.List;

import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class RecToolBar extends LuYouService {

    /**
     * Log tag shared by the service and ToolbarView, which reads the outer field.
     */
    private static String TAG = RecToolBar.class.getSimpleName();

    /**
     * Set in createAndAttachView; the touch handler uses it after a tap or an edge snap to
     * re-render the toolbar.
     */
    private ToolbarView mToolbarView;

    /**
     * Right edge, in pixels, of the visible display frame, used as the screen width: half of it
     * splits left from right when snapping, and the whole value is the x given to a right-edge
     * snap.
     */
    private int mViewWidth;

    /**
     * Starts the toolbar in the left-side layout (isLeft true), with status taken from whether
     * recording is already running, then measures the display width for later snapping.
     */
    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        mToolbarView = new ToolbarView(this);
        mToolbarView.refreshStatus(isRecording(), true);
        frame.addView(mToolbarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        getEffectiveViewHeight();
    }

    /**
     * Despite the name, stores the right edge of the visible display frame, that is a width, in
     * mViewWidth.
     */
    private void getEffectiveViewHeight() {
        Rect frame = new Rect();
        mToolbarView.getWindowVisibleDisplayFrame(frame);
        mViewWidth = frame.right;
    }

    /**
     * The window wraps its content and starts at x 0, which matches the left-side layout chosen in
     * createAndAttachView.
     */
    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        return new StandOutLayoutParams(id, StandOutLayoutParams.WRAP_CONTENT, StandOutLayoutParams.WRAP_CONTENT, 0, Integer.MIN_VALUE);
    }

    /**
     * Enables dragging by the body and edge limits, and keeps the window from taking focus.
     */
    @Override
    public int getFlags(int id) {
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE
                | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
    }

    /**
     * Passes body touches to the base class unchanged.
     */
    @Override
    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        return super.onTouchBody(id, window, view, event);
    }

    /**
     * Lets the base class handle the move first, then applies the toolbar's own tap, drag and snap
     * logic, whose result is returned.
     */
    @Override
    public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
        super.onTouchHandleMove(id, window, view, event);
        return onToolbarTouch(window, view, event);
    }

    /**
     * Tells a tap from a drag with params.threshold. A tap re-renders through moveSmallRange, a
     * drag moves the window, and a release after a drag snaps to an edge. For example, with a
     * threshold of 10 and a press at x 100 released at x 105, the total delta of 5 counts as a
     * tap. Returns true for every action, so each event counts as consumed.
     */
    public boolean onToolbarTouch(Window window, View view, MotionEvent event) {
        StandOutLayoutParams params = window.getLayoutParams();

        // Totals come from the coordinates stored by earlier events, before this event updates
        // them, so on ACTION_UP they reflect the last MOVE rather than the release point.
        int totalDeltaX = window.touchInfo.lastX - window.touchInfo.firstX;
        int totalDeltaY = window.touchInfo.lastY - window.touchInfo.firstY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point is stored as both first and last, so the totals start at zero
                // for this gesture.
                window.touchInfo.lastX = (int) event.getRawX();
                window.touchInfo.lastY = (int) event.getRawY();

                window.touchInfo.firstX = window.touchInfo.lastX;
                window.touchInfo.firstY = window.touchInfo.lastY;

                break;
            case MotionEvent.ACTION_UP:
                // Clears the moving flag so the next gesture must pass the threshold again.
                window.touchInfo.moving = false;
                // Both axes must stay under the threshold for the gesture to count as a tap.
                if (Math.abs(totalDeltaX) < params.threshold && Math.abs(totalDeltaY) < params.threshold) {
                    mToolbarView.moveSmallRange();
                } else {
                    // Snap to the nearer screen edge
                    if (window.touchInfo.lastX > 0
                            && window.touchInfo.lastX < mViewWidth / 2) {
                        // Snapping left re-renders in the left layout, and refreshStatus resets
                        // status from the recording state.
                        window.edit().setPosition(0, params.y).commit();
                        mToolbarView.refreshStatus(isRecording(), true);
                    } else {
                        // Snapping right commits x as the full width, and the layout is
                        // re-rendered for the right side.
                        window.edit().setPosition(mViewWidth, params.y).commit();
                        mToolbarView.refreshStatus(isRecording(), false);
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Per-event deltas are taken against the previous event before lastX and lastY
                // move on, so the window follows the finger step by step.
                int deltaX = (int) event.getRawX() - window.touchInfo.lastX;
                int deltaY = (int) event.getRawY() - window.touchInfo.lastY;
                window.touchInfo.lastX = (int) event.getRawX();
                window.touchInfo.lastY = (int) event.getRawY();

                // User must swipe at least this many pixels for us to move the
                // window
                if (window.touchInfo.moving
                        || (Math.abs(totalDeltaX) >= params.threshold) || (Math
                        .abs(totalDeltaY) >= params.threshold)) {
                    window.touchInfo.moving = true;

                    if (Utils.isSet(window.flags, StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
                        // Single touch only
                        if (event.getPointerCount() == 1) {
                            params.x += deltaX;
                            params.y += deltaY;
                        }
                        window.edit()
                                .setPosition(params.x, params.y).commit();
                    }
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Floating toolbar content: two mirrored control rows, one for each screen edge, plus a timer
     * badge for each side. All visibility changes go through nearLeft or nearRight based on status
     * and location, and every button click is handled by onClick.
     */
    class ToolbarView extends LinearLayout implements View.OnClickListener {

        /**
         * Current UI state. It is written by the delayed runnables, click handlers, recording
         * callbacks and taps, and read by nearLeft and nearRight to choose a layout. It is set to
         * RECORDING_INITIAL in the constructor, before any render.
         */
        private FloatViewStatus status;
        private int statusBarHeight;// statusBar高度
        /**
         * Single horizontal container that holds both controller rows and both status badges.
         */
        private LinearLayout mView;
        // 悬浮球所在的屏幕位置
        private Location location;

        // 左按钮
        private LinearLayout mLeftControllerLayout;
        // 右按钮
        private LinearLayout mRightControllerLayout;
        // 直播logo
        private ImageView mLeftTipsImg, mRightTipsImg;

        private Button mRightStartRecordBtn, mRightStopRecordBtn,
                mRightPauseRecordBtn, mRightContinueRecordBtn,
                mRightShareVideoBtn, mRightBackBtn;
        private Button mLeftStartRecordBtn, mLeftStopRecordBtn,
                mLeftPauseRecordBtn, mLeftContinueRecordBtn,
                mLeftShareVideoBtn, mLeftBackBtn;
        private TextView mLeftRecordTipsText, mRightRecordTipsText;
        private LinearLayout mRightOtherControlLayout,
                mLeftOtherControlLayout;
        private RelativeLayout mRightRecordStatusLayout,
                mLeftRecordStatusLayout;
        private TextView mRightRecordStatusText, mLeftRecordStatusText;

        private Drawable leftRecordTipsDrawable, rightRecordTipsDrawable;
        private Drawable leftFocusDrawable, leftUnfocusDrawable,
                rightFocusDrawable, rightUnfocusDrawable;

        // 控制UI刷新
        private Handler mHandler;
        /**
         * Runs 2 seconds after a finish screen, returning the toolbar to the initial controls.
         */
        private Runnable twoSecondsRunnable;
        /**
         * Runs 3 seconds after several screens; what it does depends on status when it fires, as
         * traced in the constructor.
         */
        private Runnable threeSecondsRunnable;
        /**
         * Runs 5 seconds after the focused timer is shown (2 seconds after a time tip) and dims
         * the timer badge.
         */
        private Runnable fiveSecondsRunnable;

        /**
         * 40dp square params shared by every button, logo and status badge, so changing this one
         * object resizes all of them.
         */
        private LinearLayout.LayoutParams normalParams;

        /**
         * Optional share handler; when null, onClick opens the record-video screen itself.
         */
        private View.OnClickListener mShareClick;

        private float xInView;

        private float yInView;

        private float xDownInScreen;

        private float yDownInScreen;

        private float xInScreen;

        private float yInScreen;

        private WindowManager windowManager;

        /**
         * Copied from mView's layout params in the constructor, so they hold layout constants
         * rather than measured pixels.
         */
        public int viewWidth, viewHeight;

        /**
         * Loop flag of the timer thread. startRecordingTime sets it and stopRecordingUI clears it,
         * and the thread reads it before and after each sleep.
         */
        private boolean mIsTimerStart;

        private Thread mThread;

        /**
         * Reset to 0 when recording starts, and subtracted from the warning value in
         * onRecordingWarning.
         */
        private int time;

        /**
         * Receives the timer thread's what==1 ticks. It converts the recorder's elapsed
         * milliseconds to mm:ss on both badges, for example 125000 ms gives 125 s, which shows as
         * 02:05. It then stops recording when free storage drops below the same 100 threshold that
         * onClick checks before starting.
         */
        private Handler mTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    int recTime = getRecTime() / 1000;
                    String curTimeStr = String.format("%02d:%02d", recTime / 60, recTime % 60);
                    mRightRecordStatusText.setText(curTimeStr);
                    mLeftRecordStatusText.setText(curTimeStr);

                    float sdAvailableSize = AndroidUtils.getSDAvailableSize();
                    if (sdAvailableSize < 100) {
                        ToastUtil.showToast(getContext().getApplicationContext(), "存储空间不足，将停止录制。", Toast.LENGTH_LONG);
                        stop(getContext());
                    }
                }
            }
        };

        /**
         * Sets the side without re-rendering; the next render uses it.
         */
        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Posts to mHandler so the work runs on the main looper. It shows the success text and
         * toast, logs the stat event, switches to the finish screen, then stops the recorder
         * service and clears its notification.
         */
        public void onRecordingStopped() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mLeftRecordTipsText.setText("录制视频成功");
                    mRightRecordTipsText.setText("录制视频成功");
                    ToastUtil.showToast(getContext().getApplicationContext(), "录制成功", Toast.LENGTH_LONG);
                    StatUtils.onEvent(getContext(), "ixsatro_record_num", "record_num");
                    // stopRecordingUI clears mHandler's queue first and then renders
                    // RECORDING_FINISH, which posts twoSecondsRunnable. The 2-second return to the
                    // initial layout therefore survives the clear.
                    stopRecordingUI();
                    stopRecorderNotifi();
                }
            });
        }

        /**
         * On the main looper: shows the focused timer badge, resets the reference time, and starts
         * the one-second tick thread.
         */
        public void onRecordingStarted() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    startRecordingUI();
                    time = 0;
                    startRecordingTime();
                }
            });
        }

        /**
         * Same teardown as a successful stop but with the failure text, and without the toast or
         * stat event; errCode and msg are not used.
         */
        public void onRecordingFailed(int errCode, final String msg) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mLeftRecordTipsText.setText("录制视频失败");
                    mRightRecordTipsText.setText("录制视频失败");
                    stopRecordingUI();
                    stopRecorderNotifi();
                }
            });
        }

        /**
         * Handles only errCode 5. msg is parsed as a number of seconds, and the absolute
         * difference from time is shown as a tip. For example, msg "10" with time 0 gives 10.
         * Other codes are ignored.
         */
        public void onRecordingWarning(final int errCode, final String msg) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (5 == errCode) {
                        int remainTime = Math.abs(StringUtils.toInt(msg) - time);
                        LogUtils.i(TAG, "onRecordingWarning : remainTime = " + remainTime);
                        // RECORDING_TIPS shows the logo with the tip text, and 2 seconds later
                        // fiveSecondsRunnable dims the timer badge.
                        status = FloatViewStatus.RECORDING_TIPS;
                        mLeftRecordTipsText.setText(String.format("%1d秒后可结束录制", remainTime));
                        mRightRecordTipsText.setText(String.format("%1d秒后可结束录制", remainTime));
                        if (location == Location.RIGHT) {
                            nearRight();
                        } else if (location == Location.LEFT) {
                            nearLeft();
                        }
                    }
                }
            });
        }

        /**
         * Builds every child view hidden, loads the drawables, sets status to RECORDING_INITIAL,
         * then attaches listeners, backgrounds and sizes before adding the children to mView.
         * Nothing is rendered here; the first nearLeft or nearRight happens when the owner calls
         * refreshStatus.
         */
        public ToolbarView(Context context) {
            super(context);
            LogUtils.d(TAG, "SDK_float_view init");

            // Unconditionally returns to RECORDING_INITIAL and re-renders; posted by the finish
            // screens.
            twoSecondsRunnable = new Runnable() {
                @Override
                public void run() {
                    status = FloatViewStatus.RECORDING_INITIAL;
                    if (location == Location.RIGHT) {
                        nearRight();
                    } else if (location == Location.LEFT) {
                        nearLeft();
                    }
                }
            };

            // From RECORDING_INITIAL it collapses to the logo. From RECORDING_STOP or
            // RECORDING_CONTINUE it goes back to the focused timer. In any other status, such as
            // RECORDING_PAUSE, it changes nothing, so the paused screen keeps its continue button.
            threeSecondsRunnable = new Runnable() {
                @Override
                public void run() {
                    if (status == FloatViewStatus.RECORDING_INITIAL) {
                        status = FloatViewStatus.RECORDING_LOGO;
                        if (location == Location.RIGHT) {
                            nearRight();
                        } else if (location == Location.LEFT) {
                            nearLeft();
                        }
                    } else if (status == FloatViewStatus.RECORDING_STOP
                            || status == FloatViewStatus.RECORDING_CONTINUE) {
                        status = FloatViewStatus.RECORDING_FOCUS;
                        if (location == Location.RIGHT) {
                            nearRight();
                        } else if (location == Location.LEFT) {
                            nearLeft();
                        }
                    }
                }
            };

            // Unconditionally switches to the dimmed timer badge.
            fiveSecondsRunnable = new Runnable() {
                @Override
                public void run() {
                    status = FloatViewStatus.RECORDING_UNFOCUS;
                    if (location == Location.RIGHT) {
                        nearRight();
                    } else if (location == Location.LEFT) {
                        nearLeft();
                    }
                }
            };

            // Bound to the main looper, so posted runnables run on the UI thread whatever thread
            // the recording callbacks arrive on.
            mHandler = new Handler(context.getMainLooper());

            normalParams = new LinearLayout.LayoutParams(
                    AndroidUtils.dip2px(context, 40), AndroidUtils.dip2px(context, 40));

            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            // Both controller rows start hidden; nearLeft or nearRight shows exactly one of them.
            mView = new LinearLayout(context);
            mLeftControllerLayout = new LinearLayout(context);
            mRightControllerLayout = new LinearLayout(context);
            mLeftControllerLayout.setVisibility(View.GONE);
            mRightControllerLayout.setVisibility(View.GONE);

            mLeftTipsImg = new ImageView(context);
            mRightTipsImg = new ImageView(context);

            mRightStartRecordBtn = new Button(context);
            mRightStopRecordBtn = new Button(context);
            mRightPauseRecordBtn = new Button(context);
            mRightContinueRecordBtn = new Button(context);
            mRightShareVideoBtn = new Button(context);
            mRightBackBtn = new Button(context);

            // Recording controls start hidden on both sides; the state renders show them.
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);

            mLeftStartRecordBtn = new Button(context);
            mLeftStopRecordBtn = new Button(context);
            mLeftPauseRecordBtn = new Button(context);
            mLeftContinueRecordBtn = new Button(context);
            mLeftShareVideoBtn = new Button(context);
            mLeftBackBtn = new Button(context);

            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);

            mLeftRecordTipsText = new TextView(context);
            mLeftRecordTipsText.setTextColor(Color.WHITE);
            mLeftRecordTipsText.setGravity(Gravity.CENTER);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mRightRecordTipsText = new TextView(context);
            mRightRecordTipsText.setTextColor(Color.WHITE);
            mRightRecordTipsText.setGravity(Gravity.CENTER);
            mRightRecordTipsText.setVisibility(View.GONE);
            // Loaded by resource name through getImage, so each name must contain an extension
            // dot.
            leftRecordTipsDrawable = getImage("left_record_tips_bg.png");
            rightRecordTipsDrawable = getImage("right_record_tips_bg.png");
            mLeftRecordTipsText
                    .setBackgroundDrawable(leftRecordTipsDrawable);
            mRightRecordTipsText
                    .setBackgroundDrawable(rightRecordTipsDrawable);

            // 提示文本布局参数
            LinearLayout.LayoutParams textTipLayoutParams = new LinearLayout.LayoutParams(
                    AndroidUtils.dip2px(context, 120),
                    AndroidUtils.dip2px(context, 40));

            // Start, share and back are grouped so the idle screens can show or hide them
            // together.
            mRightOtherControlLayout = new LinearLayout(context);
            mRightOtherControlLayout.addView(mRightStartRecordBtn);
            mRightOtherControlLayout.addView(mRightShareVideoBtn);
            mRightOtherControlLayout.addView(mRightBackBtn);

            mRightControllerLayout.addView(mRightStopRecordBtn);
            mRightControllerLayout.addView(mRightPauseRecordBtn);
            mRightControllerLayout.addView(mRightContinueRecordBtn);
            mRightControllerLayout.addView(mRightTipsImg);
            mRightControllerLayout.addView(mRightOtherControlLayout);
            mRightControllerLayout.addView(mRightRecordTipsText,
                    textTipLayoutParams);

            // The left row adds the same kinds of children in roughly mirrored order, with the tip
            // text first and the logo last.
            mLeftOtherControlLayout = new LinearLayout(context);
            mLeftOtherControlLayout.addView(mLeftBackBtn);
            mLeftOtherControlLayout.addView(mLeftShareVideoBtn);
            mLeftOtherControlLayout.addView(mLeftStartRecordBtn);

            mLeftControllerLayout.addView(mLeftRecordTipsText,
                    textTipLayoutParams);
            mLeftControllerLayout.addView(mLeftPauseRecordBtn);
            mLeftControllerLayout.addView(mLeftStopRecordBtn);
            mLeftControllerLayout.addView(mLeftContinueRecordBtn);
            mLeftControllerLayout.addView(mLeftOtherControlLayout);
            mLeftControllerLayout.addView(mLeftTipsImg);

            // 录制状态显示布局
            RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                    AndroidUtils.dip2px(context, 40),
                    AndroidUtils.dip2px(context, 40));
            // -1 is RelativeLayout.TRUE, so the time text is centred horizontally in its badge.
            statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            // 40dp wide with wrapped height. The 25dp top padding below pushes the time text
            // toward the bottom of the 40dp badge.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AndroidUtils.dip2px(context, 40), LinearLayout.LayoutParams.WRAP_CONTENT);
            rightFocusDrawable = getLocalImage(R.drawable.right_recording_focus);
            rightUnfocusDrawable = getLocalImage(R.drawable.right_recording_unfocus);
            leftFocusDrawable = getLocalImage(R.drawable.left_recording_focus);
            leftUnfocusDrawable = getLocalImage(R.drawable.left_recording_unfocus);
            mRightRecordStatusLayout = new RelativeLayout(context);
            mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
            mRightRecordStatusText = new TextView(context);
            mRightRecordStatusText.setLayoutParams(layoutParams);
            mRightRecordStatusText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
            mRightRecordStatusText.setTextColor(Color.WHITE);
            mRightRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            // The dimension is already in pixels, so setTextSize uses COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            float size = getResources().getDimension(R.dimen.tv_size_float_view);
            mRightRecordStatusText.setText("00:00");
            mRightRecordStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mRightRecordStatusLayout.addView(mRightRecordStatusText,
                    statusParams);
            mRightRecordStatusLayout.setVisibility(View.GONE);

            mLeftRecordStatusLayout = new RelativeLayout(context);
            mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
            mLeftRecordStatusText = new TextView(context);
            mLeftRecordStatusText.setLayoutParams(layoutParams);
            mLeftRecordStatusText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
            mLeftRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
            mLeftRecordStatusText.setText("00:00");
            mLeftRecordStatusText.setTextColor(Color.WHITE);
            mLeftRecordStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mLeftRecordStatusLayout.addView(mLeftRecordStatusText,
                    statusParams);
            mLeftRecordStatusLayout.setVisibility(View.GONE);

            // Status must be non-null before any render, because nearLeft and nearRight switch on
            // it.
            status = FloatViewStatus.RECORDING_INITIAL;

            // Must run after every view above exists. setupLayoutParams also replaces the status
            // badges' params with the shared 40dp square before they are added to mView.
            setupListener();
            setupBackground(context);
            setupLayoutParams();

            // All four children share one row; visibility alone decides which of them takes space.
            mView.addView(mRightControllerLayout);
            mView.addView(mLeftControllerLayout);
            mView.addView(mRightRecordStatusLayout);
            mView.addView(mLeftRecordStatusLayout);
            addView(mView);

            // mView was added without params, so LinearLayout gives it WRAP_CONTENT defaults, and
            // these fields hold that constant, not a size in pixels.
            viewWidth = mView.getLayoutParams().width;
            viewHeight = mView.getLayoutParams().height;
            LogUtils.d(TAG, "viewWidth = " + viewWidth + ", viewHeight = "
                    + viewHeight);
        }

        /**
         * Every target receives the same params instance.
         */
        private void setupLayoutParams() {
            mRightStartRecordBtn.setLayoutParams(normalParams);
            mRightStopRecordBtn.setLayoutParams(normalParams);
            mRightPauseRecordBtn.setLayoutParams(normalParams);
            mRightContinueRecordBtn.setLayoutParams(normalParams);

            mRightShareVideoBtn.setLayoutParams(normalParams);
            mRightBackBtn.setLayoutParams(normalParams);

            mLeftStartRecordBtn.setLayoutParams(normalParams);
            mLeftStopRecordBtn.setLayoutParams(normalParams);
            mLeftPauseRecordBtn.setLayoutParams(normalParams);
            mLeftContinueRecordBtn.setLayoutParams(normalParams);

            mLeftShareVideoBtn.setLayoutParams(normalParams);
            mLeftBackBtn.setLayoutParams(normalParams);

            mRightRecordStatusLayout.setLayoutParams(normalParams);
            mLeftRecordStatusLayout.setLayoutParams(normalParams);

            mRightTipsImg.setLayoutParams(normalParams);
            mLeftTipsImg.setLayoutParams(normalParams);
        }

        /**
         * Gives each button a normal and a pressed background. Most images are found by file name
         * through getImage, while the back buttons use compiled drawable ids.
         */
        private void setupBackground(Context context) {
            mRightTipsImg.setImageDrawable(getImage("right_logo.png"));
            ViewUtils.setPressedBg(
                    mRightStartRecordBtn,
                    getImage("right_start_record_normal.png"),
                    null,
                    getImage("right_start_record_click.png"));
            ViewUtils.setPressedBg(mRightShareVideoBtn,
                    getImage("right_share_bg_normal.png"), null,
                    getImage("right_share_bg_click.png"));
            ViewUtils.setPressedBg(mRightBackBtn,
                    getLocalImage(R.drawable.right_break_normal), null,
                    getLocalImage(R.drawable.right_break_click));
            ViewUtils.setPressedBg(mRightStopRecordBtn,
                    getImage("right_stop_record_normal.png"), null,
                    getImage("right_stop_record_click.png"));

            mLeftTipsImg.setImageDrawable(getImage("left_logo.png"));
            ViewUtils.setPressedBg(
                    mLeftStartRecordBtn,
                    getImage("left_start_record_normal.png"),
                    null,
                    getImage("left_start_record_click.png"));
            ViewUtils.setPressedBg(mLeftShareVideoBtn,
                    getImage("left_share_bg_normal.png"), null,
                    getImage("left_share_bg_click.png"));
            ViewUtils.setPressedBg(mLeftBackBtn,
                    getLocalImage(R.drawable.left_break_normal), null,
                    getLocalImage(R.drawable.left_break_click));
            ViewUtils.setPressedBg(mLeftStopRecordBtn,
                    getImage("left_stop_record_normal.png"), null,
                    getImage("left_stop_record_click.png"));
            ViewUtils.setPressedBg(mLeftPauseRecordBtn,
                    getImage("left_pause_live_normal.png"), null,
                    getImage("left_pause_live_click.png"));
            ViewUtils.setPressedBg(mLeftContinueRecordBtn,
                    getImage("left_continue_live_normal.png"), null,
                    getImage("left_continue_live_click.png"));

            ViewUtils.setPressedBg(mRightPauseRecordBtn,
                    getImage("right_pause_live_normal.png"), null,
                    getImage("right_pause_live_click.png"));
            ViewUtils.setPressedBg(mRightContinueRecordBtn,
                    getImage("right_continue_live_normal.png"), null,
                    getImage("right_continue_live_click.png"));
        }

        /**
         * When set, share clicks go to this listener instead of opening the record-video screen.
         */
        public void setShareClickListener(View.OnClickListener shareClick) {
            this.mShareClick = shareClick;
        }

        /**
         * Every button on both sides goes to onClick, which tells them apart by identity.
         */
        private void setupListener() {
            mLeftStartRecordBtn.setOnClickListener(this);
            mLeftStopRecordBtn.setOnClickListener(this);
            mLeftPauseRecordBtn.setOnClickListener(this);
            mLeftContinueRecordBtn.setOnClickListener(this);
            mLeftShareVideoBtn.setOnClickListener(this);
            mLeftBackBtn.setOnClickListener(this);

            mRightStartRecordBtn.setOnClickListener(this);
            mRightStopRecordBtn.setOnClickListener(this);
            mRightPauseRecordBtn.setOnClickListener(this);
            mRightContinueRecordBtn.setOnClickListener(this);
            mRightShareVideoBtn.setOnClickListener(this);
            mRightBackBtn.setOnClickListener(this);
        }

        /**
         * The params, width and height arguments are not used. The side comes from saved
         * preferences (true means left), and the toolbar is re-rendered with status taken from the
         * service's recording state.
         */
        public void setParams(WindowManager.LayoutParams params,
                              int width, int height) {
            boolean isLeft = GPreferencesUtils.getFloatViewLocation(getContext());
            if (isLeft) {
                location = Location.LEFT;
            } else {
                location = Location.RIGHT;
            }
            boolean isRecording = RecToolBar.this.isRecording();
            refreshStatus(isRecording, location == Location.LEFT);
        }

        // 靠左边
        private void nearLeft() {
            if (location != null) {
                LogUtils.d(TAG, "nearLeft Location = " + location.toString()
                        + " , state = " + status.toString());
            }
            location = Location.LEFT;
            mLeftControllerLayout.setVisibility(View.VISIBLE);
            mRightControllerLayout.setVisibility(View.GONE);
            switch (status) {
                case RECORDING_INITIAL:
                    leftInitial();
                    break;
                case RECORDING_LOGO:
                    leftLogo();
                    break;
                case RECORDING_FOCUS:
                    leftRecordFocus();
                    break;
                case RECORDING_UNFOCUS:
                    leftRecordUnfocus();
                    break;
                case RECORDING_STOP:// 录制停止
                    leftRecordStop();
                    break;
                case RECORDING_PAUSE:// 录制暂停
                    leftRecordContinue();
                    break;
                case RECORDING_CONTINUE:// 录制继续
                    leftRecordContinue();
                    break;
                case RECORDING_FINISH:// 录制完成
                    leftRecordFinish();
                    break;
                case RECORDING_TIPS:// 最低时间提示
                    leftRecordTimeTips();
                    break;
                default:
                    break;
            }
        }

        // 靠右边
        private void nearRight() {
            if (location != null) {
                System.out.println("nearRight Location = "
                        + location.toString() + " , state = " + status.toString());
            }
            location = Location.RIGHT;
            mLeftControllerLayout.setVisibility(View.GONE);
            mRightControllerLayout.setVisibility(View.VISIBLE);
            LogUtils.d(TAG, "status == " + status);

            switch (status) {
                case RECORDING_INITIAL:
                    rightInitial();
                    break;
                case RECORDING_LOGO:
                    rightLogo();
                    break;
                case RECORDING_FOCUS:// 录制获取焦点
                    rightRecordFocus();
                    break;
                case RECORDING_UNFOCUS:// 录制不获取焦点
                    rightRecordUnfocus();
                    break;
                case RECORDING_STOP:// 录制停止
                    rightRecordStop();
                    break;
                case RECORDING_PAUSE:// 录制暂停
                    rightRecordContinue();
                    break;
                case RECORDING_CONTINUE:// 录制继续
                    rightRecordContinue();
                    break;
                case RECORDING_FINISH:// 录制完成
                    rightRecordFinish();
                    break;
                case RECORDING_TIPS:// 最低时间提示
                    rightRecordTimeTips();
                    break;

                default:
                    break;
            }
        }

        /**
         * Removes all three pending state runnables first, so a timer started by an earlier screen
         * cannot overwrite the state this click leads to.
         */
        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            mHandler.removeCallbacks(fiveSecondsRunnable);
            mHandler.removeCallbacks(twoSecondsRunnable);
            mHandler.removeCallbacks(threeSecondsRunnable);
            if (view == mRightStartRecordBtn || view == mLeftStartRecordBtn) {
                // Restores the unfocused badges to alpha 100 out of 255 before a new recording;
                // the unfocused renders later lower it to 35.
                leftUnfocusDrawable.setAlpha(100);
                rightUnfocusDrawable.setAlpha(100);
                int support = getSupport();
                // Recording starts only when getSupport() is not negative and nothing is already
                // recording. With storage under 100, a toast is shown and the 3-second runnable is
                // re-posted so the toolbar still collapses.
                if (support >= 0 && !RecToolBar.this.isRecording()) {
                    float sdAvailableSize = AndroidUtils.getSDAvailableSize();
                    LogUtils.i(TAG, "sdAvailableSize = " + sdAvailableSize);
                    if (sdAvailableSize < 100) {
                        ToastUtil.showToast(getContext().getApplicationContext(), "存储空间不足100M，录制失败。", Toast.LENGTH_LONG);
                        mHandler.postDelayed(threeSecondsRunnable, 3000);
                    } else {
                        startRec(RecToolBar.this, "/sdcard/test.mp4");
                    }
                }
            } else if (view == mRightStopRecordBtn
                    || view == mLeftStopRecordBtn) {//结束录制
                // Only asks the service to stop while recording. The UI change is left to the stop
                // callback path, for example onRecordingStopped.
                boolean isRecording = RecToolBar.this.isRecording();
                LogUtils.i(TAG, "isRecording = " + isRecording);
                if (isRecording) {
                    stop(getContext());
                }
            } else if (view == mRightPauseRecordBtn
                    || view == mLeftPauseRecordBtn) {// 暂停录制
                LogUtils.i(TAG, "click to pause recording");
                if (RecToolBar.this.isRecording()) {
                    // Pauses the recorder, then renders RECORDING_PAUSE, which shows only the
                    // continue button and does not collapse after 3 seconds.
                    pause(getContext());
                    pauseRecordingUI();
                }
            } else if (view == mRightContinueRecordBtn
                    || view == mLeftContinueRecordBtn) {// 继续录制
                LogUtils.i(TAG, "click to continue recording");
                if (RecToolBar.this.isRecording()) {
                    // Resumes the recorder and returns to the focused timer badge.
                    resume(getContext());
                    startRecordingUI();
                }
            } else if (view == mLeftShareVideoBtn || view == mRightShareVideoBtn) {
                LogUtils.i(TAG, "click to share");
                if (mShareClick != null) {
                    mShareClick.onClick(view);
                } else {
                    // Without a share listener, hides the toolbar and starts the record-video
                    // activity by class name. FLAG_ACTIVITY_NEW_TASK is required because the start
                    // comes from an application context, not an activity.
                    this.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(this.getContext(), "com.ixsatro.gameshow.ui.RecordVideoActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.getContext().getApplicationContext().startActivity(intent);
                }
            } else if (view == mLeftBackBtn || view == mRightBackBtn) {
                // If another package's task is on top, brings RecActivity forward; the service is
                // then stopped in either case. The getPackageName called here is ToolbarView's own
                // method.
                if (!getTopActivity2().equals(getPackageName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(this.getContext(), "com.ixsatro.gameshow.ui.RecActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().getApplicationContext().startActivity(intent);
                }
                RecToolBar.this.stopSelf();
            }
        }

        // 右边
        private void rightInitial() {
            LogUtils.d(TAG, "right Initial");
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightOtherControlLayout.setVisibility(View.VISIBLE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        // 右边
        private void rightLogo() {
            LogUtils.d(TAG, "right Logo");
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
        }

        /**
         * Recording badge at full look: swaps in the focus drawable, hides the other side's badge
         * too, and dims after 5 seconds.
         */
        private void rightRecordFocus() {
            LogUtils.d(TAG, "right Record Focus");
            mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 5000);
        }

        /**
         * Lowers the shared unfocus drawable to alpha 35 out of 255 before applying it, which dims
         * the badge; no further timer is posted.
         */
        @SuppressLint("NewApi")
        private void rightRecordUnfocus() {
            LogUtils.d(TAG, "right Record UnFocus");
            rightUnfocusDrawable.setAlpha(35);
            mRightRecordStatusLayout
                    .setBackgroundDrawable(rightUnfocusDrawable);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.VISIBLE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
        }

        /**
         * Menu opened by tapping the recording badge: shows stop and pause, and after 3 seconds
         * returns to the focused badge.
         */
        private void rightRecordStop() {
            LogUtils.d(TAG, "right Record stop");
            mRightStopRecordBtn.setVisibility(View.VISIBLE);
            mRightPauseRecordBtn.setVisibility(View.VISIBLE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        /**
         * Shared by RECORDING_PAUSE and RECORDING_CONTINUE: only the continue button shows. The
         * 3-second runnable returns to the focused badge only when status is RECORDING_CONTINUE.
         */
        private void rightRecordContinue() {
            LogUtils.d(TAG, "right Record Continue");
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.VISIBLE);
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.GONE);
            mRightRecordTipsText.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        /**
         * Finish screen: logo plus the result text set by the callback, and after 2 seconds back
         * to the initial controls.
         */
        private void rightRecordFinish() {
            LogUtils.d(TAG, "right Record finish");
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightRecordTipsText.setVisibility(View.VISIBLE);
            mHandler.postDelayed(twoSecondsRunnable, 2000);
        }

        /**
         * Minimum-time tip: logo plus the countdown text, and after 2 seconds the badge is dimmed
         * by fiveSecondsRunnable.
         */
        private void rightRecordTimeTips() {
            LogUtils.d(TAG, "right Record minimum time tips");
            mRightOtherControlLayout.setVisibility(View.GONE);
            mRightStopRecordBtn.setVisibility(View.GONE);
            mRightPauseRecordBtn.setVisibility(View.GONE);
            mRightContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mRightTipsImg.setVisibility(View.VISIBLE);
            mRightRecordTipsText.setVisibility(View.VISIBLE);
            mHandler.postDelayed(fiveSecondsRunnable, 2000);
        }

        // 左边
        private void leftInitial() {
            LogUtils.d(TAG, "left Initial");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        /**
         * Left twin of rightLogo; it posts no timer.
         */
        private void leftLogo() {
            LogUtils.d(TAG, "left Logo");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftRecordTipsText.setVisibility(View.GONE);
        }

        /**
         * Left twin of rightRecordFocus; it also hides the right badge and dims after 5 seconds.
         */
        private void leftRecordFocus() {
            LogUtils.d(TAG, "left Record Focus");
            mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 5000);
        }

        /**
         * Left twin of rightRecordUnfocus; the left unfocus drawable is dimmed to alpha 35.
         */
        @SuppressLint("NewApi")
        private void leftRecordUnfocus() {
            LogUtils.d(TAG, "left Record unFocus");
            leftUnfocusDrawable.setAlpha(35);
            mLeftRecordStatusLayout
                    .setBackgroundDrawable(leftUnfocusDrawable);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mRightRecordStatusLayout.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
        }

        /**
         * Left twin of rightRecordStop: stop and pause are shown for 3 seconds.
         */
        private void leftRecordStop() {
            LogUtils.d(TAG, "left Record stop");
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.VISIBLE);
            mLeftPauseRecordBtn.setVisibility(View.VISIBLE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        /**
         * Left twin of rightRecordContinue; it also serves RECORDING_PAUSE.
         */
        private void leftRecordContinue() {
            LogUtils.d(TAG, "right Record Continue");
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.GONE);
            mLeftRecordTipsText.setVisibility(View.GONE);
            mHandler.postDelayed(threeSecondsRunnable, 3000);
        }

        /**
         * Left twin of rightRecordFinish: logo and result text, then the initial controls after 2
         * seconds.
         */
        private void leftRecordFinish() {
            LogUtils.d(TAG, "left Record Finish");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftRecordTipsText.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(twoSecondsRunnable, 2000);
        }

        /**
         * Left twin of rightRecordTimeTips: the tip shows for 2 seconds before the badge dims.
         */
        private void leftRecordTimeTips() {
            LogUtils.d(TAG, "left Record minimum time tips");
            mLeftStopRecordBtn.setVisibility(View.GONE);
            mLeftPauseRecordBtn.setVisibility(View.GONE);
            mLeftContinueRecordBtn.setVisibility(View.GONE);
            mLeftOtherControlLayout.setVisibility(View.GONE);
            mLeftTipsImg.setVisibility(View.VISIBLE);
            mLeftRecordTipsText.setVisibility(View.VISIBLE);
            mLeftRecordStatusLayout.setVisibility(View.GONE);
            mHandler.postDelayed(fiveSecondsRunnable, 2000);

        }

        // 获取statusBar的高度
        private int getStatusBarHeight() {
            Rect outRect = new Rect();
            this.getWindowVisibleDisplayFrame(outRect);
            return outRect.top;
        }

        /**
         * Sets RECORDING_FOCUS and renders it on the current side; nothing is drawn while location
         * is null.
         */
        public void startRecordingUI() {
            LogUtils.d(TAG, "startRecordingUI");
            status = FloatViewStatus.RECORDING_FOCUS;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * 此处可以由录制状态刷新
         */
        public void refreshStatus(boolean isRecording, boolean isLeft) {
            LogUtils.d(TAG, "isRecording = " + isRecording + ", isLeft = " + isLeft);
            if (isRecording) {
                // 录制中，设置焦点状态
                status = FloatViewStatus.RECORDING_FOCUS;
            } else {
                // 未录制
                status = FloatViewStatus.RECORDING_INITIAL;
            }
            if (isLeft)
                nearLeft();
            else
                nearRight();
        }

        // 小间距移动
        public void moveSmallRange() {
            if (status == FloatViewStatus.RECORDING_LOGO) {
                // 静默状态
                status = FloatViewStatus.RECORDING_INITIAL;
            } else if (status == FloatViewStatus.RECORDING_FOCUS
                    || status == FloatViewStatus.RECORDING_UNFOCUS) {
                status = FloatViewStatus.RECORDING_STOP;
            }
            if (location == Location.LEFT) {
                nearLeft();
            } else {
                nearRight();
            }
        }

        /**
         * 停止录制方法调用
         */
        public void stopRecordingUI() {
            LogUtils.d(TAG, "stopRecordingUI");
            mIsTimerStart = false;
            mHandler.removeCallbacksAndMessages(null);
            status = FloatViewStatus.RECORDING_FINISH;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
            mRightRecordStatusText.setText("00:00");
            mLeftRecordStatusText.setText("00:00");
        }

        /**
         * Renders RECORDING_PAUSE, whose continue-only screen stays until a click, since the
         * 3-second runnable ignores this status.
         */
        public void pauseRecordingUI() {
            status = FloatViewStatus.RECORDING_PAUSE;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * Renders RECORDING_CONTINUE, which shows the continue button and returns to the focused
         * badge after 3 seconds.
         */
        public void continueRecordingUI() {
            status = FloatViewStatus.RECORDING_CONTINUE;
            if (location == Location.RIGHT) {
                nearRight();
            } else if (location == Location.LEFT) {
                nearLeft();
            }
        }

        /**
         * True only for LEFT; a null location reads as false.
         */
        public boolean getLocation() {
            return location == Location.LEFT;
        }

        // 获取顶层任务所属的包名
        public String getTopActivity2() {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                    .getRunningTasks(1);

            if (runningTaskInfos != null)
                return (runningTaskInfos.get(0).topActivity)
                        .getPackageName().toString();
            else
                return null;
        }

        /**
         * Resolves this app's ApplicationInfo and returns its package name, or an empty string if
         * the lookup throws NameNotFoundException. Inside ToolbarView, unqualified getPackageName
         * calls resolve to this method.
         */
        public String getPackageName() {
            String pkName = "";
            try {
                PackageManager packageManager = this.getContext()
                        .getPackageManager();
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(this.getContext()
                                .getPackageName(), 0);
                pkName = applicationInfo.packageName.toString();
            } catch (PackageManager.NameNotFoundException e) {

            }
            return pkName;
        }

        /**
         * Strips the extension, so "right_logo.png" becomes "right_logo", and looks that name up
         * as a drawable in this package. A name with no dot makes substring throw. An unknown name
         * gives id 0, and getDrawable then throws Resources.NotFoundException.
         */
        private Drawable getImage(String imagePath) {
            imagePath = imagePath.substring(0, imagePath.lastIndexOf("."));
            int id = getId(imagePath, "drawable");
            return getResources().getDrawable(id);
        }

        /**
         * Resource lookup by name and type in this app's package; getIdentifier returns 0 when
         * nothing matches.
         */
        public int getId(String idName, String type) {
            int id = getResources().getIdentifier(idName, type, getPackageName());

            return id;
        }

        /**
         * Loads a drawable by its compiled resource id.
         */
        private Drawable getLocalImage(int drawableId) {
            return getResources().getDrawable(drawableId);
        }

        public void startRecordingTime() {
            // Only one timer thread runs at a time. While an earlier thread is still alive, no new
            // one is created and that thread keeps ticking once mIsTimerStart is set again. An
            // earlier thread can still be alive inside its one-second sleep after a stop.
            mIsTimerStart = true;
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The loop ends when stopRecordingUI clears the flag, at the latest after
                        // the current one-second sleep.
                        while (mIsTimerStart) {
                            try {
                                // An interrupt only cuts the sleep short; the loop then goes on as
                                // usual.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Re-checking the flag after sleeping keeps a stop that lands during
                            // the sleep from producing one more tick.
                            if (mTimeHandler != null && mIsTimerStart) {
                                // obtainMessage reuses a pooled Message; what 1 is the only code
                                // mTimeHandler acts on.
                                Message msg = mTimeHandler.obtainMessage();
                                msg.what = 1;
                                mTimeHandler.sendMessage(msg);
                            }
                        }
                    }
                });
                mIsTimerStart = true;
                mThread.start();
            }
        }

        /**
         * Tells RecorderService to stop recording and clear its notification; both the stop and
         * the failure callbacks call it after the UI teardown.
         */
        public void stopRecorderNotifi() {
            RecorderService.stopRecording(getContext());
            RecorderService.clearNotificatton(getContext());
        }

    }

    /**
     * UI states read by nearLeft and nearRight. RECORDING_STOP is the stop and pause menu shown
     * while recording, and RECORDING_TIPS is the minimum-time countdown.
     */
    private enum FloatViewStatus {
        RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS, RECORDING_STOP, RECORDING_PAUSE, RECORDING_CONTINUE, RECORDING_FINISH, RECORDING_TIPS
    }

    /**
     * Screen edge the toolbar is docked to; it picks which mirrored row is shown.
     */
    private enum Location {
        LEFT, RIGHT,
    }
}
