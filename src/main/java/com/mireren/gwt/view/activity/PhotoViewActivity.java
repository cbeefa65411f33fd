/*
 * Shows a swipeable, zoomable image gallery built from JSON in the "images" extra, which holds a
 * url list and a start index. setImageData normalizes the urls and builds one page view per image.
 * controlHandle then attaches the pages to the ViewPager, jumps to the start index and keeps an
 * "n/total" counter in the toolbar. onCreate must run initActionBar before controlHandle, which
 * uses the toolbar views. setImageData must run first too, because the adapter receives viewList
 * as already filled.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.mireren.gwt.R;
import com.mireren.gwt.bean.ImagesBean;
import com.mireren.gwt.network.OkHttpDownLoader;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.view.adapter.PhotoViewAdapter;
import com.mireren.gwt.widget.DialogLoadWidget;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One shared loading dialog: a new one is shown only when none is visible, and the first load
     * to finish, successfully or not, dismisses it.
     */
    protected DialogLoadWidget mLoadingDialog;
    Context mContext = this;
    ViewPager viewPager;
    Toolbar actionbar;
    ImageView imgLeft, imgRight;
    TextView tvLeft, tvCenter, tvRight;
    RelativeLayout rlLeft, rlCenter, rlRight;
    /**
     * Normalized image URIs; viewList holds the matching page views in the same order.
     */
    List<String> list = new ArrayList<>();
    List<View> viewList = new ArrayList<>();
    PhotoViewAdapter photoAdapter;
    Picasso picasso;
    int currentIndex = 0;
    boolean isShowActionBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initActionBar();
        viewPager = (ViewPager) findViewById(R.id.viewPager_photo);
        setImageData();
        controlHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picasso.shutdown();
    }

    public void controlHandle() {

        // With no images the counter would read "1/0", so it is hidden.
        if (viewList.size() == 0) {
            tvCenter.setVisibility(View.INVISIBLE);
        }

        // The counter is 1-based: start index 2 of five images reads "3/5".
        tvCenter.setText((currentIndex + 1) + "/" + list.size());
        photoAdapter = new PhotoViewAdapter(viewList, this);
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(currentIndex);

        // Tapping toggles the toolbar, with isShowActionBar tracking its current state.
        viewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowActionBar) {
                    isShowActionBar = false;
                    actionbar.setVisibility(View.GONE);
                } else {
                    isShowActionBar = true;
                    actionbar.setVisibility(View.VISIBLE);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int currentIndex) {
                String curr = currentIndex + 1 + "/" + list.size();
                tvCenter.setText(curr);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    public void setImageData() {
        String imageData = getIntent().getStringExtra("images");
        // A missing extra parses to null, which leaves an empty list and index 0.
        ImagesBean imagesBean = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().fromJson(imageData, ImagesBean.class);
        List<String> imageList = new ArrayList<>();
        if (imagesBean == null) {
            currentIndex = 0;
        } else {
            currentIndex = imagesBean.getCurrentIndex();
            imageList = imagesBean.getUrls();
        }


        for (String img : imageList) {
            if (StringUtil.isNotEmpty(img)) {
                if (!img.startsWith("http")) {
                    img = "file://" + img;
                }
                list.add(img);
            }
        }

        // One page view per image, all sharing one Picasso instance on the OkHttp downloader,
        // shut down at destroy. Load failures are only logged.
        Picasso.Builder builder = new Picasso.Builder(mContext);
        builder.downloader(OkHttpDownLoader.init());
        builder.listener((picasso, uri, exception) -> DLog.e("PhotoViewActivity", exception.getMessage()));
        picasso = builder.build();
        for (int i = 0; i < list.size(); i++) {
            showProgress();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.activity_photo_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.img_photo);
            photoView.enable();
            // fit() sizes the image to the view's measured bounds, and centerInside keeps the
            // whole image visible.
            picasso.load(list.get(i)).fit().centerInside().into(photoView, new Callback() {
                @Override
                public void onSuccess() {
                    hideProgress();
                }

                @Override
                public void onError() {
                    hideProgress();
                }
            });
            // Pages fill the whole pager.
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
            viewList.add(view);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the back area finishes the activity; the centre and right areas are registered
            // but ignored.
            case R.id.rl_left:
                finish();
                break;

            default:
                break;
        }
    }

    private void initActionBar() {
        actionbar = (Toolbar) findViewById(R.id.actionbar);
        setSupportActionBar(actionbar);
        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlCenter = (RelativeLayout) findViewById(R.id.rl_center);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvCenter = (TextView) findViewById(R.id.tv_center);
        tvRight = (TextView) findViewById(R.id.tv_right);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        rlLeft.setOnClickListener(this);
        rlCenter.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        imgLeft.setVisibility(View.VISIBLE);
        tvLeft.setVisibility(View.VISIBLE);
        imgLeft.setImageResource(R.drawable.i_back);
        tvLeft.setText(R.string.goBack);
        imgRight.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        // Translucent black so the image stays visible under the toolbar.
        ColorDrawable actionBackground = new ColorDrawable(0xB0000000);
        actionbar.setBackground(actionBackground);
    }

    private void showProgress() {
        // isHidden is the fragment's hidden state, so a hidden dialog is replaced by a new one.
        if (mLoadingDialog == null || mLoadingDialog.isHidden()) {
            mLoadingDialog = (DialogLoadWidget) DialogLoadWidget.init().setOutCancel(true).setHeight(60).setWidth(60);
            mLoadingDialog.show(getSupportFragmentManager());
        }
    }


    private void hideProgress() {
        // Calls from other threads do nothing, leaving the dialog up.
        if (Looper.myLooper() == Looper.getMainLooper()) { //UI线程,不需要使用线程切换也可直接更新UI
            if (mLoadingDialog != null && mLoadingDialog.isVisible()) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
        }
    }
}
