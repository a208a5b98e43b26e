/*
 * Tracks every screen in ActivityStack from onCreate to onDestroy, and builds the shared title-bar
 * frame and status-bar styling used by managerActivity and AppBaseActivity. Subclasses change the
 * look by overriding setStatusBarColor, setFitsSystemWindows and backClick.
 */
package com.garrero.cys.cysapp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.IntentHelper;

import org.xutils.x;

/**
 * Base of the app's screens. managerActivity puts the screen's layout below the title bar of
 * R.layout.base_activity, binds the xUtils annotations and then calls eventHandlingListener.
 * intent and doWhat come from the launching Intent (doWhat is the code IntentHelper puts in it).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Starts as the subclass's simple name and is replaced by the tag passed to managerActivity.
     */
    protected String TAG = getClass().getSimpleName();

    /** 启动本页面的Intent */
    protected Intent intent;
    /** 页面类型，IntentHelper传入的请求码 */
    protected int doWhat;

    /** 标题栏：左侧返回、中间标题、右侧按钮 */
    public TextView back;
    public TextView title;
    public TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // A launch without the DO_WHAT extra gives 0.
        doWhat = intent.getIntExtra(IntentHelper.DO_WHAT, 0);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removal before super.onDestroy pairs with the addActivity in onCreate, so a destroyed
        // screen is not left on the stack.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 设置页面布局并绑定控件
     *
     * @param activity 当前页面
     * @param layoutId 页面布局
     * @param noTitle  true 时隐藏标题栏（启动、登录、主页）
     * @param tag      日志标签
     */
    public void managerActivity(Activity activity, int layoutId, boolean noTitle, String tag) {
        TAG = tag;
        setContentView(R.layout.base_activity);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        // attachToRoot true adds the screen's layout inside base_content, under the title bar,
        // instead of replacing the frame.
        LayoutInflater.from(this).inflate(layoutId, content, true);
        findViewById(R.id.title_bar).setVisibility(noTitle ? View.GONE : View.VISIBLE);
        // These ids differ from AppBaseActivity's tv_back, tv_title and tv_right; both sets fill
        // the same three fields.
        back = (TextView) findViewById(R.id.title_left_text);
        title = (TextView) findViewById(R.id.title_text);
        right = (TextView) findViewById(R.id.title_right_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        // Comes after setContentView, so the first child of the content frame is the base_activity
        // root that applyStatusBar reads.
        applyStatusBar();
        // Binding comes after the layout is complete so that injected views resolve, and
        // eventHandlingListener runs last so the subclass sees bound views.
        x.view().inject(activity);
        eventHandlingListener();
    }

    /**
     * 设置状态栏颜色与是否为其留出空间，用子类的setStatusBarColor()和setFitsSystemWindows()
     */
    protected void applyStatusBar() {
        // The status bar is always coloured here; on is never false on this path.
        setTranslucentStatus(setStatusBarColor(), true);
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        root.setFitsSystemWindows(setFitsSystemWindows());
        // With false the layout runs under the status bar; the hook is called twice in this
        // method, so an override must return the same value both times.
        if (!setFitsSystemWindows()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 设置标题栏
     *
     * @param left     返回按钮文字
     * @param titleStr 标题
     * @param rightStr 右侧按钮文字
     * @param backIcon 返回按钮图标，0 为无图标
     */
    public void initTitle(String left, String titleStr, String rightStr, int backIcon) {
        back.setText(left);
        // The zeros for top, right and bottom clear any drawables there; the three views must
        // already be found, so call this after managerActivity or AppBaseActivity's onCreate.
        back.setCompoundDrawablesWithIntrinsicBounds(backIcon, 0, 0, 0);
        title.setText(titleStr);
        right.setText(rightStr);
    }

    /**
     * 设置状态栏颜色
     */
    public void setTranslucentStatus(int colorRes, boolean on) {
        // Window.setStatusBarColor exists only from Lollipop, so older systems keep their default
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        } else {
            // Turning off only clears the flag; colorRes is not read on this path.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /** 状态栏颜色，子类可重写 */
    protected int setStatusBarColor() {
        return R.color.colorNotityBar;
    }

    /** 布局是否为状态栏留出空间，子类可重写 */
    protected boolean setFitsSystemWindows() {
        return true;
    }

    /** 标题栏返回按钮点击，默认同系统返回键 */
    public void backClick() {
        onBackPressed();
    }

    /** 布局绑定后调用，子类在此初始化控件和事件 */
    protected void eventHandlingListener() {
    }
}
