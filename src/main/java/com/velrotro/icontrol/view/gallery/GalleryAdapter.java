/*
 * Supplies the views of a device gallery. Each position shows a device bitmap, its name, and a
 * page indicator that marks that position among all items. bitmaps and deviceNames are read in
 * parallel by position, and the count comes from bitmaps alone, so deviceNames needs at least as
 * many entries. The item size given to the constructor is applied to every inflated view.
 */
package com.velrotro.icontrol.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.icontrol.view.view.VSPageControl;
import com.velrotro.icontrol2.R;

import java.util.List;

/**
 * 设备Gallery适配器
 */
public final class GalleryAdapter extends BaseAdapter
{

    private List<Bitmap> bitmaps;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    private List<String> deviceNames;

    /**
     * A negative item width or height leaves the layout's own size in place.
     */
    public GalleryAdapter(Context context, List<Bitmap> bitmaps, List<String> deviceNames, int itemWidth, int itemHeight)
    {
        this.inflater = LayoutInflater.from(context);
        this.bitmaps = bitmaps;
        this.deviceNames = deviceNames;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount()
    {
        // Counts every bitmap, including null entries, which show a default image.
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns no item object; callers work with positions, which getItemId returns unchanged.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder();
        // A new view is inflated for every position; the convertView passed in is not reused.
        convertView = inflater.inflate(R.layout.item_gallery_device, null);

        if (itemWidth >= 0 && itemHeight >= 0)
        {
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.gellery_img_layout);
            // The cast requires the image layout's parent in the item layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            layout.setLayoutParams(params);
        }

        holder.imageView = (ImageView) convertView.findViewById(R.id.gellery_img);
        holder.pageControl = (VSPageControl) convertView.findViewById(R.id.gellery_pagecontrol);
        holder.nameText = (TextView) convertView.findViewById(R.id.gallery_devicename);

        // A null bitmap shows the default product image centred at its own size; a real bitmap is
        // stretched with FIT_XY to fill the view.
        if (bitmaps.get(position) == null)
        {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setImageResource(R.drawable.ictrl_default_product);
        }
        else
        {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageBitmap(bitmaps.get(position));
        }
        // Each item draws the whole indicator: with 5 bitmaps, position 2 gets page count 5 and
        // current page 2.
        holder.pageControl.setPageCount(bitmaps.size());
        holder.pageControl.setCurrentPage(position);
        holder.nameText.setText(deviceNames.get(position));
        return convertView;
    }

}
