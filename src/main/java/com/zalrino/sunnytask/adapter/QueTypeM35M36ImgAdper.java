/*
 * Shows an array of image URLs as rows of SimpleDraweeView images. The row count and items come
 * straight from the array. getView recycles rows through an ImageHolder tag and loads the URL for
 * the current position into the reused view on every bind.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytasktea.R;

/**
* Function: 类文字配图，多个图片
 */
public class QueTypeM35M36ImgAdper extends BaseAdapter {

    private ImageHolder holder;
    private Context context;
    /**
     * Must not be null, because getCount returns its length directly; a null URL entry is passed
     * on unchanged to ImageLoaderUtils.loadImg.
     */
    private String[] contentImgUrls;
    LayoutInflater mInflater;


    public QueTypeM35M36ImgAdper(Context context, String[] contentImgUrls) {
        this.context = context;
        this.contentImgUrls = contentImgUrls;
        this.mInflater= (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contentImgUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return contentImgUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ImageHolder();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params, while leaving attachment to the list itself.
            convertView = mInflater.inflate(R.layout.item_m35_imglv_item,parent,false);
            holder.iv_content = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_content);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // The load runs on every bind, so a recycled view is pointed at this position's URL
        // instead of keeping the previous image.
        ImageLoaderUtils.loadImg(holder.iv_content,  null, contentImgUrls[position]);
        return convertView;
    }

    private class ImageHolder {
        SimpleDraweeView iv_content;
    }

}
