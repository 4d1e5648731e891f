/*
 * Base for fragments. onCreateView inflates getLayoutId, binds ButterKnife to that view and calls
 * initViews, while onViewCreated runs initData at most once per fragment instance.
 */
package com.brivanex.office.software.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public abstract class BaseFragment extends QMUIFragment {

    protected Context context;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog toastDialog;

    private boolean firstShow = true;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    //创建并绑定根布局
    @Override
    protected View onCreateView() {
        context = getContext();
        // The layout is inflated without a parent, so the root's layout_ attributes are not
        // applied until the view is attached.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    //仅在首次创建时加载数据
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // firstShow lives on the instance, so when the view is rebuilt, for example when returning
        // from the back stack, initViews runs again but initData does not.
        if (firstShow) {
            initData();
            firstShow = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toastDialog != null) {
            toastDialog.cancel();
            toastDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
