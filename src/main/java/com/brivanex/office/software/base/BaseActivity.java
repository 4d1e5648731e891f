/*
 * Base for screens. onCreate registers with EventBus, sets status bar flags, applies the enter
 * animation, inflates getLayoutId, binds ButterKnife, and then calls onPrepare and initViews, in
 * that order. Subclasses also get tip and loading dialogs and two hooks that fire when an ad they
 * asked for closes. onDestroy unregisters and cancels any dialog still held.
 */
package com.brivanex.office.software.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.brivanex.office.software.R;
import com.brivanex.office.software.ad.AdCloseEvent;
import com.brivanex.office.software.ad.AdDialogCloseEvent;
import com.brivanex.office.software.ad.AdManager;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends QMUIActivity {

    protected Context context;
    protected Activity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    /**
     * A subclass sets this before it shows an ad. EventBus delivers each close event to every
     * registered activity, so only the activity that raised its flag reacts.
     */
    protected boolean adClosePending = false;
    protected boolean adDialogClosePending = false;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void onPrepare() {
    }

    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Back presses go through here; a screen overrides it to ask before leaving.
     */
    protected void handleBackPress() {
        // super here is QMUIActivity's handler, so the default leaves the screen without looping
        // back into this class's onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    protected void onAdClosed() {
    }

    protected void onAdDialogClosed() {
    }

    private void dismissToast() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    private void hideCenterTip() {
        dismissToast();
    }

    private void hideBottomTip() {
        dismissToast();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void showDialogAd() {
        // The flag is raised before the ad is shown, so the close event that follows is not
        // missed.
        adDialogClosePending = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showDialogAd();
    }

    public void showCenterTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        // The view's handler dismisses the tip after 1000 ms. tipDialog is shared with
        // showBottomTip, so the delayed call dismisses whichever tip was shown last.
        view.postDelayed(this::hideCenterTip, 1000);
    }

    public void showLoading(String msg) {
        // A loading dialog already on screen is dismissed before its reference is replaced.
        dismissLoading();
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    public void showBottomTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::hideBottomTip, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (adClosePending) {
            // The flag is cleared before the hook runs, so one request gives one onAdClosed call
            // even if another close event arrives.
            adClosePending = false;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogClosePending) {
            adDialogClosePending = false;
            onAdDialogClosed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animation takes the place of the default exit
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus.register throws for a class without @Subscribe methods; adClose and
        // adDialogClose meet that requirement for every subclass.
        EventBus.getDefault().register(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFullScreen()) {
                //内容延伸到状态栏下，状态栏使用深色图标
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //内容延伸到状态栏下
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(getLayoutId());
        // Binding must follow setContentView so the annotated views exist; initViews then runs
        // with them already bound.
        ButterKnife.bind(this);
        onPrepare();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dialogs are cancelled here so none outlives the activity's window.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
