/*
 * Provides a search screen with an edit box above a web fragment, loaded from JSON in the
 * "mPushData" extra. Text changes are debounced and passed to the top bridge web fragment as live
 * input. Enter sends the text as a confirmed search. Cancel hides the keyboard and finishes
 * shortly after. onCreate subscribes to the edit box before initialData loads the fragment, and
 * the first emission is skipped through isNext.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.bean.CutoverNevBean;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.KeyBoardUtils;
import com.mireren.gwt.view.fragment.base.BridgeWebViewFragment;
import com.mireren.gwt.view.fragment.base.WebFragment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends BaseActivity {
    Context context;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.img_del)
    ImageView imgDel;
    public String mPushData = "";
    public String pushUrl = "";
    public String pushData = "";
    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed, and isNext drops
     * that first value.
     */
    private boolean isNext = false;//用来判断启动页面让edittext获取焦点造成的第一次输入回调

    /**
     * NEW_TASK lets callers start this from a non-activity context.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mPushData", url);
        return intent;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setSearchView();
        initialData(savedInstanceState);
    }

    private void initialData(Bundle savedInstanceState) {
        mPushData = getIntent().getStringExtra("mPushData");

        Map<String, Object> map = GsonUtil.GsonToMaps(mPushData);
        Map<String, Object> maps = null;
        String searchHint = "";
        // No parsable extra gives an empty url, while a parsed extra without a url key passes null
        // on to the fragment.
        if (map == null) {
            pushUrl = "";
        } else {
            if (map.get("url") == null) {
                pushUrl = null;
            } else {
                pushUrl = map.get("url").toString();
            }
            maps = (Map<String, Object>) map.get("data");
        }
        // The hint comes from data.searchHint and is empty otherwise.
        if ((maps != null && maps.get("searchHint") != null)) {
            searchHint = maps.get("searchHint").toString();
        }
        editSearch.setHint(searchHint);
        // If serializing the data map yields null, the fragment receives "{}".
        pushData = GsonUtil.GsonString(maps) == null ? "{}" : GsonUtil.GsonString(maps);
        // Loaded only on a fresh start; after recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, WebFragment.newInstance(pushUrl, pushData, CutoverNevBean.CutoverType.NONE_BAR));
        }

    }

    private void setSearchView() {
        // Emits only after 250 ms without typing, so quickly typing "abc" produces one value,
        // "abc". Debounce emits off the main thread, hence the switch back before views are
        // touched.
        addSubscribe(RxTextView.textChanges(editSearch).debounce(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharSequence>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CharSequence charSequence) {
                String data = String.valueOf(charSequence);
                // The delete icon is visible only while there is text.
                if ("".equals(data)) {
                    imgDel.setVisibility(View.GONE);
                } else {
                    imgDel.setVisibility(View.VISIBLE);
                }
                // Input goes only to a bridge web fragment on top; other fragments are skipped.
                if (isNext && getTopFragment() instanceof BridgeWebViewFragment) {
                    WebFragment f = (WebFragment) getTopFragment();
                    f.searchInputCallback(data);
                }
                isNext = true;
            }
        }));
        // Only key-down of Enter acts, so one press does not fire twice. Returning false lets the
        // edit box still handle the key.
        editSearch.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyBoardUtils.closeKeybord(editSearch);
                if (getTopFragment() instanceof BridgeWebViewFragment) {
                    WebFragment f = (WebFragment) getTopFragment();
                    f.searchSureCallback(editSearch.getText().toString());
                }
            }
            return false;
        });

        // Clearing the text re-enters the debounced stream, which hides the icon and sends "" as
        // input.
        imgDel.setOnClickListener(v -> editSearch.setText(""));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard on every resume, not only at creation.
        KeyBoardUtils.showSoftInput(editSearch);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick(R.id.tv_cancel)
    public void onClick() {
        // After bindings are cleared the field is null and the click does nothing. Otherwise
        // finishing is deferred 200 ms after the keyboard is closed.
        if (editSearch != null) {
            KeyBoardUtils.closeKeybord(editSearch);
            editSearch.postDelayed(() -> App.finishActivity(this), 200);
        }
    }
}
