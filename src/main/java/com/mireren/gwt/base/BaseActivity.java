package com.mireren.gwt.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import butterknife.ButterKnife;

import com.mireren.gwt.service.logic.RoleUpdateUtil;
import com.mireren.gwt.utils.ToastUtil;
import com.mireren.gwt.widget.DialogLoadWidget;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Item：Activity基类
 */
public abstract class BaseActivity extends SupportActivity {

    protected Context mContext;

    /**
     * 加载条
     */
    protected DialogLoadWidget mLoadingDialog;

    private CompositeSubscription mCompositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use the views, the bound fields and mContext right after super.onCreate.
        setContentView(getViewId());
        ButterKnife.bind(this);
        mContext = this;
    }

    /**
     * 布局id
     */
    protected abstract int getViewId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    //添加订阅，onDestroy时取消
    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    protected void showToast(String message) {
        ToastUtil.makeText(this, message).show();
    }

    protected void showProgress() {
        if (isFinishing()) {
            return;
        }
        // A new dialog is made only when none is showing, so repeated calls don't stack dialogs.
        if (mLoadingDialog == null || !mLoadingDialog.isVisible()) {
            mLoadingDialog = (DialogLoadWidget) DialogLoadWidget.init().setOutCancel(true).setHeight(60).setWidth(60);
            mLoadingDialog.show(getSupportFragmentManager());
        }
    }

    protected void hideProgress() {
        // Only on the main thread; state loss is allowed so it also works after onSaveInstanceState.
        // Not only when visible or added: an answer can come before the dialog's show has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissAllowingStateLoss();
                mLoadingDialog = null;
            }
        }
    }

    /**
     * 应用从后台回到前台时由App调用：重新核对用户角色
     */
    public void onBecameForeground() {
        addSubscribe(RoleUpdateUtil.isFront(this));
    }
}
