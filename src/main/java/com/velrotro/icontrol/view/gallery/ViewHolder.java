/*
 * Groups the image, page indicator and name views of one gallery item.
 */
package com.velrotro.icontrol.view.gallery;

import android.widget.ImageView;
import android.widget.TextView;

import com.velrotro.icontrol.view.view.VSPageControl;

final class ViewHolder {
	    ImageView imageView;
	    VSPageControl pageControl;
	    TextView nameText;
}
