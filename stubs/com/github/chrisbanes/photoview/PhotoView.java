// Stand-in for the PhotoView library's com.github.chrisbanes.photoview.PhotoView
// (no zoom/pan: a plain AppCompatImageView so layouts that use it inflate).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
