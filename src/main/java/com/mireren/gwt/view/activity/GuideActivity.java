/*
 * Shows a swipeable guide screen built from a list of drawable ids. initData fills imgList and
 * inflates one page view per id into viewList, then GuideAdapter hands those prebuilt views to the
 * ViewPager by position. The last page gets a rounded orange button whose click calls
 * SetRootUtil.setRootController. The adapter reads the imgList and viewList that initData fills,
 * so initData has to run before the adapter is set in onCreate.
 */
package com.mireren.gwt.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.mireren.gwt.R;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.utils.DensityConversionUtil;
import com.mireren.gwt.utils.SetRootUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Drawable resource ids, one per page; its size is the page count returned by getCount.
     */
    private List<Integer> imgList = new ArrayList<>();
    /**
     * Inflated page views, index-aligned with imgList; the adapter adds and removes these same
     * instances rather than creating new ones.
     */
    private List<View> viewList = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Any list restored here is cleared and refilled by initData just below, so the pages
            // come from the ids added there.
            imgList = savedInstanceState.getIntegerArrayList("imgList");
        }
        initData();
        viewPager.setAdapter(new GuideAdapter());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The cast holds because imgList is only assigned an ArrayList, either at field
        // initialisation or from getIntegerArrayList.
        savedInstanceState.putIntegerArrayList("imgList", (ArrayList<Integer>) imgList);
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        imgList.clear();
        imgList.add(R.drawable.page3);

        // With one id added, the loop runs once and i is 0, which equals size minus 1, so that
        // single page also receives the button.
        for (int i = 0; i < imgList.size(); i++) {
            // Inflated with a null parent; the ViewPager becomes its parent when instantiateItem
            // adds it.
            FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.widget_guide_item, null);
            ImageView imgGuide = view.findViewById(R.id.img_guide);
            imgGuide.setBackground(ResourcesCompat.getDrawable(getResources(), imgList.get(i), null));
            if (i == imgList.size() - 1) {
                // The button is 140dp by 40dp, converted to pixels for the current screen density.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityConversionUtil.dpToPx(mContext, 140), DensityConversionUtil.dpToPx(mContext, 40));
                Button button = new Button(mContext);
                button.setText("立即体验");
                button.setTextSize(16);
                button.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetRootUtil.setRootController(mContext);
                    }
                });
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(DensityConversionUtil.dpToPx(mContext, 2));
                drawable.setColor(Color.parseColor("#F27200"));
                button.setBackground(drawable);
                button.setLayoutParams(params);
                // Reads back the params just set so the gravity and margin apply to the button:
                // bottom-centred, 72dp above the page's bottom edge.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                layoutParams.bottomMargin = DensityConversionUtil.dpToPx(mContext, 72);
                view.addView(button);
            }
            viewList.add(view);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_guide;
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the cached view, keeping it in viewList so instantiateItem can add it
            // again when the page returns.
            container.removeView(viewList.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewList.get(position));
            // Returning the view itself as the page key lets isViewFromObject match pages by
            // identity.
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
