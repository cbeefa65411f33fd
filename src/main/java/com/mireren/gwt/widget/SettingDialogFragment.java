/*
 * A full-screen dialog for picking and editing the list of server base URLs. The list and the
 * selected row index are kept in ACache under two keys. When the dialog is created, views are
 * bound first, then cached state is loaded, then defaults are filled in if nothing was cached.
 * Tapping a row stores its text as "rootUrl" through SPUtil and highlights it. Submit appends the
 * typed text, and clean resets the list to its defaults.
 */
package com.mireren.gwt.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lonelymushroom.viewlib.utils.BaseNiceDialog;
import com.mireren.gwt.R;
import com.mireren.gwt.utils.ACache;
import com.mireren.gwt.utils.SPUtil;
import com.mireren.gwt.utils.StringUtil;

import java.util.ArrayList;

public class SettingDialogFragment extends BaseNiceDialog {
    /**
     * ACache key for the whole serialized URL list.
     */
    private static final String SETTING_URL_LIST = "settingUrlList";
    /**
     * ACache key for the boxed Integer index of the chosen row.
     */
    private static final String SETTING_SELECTED_INDEX = "settingSelectedIndex";
    private RecyclerView mRecycle;
    private ArrayList<String> mUrls;
    private MyRecycleAdapter mAdapter;
    /**
     * -1 means no row is highlighted; the adapter compares each bound position against this value.
     */
    private int selectedIndex = -1;
    private EditText mEdit;
    private Button mSubmit;
    private Button mClean;

    public static SettingDialogFragment newInstance() {
        Bundle args = new Bundle();
        SettingDialogFragment fragment = new SettingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int intLayoutId() {
        return R.layout.widget_setting;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setDimAmount(0.5f);
        setOutCancel(false);
        // initACache must run before initData, because initData only adds defaults when the loaded
        // list is null or empty.
        initView(getView());
        initACache();
        initData();
    }

    private void initACache() {
        // Unchecked cast of whatever was stored; null when the key has no entry.
        mUrls = (ArrayList<String>) ACache.get().getAsObject(SETTING_URL_LIST);
        Object index = ACache.get().getAsObject(SETTING_SELECTED_INDEX);
        if (index == null) {
            selectedIndex = -1;
        } else {
            // Unboxes the Integer written by the row click handler.
            selectedIndex = (int) index;
        }
    }

    // Falls back to the default server address when nothing is cached
    private void initData() {
        if (mUrls == null || mUrls.isEmpty()) {
            mUrls = new ArrayList<>();
            mUrls.add("http://203.0.113.10:8081/shipping-mobile/");
            mUrls.add("http://203.0.113.10:8081/shipping-mobile/");
        }
    }

    private void initView(View view) {
        mRecycle = view.findViewById(R.id.recycler);
        mEdit = view.findViewById(R.id.et_submit_urls);
        mSubmit = view.findViewById(R.id.btn_submit);
        mClean = view.findViewById(R.id.btn_clean);
        mRecycle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new MyRecycleAdapter();
        mRecycle.setAdapter(mAdapter);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUrl();
            }
        });

        mClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first makes the list empty, so initData refills it with the defaults
                // before they are written back to the cache.
                mUrls.clear();
                initData();
                updateACache();
                // Only the cached index is dropped; the "rootUrl" value already saved through
                // SPUtil is left as it was.
                ACache.get().remove(SETTING_SELECTED_INDEX);
                selectedIndex = -1;
                mAdapter.notifyDataSetChanged();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog and consumes the event; any other key returns false and
                // falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void updateUrl() {
        String s = mEdit.getText().toString();
        // Blank input is ignored; non-blank text is appended even if it is already in the list.
        if (!StringUtil.isEmpty(s)) {
            mUrls.add(s);
            updateACache();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateACache() {
        // The whole list is rewritten under one key on every change, so the cache always mirrors
        // mUrls.
        ACache.get().remove(SETTING_URL_LIST);
        ACache.get().put(SETTING_URL_LIST, mUrls);
    }

    class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(_mActivity).inflate(R.layout.widget_setting_item, parent, false);
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView textView = holder.tvUrl;
            textView.setText(mUrls.get(position));
            final int index = position;
            // Both branches set a color because recycled holders keep the color from their
            // previous row.
            if (index == selectedIndex) {
                textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.red));
            } else {
                textView.setTextColor(ContextCompat.getColor(_mActivity, R.color.black));
            }

            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    // Reads the text set at bind time, which is mUrls at that position.
                    String url = textView.getText().toString();
                    SPUtil.init().put("rootUrl", url);
                    // Storing the index lets the highlight survive the dialog being reopened.
                    ACache.get().put(SETTING_SELECTED_INDEX, Integer.valueOf(index));
                    // A full refresh recolors the previously highlighted row back to black.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mUrls.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvUrl;
            View item;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.item = itemView;
                // The item layout's root view itself must be a TextView; the cast fails otherwise.
                tvUrl = ((TextView) itemView);
            }
        }
    }

}
