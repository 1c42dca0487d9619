/*
 * Displays a swipeable full-screen gallery of image URLs passed in the intent, opening at a given
 * position. initView builds one ImageView and one gray dot per URL, the pager adapter hands out
 * those prebuilt views, and the page listener moves the white dot to the selected page. Tapping
 * any image closes the screen.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.seltaza.NewOutworkCloudZyGas.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {
    private String TAG =getClass().getName();
    private ViewPager pager;
    private List<ImageView> imageViewList;
    /**
     * URLs from the "urlString" extra; their count sets both the page count and the number of
     * dots.
     */
    private List<String> urlString;
    private List<ImageView> imageViewDots;
    /**
     * Starting page from the "index" extra; it must be a valid position in urlString for the dot
     * highlight to find a child.
     */
    private int index=0;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        initView();
    }

    private void initView() {
        imageViewList = new ArrayList<>();
        imageViewDots = new ArrayList<>();

        urlString = this.getIntent().getStringArrayListExtra("urlString");
        index=this.getIntent().getExtras().getInt("index");
        for (int i = 0; i < urlString.size(); i++) {
            ImageView iv=new ImageView(this);
            iv.setOnClickListener(this);
            // Glide loads each image asynchronously, so a page can appear before its picture is
            // ready.
            Glide.with(this).load(urlString.get(i)).into(iv);
            imageViewList.add(iv);
            // 添加点
            ImageView dot=new ImageView(this);
            dot.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_gray));
            imageViewDots.add(dot);
        }
        pager=findViewById(R.id.pager);
        ll=findViewById(R.id.ll);
        addDot();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urlString.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object obj) {
                return v == obj;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing on destroy lets the same view be added again when the page returns,
                // since a view can have only one parent.
                container.removeView(imageViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are built once in initView, so this only attaches one and returns it as
                // the page key; isViewFromObject then matches by identity.
                container.addView(imageViewList.get(position));
                return imageViewList.get(position);
            }

        });

        pager.setCurrentItem(index);
    }

    /**
     * 添加点
     */
    private void addDot() {
        for(int i=0;i<imageViewDots.size();i++){
            ImageView iv = imageViewDots.get(i);
            // Added before its params are read, because addView gives it the
            // LinearLayout.LayoutParams the cast below depends on.
            ll.addView(iv);
            // 设置点的属性
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            // Values are pixels, not dp: 10 by 10 with a 5-pixel gap to the left.
            lp.width = 10;
            lp.height = 10;
            lp.leftMargin = 5;
            iv.setLayoutParams(lp);
        }
        // Highlights the starting dot before the pager is shown.
        ll.getChildAt(index).setBackground(ContextCompat.getDrawable(this, R.drawable.bg_dot_white));
    }

    /**
     * 切换点
     * @param position
     */
    private void selDot(int position) {
        // Resets every dot to gray, then whitens the selected one, so one dot is white at a time.
        for(int i=0;i<ll.getChildCount();i++){
            ll.getChildAt(i).setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_gray));
        }
        ll.getChildAt(position).setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_white));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
