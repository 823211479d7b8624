// Stand-in for the CarouselView library's CarouselView: a ViewPager of ImageViews with a
// CirclePageIndicator at the bottom (its id is the app's R.id.indicator, found by name). The pages
// are made when the pager shows them, and the ImageListener is asked then for each page, never
// inside setPageCount (the app sets the listener after the page count).
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CarouselView extends FrameLayout {
    private final ViewPager mViewPager;
    private final CirclePageIndicator mIndicator;
    private ImageListener mImageListener;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CirclePageIndicator(context);
        int indicatorId = getResources().getIdentifier("indicator", "id", context.getPackageName());
        if (indicatorId != 0) {
            mIndicator.setId(indicatorId);
        }
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        mIndicator.setViewPager(mViewPager);
    }

    public void setPageCount(final int pageCount) {
        // The pager takes its pages on the next pass of the main loop, after the listener is set.
        post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(new ImagesAdapter(pageCount));
                mIndicator.invalidate();
            }
        });
    }

    public void setImageListener(ImageListener imageListener) {
        mImageListener = imageListener;
    }

    private class ImagesAdapter extends PagerAdapter {
        private final int mPageCount;

        ImagesAdapter(int pageCount) {
            mPageCount = pageCount;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            if (mImageListener != null) {
                mImageListener.setImageForPosition(position, imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
