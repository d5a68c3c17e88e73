/*
 * A pre-draw callback that copies the frame image's size into the activity and sizes every gallery
 * image to match it, with the height reduced by 3dp.
 */
package com.velrotro.icontrol.bluetooth.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.velrotro.icontrol.util.DensityUtil;
import com.velrotro.icontrol2.R;

/**
 * 滚动图片大小变化监听器
 */
final class GallerySizeListener implements ViewTreeObserver.OnPreDrawListener {
    GallerySizeListener(BluetoothActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onPreDraw() {

        activity.itemWidth = activity.galleryFrameImage.getWidth();
        activity.itemHeight = activity.galleryFrameImage.getHeight();
		
		for (View galleryView : activity.galleryViews) {
			ImageView imageView = (ImageView) galleryView.findViewById(R.id.gellery_img);
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = activity.itemWidth;
            layoutParams.height = activity.itemHeight - DensityUtil.dip2px(activity, 3);
			
			imageView.setLayoutParams(layoutParams);
		}
		
		// Once the size is known the listener is no longer needed
		if (activity.itemWidth > 0) {
            activity.galleryFrameImage.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		// Returning true lets this draw proceed; while the width is still 0 the listener stays
		// registered and runs again on the next pre-draw.
		return true;
	}

    final BluetoothActivity activity;
}
