// Replacement for the lonelymushroom viewlib's SheetViewWidget (not served by any registry): a bottom action sheet that hands back the tapped button's title.
package com.lonelymushroom.viewlib.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lonelymushroom.viewlib.beans.BensEntity;
import com.lonelymushroom.viewlib.beans.SheetBean;
import com.lonelymushroom.viewlib.utils.BaseNiceDialog;

public class SheetViewWidget extends BaseNiceDialog {
    private static final String KEY_BEAN = "sheet_bean";
    private SheetWidgetListener sheetWidgetListener;

    public interface SheetWidgetListener {
        /** The title of the tapped button. */
        void listener(String title);
    }

    /**
     * defType and defPackage say where item icons would be looked up by name; the buttons here
     * carry titles only, so they are not used.
     */
    public static SheetViewWidget newInstance(SheetBean bean, String defType, String defPackage) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_BEAN, bean);
        SheetViewWidget fragment = new SheetViewWidget();
        fragment.setArguments(args);
        fragment.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        return fragment;
    }

    /** Set again after recreation: the listener is not saved. */
    public void setSheetWidgetListener(SheetWidgetListener listener) {
        this.sheetWidgetListener = listener;
    }

    @Override
    public int intLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SheetBean bean = (SheetBean) requireArguments().getSerializable(KEY_BEAN);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            TextView title = row(bean.getTitle());
            title.setTextColor(0xFF888888);
            root.addView(title);
        }
        if (bean.getBtns() != null) {
            for (BensEntity btn : bean.getBtns()) {
                TextView row = row(btn.getTitle());
                row.setOnClickListener(v -> {
                    dismissAllowingStateLoss();
                    if (sheetWidgetListener != null) {
                        sheetWidgetListener.listener(btn.getTitle());
                    }
                });
                root.addView(row);
            }
        }
        TextView cancel = row("取消");
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        root.addView(cancel);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        tv.setTextSize(16);
        return tv;
    }
}
