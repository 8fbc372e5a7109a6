/*
 * Loads a URL into an ImageView through Glide, with the request scoped by Glide.with to the given
 * context.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
