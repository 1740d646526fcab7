/*
 * Previews a set of images full screen in a ViewPager, taking their URLs from the "urlString"
 * string-list extra and the starting page from the "index" extra. initView builds one Glide-loaded
 * ImageView and one grey dot per URL at matching list positions, so page i pairs with dot i. The
 * page-change listener recolours the dots, and tapping any image closes the activity.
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
import com.eslink.NewOutworkCloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener {

	private String TAG = this.getClass().getName();

	private ViewPager pager;
	private LinearLayout ll;
	/**
	 * Parallel to imageViewDots and urlString: position i in each refers to the same image.
	 */
	private List<ImageView> imageViewList;
	private List<ImageView> imageViewDots;
	private List<String> urlString;
	/**
	 * The starting page, which is also the dot addDot highlights first.
	 */
	private int index = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		initView();
	}

	private void initView() {
		imageViewList = new ArrayList<>();
		imageViewDots = new ArrayList<>();

		urlString = getIntent().getStringArrayListExtra("urlString");
		index = getIntent().getExtras().getInt("index");

		for (int i = 0; i < urlString.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setOnClickListener(this);
			Glide.with(this).load(urlString.get(i)).into(imageView);
			imageViewList.add(imageView);

			ImageView dot = new ImageView(this);
			dot.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_dot_gray));
			imageViewDots.add(dot);

		}


		pager = (ViewPager) findViewById(R.id.pager);
		ll = (LinearLayout) findViewById(R.id.ll);


		// The dots must be in ll before the listener or selDot can recolour them by position.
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
		// The adapter hands out the prebuilt views: instantiateItem adds the view and returns that
		// same object, so isViewFromObject's identity test matches, and destroyItem removes it
		// again.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(imageViewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViewList.get(position));
				return imageViewList.get(position);
			}

			@Override
			public int getCount() {
				return urlString.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setCurrentItem(index);
	}

	private void addDot() {
		for (int i = 0; i < imageViewDots.size(); i++) {
			ImageView dot = imageViewDots.get(i);
			ll.addView(dot);
			// The params are read after addView because ll assigns LinearLayout params when the
			// view is added; the sizes are in pixels, giving 10 by 10 dots spaced 5 apart.
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) dot.getLayoutParams();
			layout.width = 10;
			layout.height = 10;
			layout.leftMargin = 5;
			dot.setLayoutParams(layout);

		}
		ll.getChildAt(index).setBackground(ContextCompat.getDrawable(this, R.drawable.bg_dot_white));
	}

	/**
	 * Every dot is reset to grey before the selected one turns white; the parameter hides the
	 * field, which keeps its starting value.
	 */
	private void selDot(int index) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			ll.getChildAt(i).setBackground(ContextCompat.getDrawable(this, R.drawable.bg_dot_gray));
		}
		ll.getChildAt(index).setBackground(ContextCompat.getDrawable(this, R.drawable.bg_dot_white));
	}

	@Override
	public void onClick(View v) {
		// Every page image uses this listener, so a tap on any image ends the preview.
		finish();
	}
}
