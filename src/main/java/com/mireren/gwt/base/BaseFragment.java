/*
 * Builds each screen from a shared layout that holds a toolbar and a content frame, inflating the
 * layout from getViewId into that frame and binding the toolbar views to the fields below.
 * Subclasses set up the bar through setActionbar, updateActionbarColor and the alpha and margin
 * helpers, and receive left, center and right taps through the onAction hooks. The isNotFinish
 * flag, set by setActionbar, decides whether the left button and the back key call
 * onActionLeftClick or finish the activity. Rx subscriptions from addSubscribe and the view
 * bindings are both released in onDestroyView, and the loading dialog is dismissed in onPause.
 */
package com.mireren.gwt.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SegmentTabLayout;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lonelymushroom.viewlib.beans.AlertBean;
import com.lonelymushroom.viewlib.widget.AlertWidget;
import com.mireren.gwt.R;
import com.mireren.gwt.bean.ActionBean;
import com.mireren.gwt.utils.DensityConversionUtil;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.utils.ToastUtil;
import com.mireren.gwt.view.activity.HomeActivity;
import com.mireren.gwt.widget.DialogLoadWidget;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Item：Fragment基类
 */
public abstract class BaseFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Set in onCreateView; calling unbind in onDestroyView sets every bound view field to null, so
     * they must not be used after that.
     */
    private Unbinder unbinder;
    /**
     * Filled in onActivityCreated, which runs after onCreateView, so it is still null inside
     * initView on the first creation.
     */
    protected App mApp;

    /**
     * Created by the first addSubscribe and set back to null by unSubscribe, so it may be null
     * between those calls.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * 为true时左侧按钮和返回键触发onActionLeftClick，否则关闭activity
     */
    public boolean isNotFinish = false;
    /**
     * actionbar的颜色
     */
    protected String isUpdateActionbarColor = "blue";

    //-------------------------------------actionbar begin------------------------------------
    @BindView(R.id.img_left)
    public ImageView imgLeft;
    @BindView(R.id.tv_left)
    public TextView tvLeft;
    /**
     * Clicks are taken on these three container layouts, not on the inner text or image views;
     * onCreateView routes them to onClick.
     */
    @BindView(R.id.rl_left)
    public RelativeLayout rlLeft;
    @BindView(R.id.tv_center)
    public TextView tvCenter;
    @BindView(R.id.img_center)
    public ImageView imgCenter;
    @BindView(R.id.tl_1)
    public SegmentTabLayout segTab;
    @BindView(R.id.rl_center)
    public RelativeLayout rlCenter;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.img_right)
    public ImageView imgRight;
    @BindView(R.id.rl_right)
    public RelativeLayout rlRight;
    @BindView(R.id.actionbar)
    public Toolbar actionbar;
    @BindView(R.id.status_bar)
    public View statusBar;
    //-------------------------------------actionbar end------------------------------------

    //-------------------------------------loading begin------------------------------------
    public FrameLayout flContainerBar;

    /**
     * 加载条
     */
    protected DialogLoadWidget mLoadingDialog;

    /**
     *
     * @param inflater 将xml布局文件转换成View对象
     * @param container 容器
     * @param savedInstanceState 保存上次状态数据
     * @return 该fragment对应的view对象
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared bar layout is inflated first; the subclass layout is placed inside its
        // fl_container_bar frame.
        View view = inflater.inflate(R.layout.activity_bar, container, false);
        flContainerBar = view.findViewById(R.id.fl_container_bar);
        // A getViewId of 0 leaves the frame empty.
        if (getViewId() != 0) {
            // Passing container with attachToRoot false only supplies layout params; the view is
            // then added to the frame, not to container.
            View viewContent = LayoutInflater.from(_mActivity).inflate(getViewId(), container, false);
            flContainerBar.addView(viewContent);
        }

        // Binding runs after the content is added, so views under the whole tree are found, and
        // before initView, so initView may use the bound fields.
        unbinder = ButterKnife.bind(this, view);

        initView(savedInstanceState);
        // These listeners are set after initView, so any listener initView puts on these three
        // layouts is replaced.
        rlLeft.setOnClickListener(this);
        rlCenter.setOnClickListener(this);
        rlRight.setOnClickListener(this);

        return view;
    }

    protected abstract int getViewId();

    /**
     * @param arg true为透明，false为不透明
     */
    protected void setFloatContentView(boolean arg) {
        // The bar colour is always app_style; the two modes differ only in alpha and in the
        // content's top margin.
        int status = ResourcesCompat.getColor(_mActivity.getResources(), R.color.app_style, null);
        ColorDrawable colorDrawable = new ColorDrawable(status);
        if (actionbar != null && flContainerBar != null) {
            // Transparent mode fades the bar and title to alpha 0 and sets the top margin to 0, so
            // content lies under the bar; opaque mode uses alpha 255 and a 45 dp top margin,
            // placing content below the bar.
            if (arg) {
                colorDrawable.setAlpha(0);
                actionbar.setBackground(colorDrawable);
                tvCenter.setTextColor(tvCenter.getTextColors().withAlpha(0));

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flContainerBar.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                flContainerBar.setLayoutParams(lp);
            } else {
                colorDrawable.setAlpha(255);
                actionbar.setBackground(colorDrawable);
                tvCenter.setTextColor(tvCenter.getTextColors().withAlpha(255));

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flContainerBar.getLayoutParams();
                // 45 dp is converted to pixels for the screen density, e.g. 135 px at density 3.
                lp.setMargins(0, DensityConversionUtil.dpToPx(_mActivity, 45), 0, 0);
                flContainerBar.setLayoutParams(lp);
            }
        }
    }

    /**
     * 设置actionbar的透明值
     * @param alpha 255为不透明，0为透明
     */
    protected void setActionbarAlpha(int alpha) {
        // Changes the alpha of the toolbar's current background drawable, which after
        // setFloatContentView is that ColorDrawable; the title text gets the same alpha.
        if (actionbar != null) {
            actionbar.getBackground().setAlpha(alpha);
            tvCenter.setTextColor(tvCenter.getTextColors().withAlpha(alpha));
        }
    }

    /**
     * 隐藏actionbar
     */
    protected void hideActionBar() {
        // The top margin goes to 0 so the content fills the space the hidden bar held.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flContainerBar.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        flContainerBar.setLayoutParams(lp);

        actionbar.setVisibility(View.GONE);
    }

    //-------------------------------------loading end------------------------------------

    /**
     * 初始化View
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     *
     * @param savedInstanceState 保存之前的数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initApp();
    }

    protected void showToast(String message) {
        ToastUtil.makeText(_mActivity, message).show();
    }

    protected void showProgress() {
        // Nothing is shown when the activity is gone or finishing, or when the fragment is not
        // visible to the user.
        if (_mActivity == null || _mActivity.isFinishing() || !isSupportVisible()) {
            return;
        }
        // A new dialog is made only when there is none or the last one is not visible, so repeated
        // calls do not stack dialogs.
        if ((mLoadingDialog == null) || (!mLoadingDialog.isVisible())) {
            mLoadingDialog = (DialogLoadWidget) DialogLoadWidget.init().setOutCancel(true).setHeight(60).setWidth(60);
            mLoadingDialog.show(getFragmentManager());
        }
    }
    protected void hideProgress() {
        // Acts only on the main thread; a call from another thread does nothing.
        // dismissAllowingStateLoss lets this run from onPause even after state may have been
        // saved.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // A dialog whose show is still pending is not visible yet, but is dismissed too.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissAllowingStateLoss();
                mLoadingDialog = null;
            }
        }
    }

    /**
     * 显示AlertDialog
     */
    public void showAlertDialog(AlertBean data, CallBackFunction callBackFunction) {
        // The alert's boolean result reaches the callback as the string 确认 for true and 取消 for
        // false.
        AlertWidget.init().createAlert(_mActivity, data, result ->
                callBackFunction.onCallBack(result ? "确认" : "取消"));
    }

    /**
     * 初始化Application
     */
    private void initApp() {
        if (mApp == null) {
            mApp = (App) _mActivity.getApplication();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A loading dialog never stays up once the fragment is paused.
        hideProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are cancelled before unbinding, so Rx callbacks stop being delivered
        // before the view fields are set to null.
        unSubscribe();
        unbinder.unbind();
    }

    /**
     * 修改actionbar的颜色，返回对应的颜色资源
     */
    public int updateActionbarColor(String actionbarColor) {

        // "white" sets a white bar with blue_font_bar text on the left, center and right; "orange"
        // changes only the background; any other value changes nothing and returns app_style. The
        // returned id is the colour resource that matches the bar.
        if (actionbarColor.equals("white")) {
            actionbar.setBackgroundColor(ResourcesCompat.getColor(_mActivity.getResources(), R.color.white, null));
            tvLeft.setTextColor(ResourcesCompat.getColor(_mActivity.getResources(), R.color.blue_font_bar, null));
            tvCenter.setTextColor(ResourcesCompat.getColor(_mActivity.getResources(), R.color.blue_font_bar, null));
            tvRight.setTextColor(ResourcesCompat.getColor(_mActivity.getResources(), R.color.blue_font_bar, null));
            return R.color.white;
        } else if (actionbarColor.equals("orange")) {
            actionbar.setBackgroundColor(ResourcesCompat.getColor(_mActivity.getResources(), R.color.orange_status_bar, null));
            return R.color.orange_status_bar;
        }
        return R.color.app_style;
    }

    //-------------------------------------actionbar begin------------------------------------
    public void setActionbar(ActionBean actionBean, String isUpdateActionbarColor) {
        actionbar.setVisibility(View.VISIBLE);

        // A null leftItemShow leaves the left side and isNotFinish as they were.
        if (actionBean.getLeftItemShow() != null) {
            if (actionBean.getLeftItemShow()) {
                // With a custom left item, the left tap and the back key go to onActionLeftClick
                // instead of closing the activity.
                isNotFinish = true;
                if (StringUtil.isNotEmpty(actionBean.getLeftTitleIcon())) {
                    imgLeft.setVisibility(View.VISIBLE);
                    // The icon is looked up by drawable name in package com.mireren.gwt. An unknown
                    // name gives id 0.
                    int leftImgId = getResources().getIdentifier(actionBean.getLeftTitleIcon(), "drawable", "com.mireren.gwt"); //资源名，文件类型，包名
                    imgLeft.setImageResource(leftImgId);
                } else {
                    imgLeft.setVisibility(View.GONE);
                }

                if (StringUtil.isNotEmpty(actionBean.getLeftItemTitle())) {
                    tvLeft.setVisibility(View.VISIBLE);
                    tvLeft.setText(actionBean.getLeftItemTitle());
                } else {
                    tvLeft.setVisibility(View.GONE);
                }
            } else if (!actionBean.getLeftItemShow()) {
                // In HomeActivity the left item stays invisible but still takes up space, and
                // isNotFinish is true, so a left tap calls onActionLeftClick.
                if (_mActivity instanceof HomeActivity) {
                    //默认显示一个空白的控件
                    isNotFinish = true;
                    imgLeft.setVisibility(View.INVISIBLE);
                    tvLeft.setVisibility(View.INVISIBLE);
                } else {
                    // Checks the parameter, not the field of the same name. Outside HomeActivity a
                    // back icon is shown, with the 返回 text on a white bar, and isNotFinish is
                    // false, so the left tap finishes the activity.
                    if (isUpdateActionbarColor.equals("white")) {
                        tvLeft.setVisibility(View.VISIBLE);
                        tvLeft.setText("返回");
                        imgLeft.setImageResource(R.drawable.i_back_blue);
                    } else {
                        imgLeft.setImageResource(R.drawable.i_finish_back);
                    }

                    imgLeft.setVisibility(View.VISIBLE);
                    isNotFinish = false;
                }
            }
        }
        // A null or empty titleIcon shows the text title; otherwise the image looked up by name
        // replaces the text.
        if ("".equals(actionBean.getTitleIcon()) || actionBean.getTitleIcon() == null) { // 判断titleIcon
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(actionBean.getTitle());
        } else { // titleIcon不为空
            imgCenter.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            // 设置titleIcon资源
            int rightImgId = _mActivity.getResources().getIdentifier(actionBean.getTitleIcon(), "drawable", "com.mireren.gwt"); //资源名，文件类型，包名
            imgCenter.setImageResource(rightImgId);
        }

        // A null rightItemShow leaves the right side unchanged. Hidden items use INVISIBLE rather
        // than GONE, so they keep their space in the bar.
        if (actionBean.getRightItemShow() != null) {
            if (actionBean.getRightItemShow()) {
                if (StringUtil.isNotEmpty(actionBean.getRightItemTitle())) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(actionBean.getRightItemTitle());
                } else {
                    tvRight.setVisibility(View.INVISIBLE);
                }
                if (StringUtil.isNotEmpty(actionBean.getRightTitleIcon())) {
                    imgRight.setVisibility(View.VISIBLE);
                    int rightImgId = getResources().getIdentifier(actionBean.getRightTitleIcon(), "drawable", "com.mireren.gwt"); //资源名，文件类型，包名
                    imgRight.setImageResource(rightImgId);
                } else {
                    imgRight.setVisibility(View.INVISIBLE);
                }
            } else {
                imgRight.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 中间事件触发
    public void onActionCenterClick() {
    }

    // 左边事件触发
    public void onActionLeftClick() {
    }

    // 右边事件触发
    public void onActionRightClick() {
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by the id of the clicked container layout.
        switch (v.getId()) {
            case R.id.rl_left:
                if (isNotFinish) {
                    onActionLeftClick();
                } else {
                    App.finishActivity(_mActivity);
                }
                break;
            case R.id.rl_center:
                onActionCenterClick();
                break;
            case R.id.rl_right:
                onActionRightClick();
                break;
        }
    }

    //在退出当前Fragment的时候，把当前的界面销毁掉
    @Override
    public boolean onBackPressedSupport() {
        // In HomeActivity back handling is left to the Fragmentation default. Elsewhere the same
        // rule as the left button applies and true is returned, so the event is consumed.
        if (_mActivity instanceof HomeActivity) {
            return super.onBackPressedSupport();
        } else {
            if (isNotFinish) {
                onActionLeftClick();
            } else {
                App.finishActivity(_mActivity);
            }
        }
        return true;
    }
    //-------------------------------------actionbar end------------------------------------

    //-------------------------------------rx.unsubscribe begin------------------------------------
    //取消订阅
    protected void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            // Setting the field to null makes the next addSubscribe start a fresh composite,
            // because an unsubscribed CompositeSubscription unsubscribes anything added to it
            // later.
            mCompositeSubscription = null;
        }
    }

    //添加订阅
    protected void addSubscribe(Subscription subscription) {
        // Created on first use, and again after unSubscribe (a view made anew after onDestroyView).
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }
    //-------------------------------------rx.unsubscribe end------------------------------------
}
