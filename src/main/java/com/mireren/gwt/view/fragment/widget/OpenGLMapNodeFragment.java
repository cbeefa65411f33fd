/*
 * Dialog that lists track nodes in a scrolling column built entirely in code. newInstance copies
 * the nodes into the arguments bundle so they survive recreation. onCreateView reads them back and
 * adds one row per node through createItem, which stacks three texts made by createText. Tapping a
 * row hands its node to the listener, if one is set, with isRefresh false, and then dismisses the
 * dialog.
 */
package com.mireren.gwt.view.fragment.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lonelymushroom.viewlib.utils.BaseNiceDialog;
import com.mireren.gwt.bean.TrackBean;
import com.mireren.gwt.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹节点列表弹框：每行显示节点描述、时间、地址，点中某行回调 itemCallback 并关闭
 */
public class OpenGLMapNodeFragment extends BaseNiceDialog {
    private static final String NODES = "nodes";
    /** 启动任务节点的类型，与 OpenGLMapActivity 一致 */
    private static final String NODENOMBER = "99";

    /**
     * The listener is held only in this field, not in the arguments, so a recreated dialog has no
     * listener until it is set again.
     */
    private ItemCallbackListener itemCallbackListener;

    public static OpenGLMapNodeFragment newInstance(List<TrackBean.ListBean> nodes) {
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied. A null list becomes an
        // empty one, giving an empty dialog instead of a failure in onCreateView.
        args.putParcelableArrayList(NODES, nodes == null ? new ArrayList<>() : new ArrayList<>(nodes));
        OpenGLMapNodeFragment fragment = new OpenGLMapNodeFragment();
        fragment.setArguments(args);
        fragment.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        fragment.setHeight(400);
        return fragment;
    }

    public void setItemCallbackListener(ItemCallbackListener itemCallbackListener) {
        this.itemCallbackListener = itemCallbackListener;
    }

    /**
     * 不使用布局文件，列表由 onCreateView 创建
     */
    @Override
    public int intLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // The arguments exist only when the dialog was made through newInstance.
        ArrayList<TrackBean.ListBean> nodes = getArguments().getParcelableArrayList(NODES);
        for (TrackBean.ListBean node : nodes) {
            list.addView(createItem(inflater, node));
        }
        return scrollView;
    }

    private View createItem(LayoutInflater inflater, TrackBean.ListBean node) {
        // At density 2.0 this gives 24 px of padding on every side of a row.
        int padding = dp(12);
        LinearLayout item = new LinearLayout(inflater.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(padding, padding, padding, padding);
        // Nodes of type "99" show a fixed start-task label instead of their own description.
        String desc = NODENOMBER.equals(node.getTraceType()) ? "启动任务" : node.getTraceDesc();
        item.addView(createText(inflater, desc, 15, Color.BLACK));
        // The second line shows the creation time, formatted by DateUtil.
        item.addView(createText(inflater, DateUtil.currentTime4String(node.getCreateDate(), DateUtil.DATE_FORMAT_STR4), 13, Color.GRAY));
        String address = node.getVehicleAddress();
        // A null or empty address shows a no-location placeholder instead.
        item.addView(createText(inflater, address == null || address.isEmpty() ? "暂无位置信息" : address, 13, Color.GRAY));
        item.setOnClickListener(v -> {
            if (itemCallbackListener != null) {
                itemCallbackListener.itemCallback(node, false);
            }
            // dismissAllowingStateLoss still works after the host has saved its state, where a
            // plain dismiss would throw.
            dismissAllowingStateLoss();
        });
        return item;
    }

    private TextView createText(LayoutInflater inflater, String text, int sp, int color) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface ItemCallbackListener {
        /**
         * @param isRefresh 是否刷新（列表点击时为 false）
         */
        void itemCallback(TrackBean.ListBean bean, boolean isRefresh);
    }
}
