/*
 * Decodes bitmaps from app resources and from file paths with reduced-memory settings. It caches
 * them in two static maps of soft references, one keyed by resource id and one by path, so the
 * collector can reclaim entries and they are decoded again on the next request. Thumbnails and
 * rotations are built fresh on each call, and clearCache empties both maps.
 */
package com.velrotro.icontrol.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap processing tool library.
 * 
 *
 */
public final class BitmapUtil {
    /**
     * The cache map of bitmap of resources.
     */
    public static Map<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
    /**
     * The cache map of bitmap of pictures.
     */
    public static Map<String, SoftReference<Bitmap>> fileBitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Obtain bitmap object from cache or decode it.
     * 
     * @param res
     *            The object of Resources
     * @param id
     *            Resources ID
     * @return
     */
    public static Bitmap getResourceBitmap(Resources res, int id) {
        Bitmap bitmap;
        // A key can still be present after the collector has cleared its soft reference, so a null
        // from get() triggers a fresh decode that replaces the stale entry.
        if (bitmapCache.containsKey(id)) {
            bitmap = bitmapCache.get(id).get();
            if ((bitmap == null)) {
                bitmap = BitmapUtil.decodeResource(res, id);
                SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
                bitmapCache.put(id, reference);
            }
        } else {
            bitmap = BitmapUtil.decodeResource(res, id);
            SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
            bitmapCache.put(id, reference);
        }
        return bitmap;
    }
    /**
     * Bitmap rotation.
     * 
     * @param bm
     *            : The bitmap to be rotated
     * @param orientationDegree
     *            : Rotational Angle 
     * @return: Rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bm, int orientationDegree) {
        Matrix m = new Matrix();
        // postRotate turns the image around the origin, and createBitmap fits the rotated pixels
        // into a new bitmap. At 90 or 270 degrees width and height swap, so 400x300 becomes
        // 300x400; filtering is off.
        m.postRotate(orientationDegree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
    }
    public static Bitmap getFileBitmap(String sdFile){
        Bitmap bitmap = null;
        // Null or empty paths return null before the cache is touched.
        if(TextUtils.isEmpty(sdFile)){
            return null;
        }
        if(fileBitmapCache.containsKey(sdFile)){
            bitmap = fileBitmapCache.get(sdFile).get();
        }
        if(bitmap==null){
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.RGB_565;
            options.inInputShareable = true;  
    		options.inPurgeable = true;  
    		// RGB_565 stores 2 bytes per pixel, and a sample size of 2 halves each side, so a
    		// 4000x3000 photo decodes to 2000x1500, a quarter of the pixels.
    		options.inSampleSize = 2;  
            File file =new File(sdFile);
            FileInputStream stream;
            try {
                stream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(stream,null,options);
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }  
                // When the manufacturer string matches the fixed value, the decoded image is
                // turned 90 degrees with filtering before caching, so the cache holds the turned
                // version.
                String manufacturer=Build.MANUFACTURER;
		        if(manufacturer.equals("samsung")){
		            Matrix matrix = new Matrix();
		            int width = bitmap.getWidth();
		            int height = bitmap.getHeight();
		            matrix.setRotate(90f);
		            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
		            matrix, true);
		        }
		        SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
		        fileBitmapCache.put(sdFile, reference);
            } catch (Exception e) {
                // Any failure, such as a missing file, is printed and swallowed, and nothing is
                // cached. The method returns whatever bitmap was assigned before the failure, or
                // null if decoding never ran.
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    public static Bitmap getThumbnail(String sdFile,int width,int height){
        BitmapFactory.Options options=new BitmapFactory.Options();
        // A sample size of 4 keeps one pixel in 16 before cropping; nothing here is cached.
        options.inSampleSize=4;
        options.inInputShareable = true;  
		options.inPurgeable = true;  
		options.inPreferredConfig = Bitmap.Config.RGB_565;
        File file =new File(sdFile);
        FileInputStream stream;
        Bitmap bitmap = null;
        try {
            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream,null,options);
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }  
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // extractThumbnail scales and centre-crops to exactly width by height. The same
        // manufacturer check as in getFileBitmap then turns the result 90 degrees, swapping its
        // sides.
        bitmap  = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        String manufacturer=Build.MANUFACTURER;
        if(manufacturer.equals("samsung")){
            Matrix matrix = new Matrix();
            int orgwidth = bitmap.getWidth();
            int orgheight = bitmap.getHeight();
            matrix.setRotate(90f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, orgwidth, orgheight,
            matrix, true);
        }
        return bitmap;
    }
    /**
     * Only the map entries are dropped; bitmaps already handed to callers stay with them.
     */
    public static void clearCache(){
        if(!bitmapCache.isEmpty()){
            bitmapCache.clear();
        }
        if(!fileBitmapCache.isEmpty()){
            fileBitmapCache.clear();
        }
    }
    /**
     * Obtain bitmap object.
     * 
     * @param res
     *            The object of Resources
     * @param id
     *            Resources ID
     * @return resource bitmap
     */
    private static Bitmap decodeResource(Resources res, int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inInputShareable = true;
        opt.inPurgeable = true;
        // Uses the same reduced-memory settings as file decoding, but sets no sample size.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
       
        return BitmapFactory.decodeResource(res, id, opt);
    }

}
