// Stand-in for the uCrop library's com.yalantis.ucrop.UCropActivity: a plain
// screen built in code (title bar, preview, "Crop" button) that centre-crops the
// source image to the requested aspect ratio, caps its size and writes a JPEG.
// Tests call crop() in place of the button.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final int PREVIEW_MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("Edit image");
        title.setTextSize(20);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setBackgroundColor(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, Color.DKGRAY));
        title.setTextColor(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_WIDGET_COLOR, Color.WHITE));
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0));
        }

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(loadPreview(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)));
        root.addView(image, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setGravity(Gravity.CENTER);
        // The button crops at once to a fixed centred rectangle, whereas uCrop's screen lets the
        // user move, zoom and rotate the crop area before saving.
        crop.setOnClickListener(v -> crop());
        root.addView(crop, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * Crops the source image into the destination, then sets the result
     * (RESULT_OK with the output Uri, or UCrop.RESULT_ERROR) and finishes.
     */
    public void crop() {
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (source == null || destination == null) {
                throw new IOException("Missing source or destination Uri");
            }
            Bitmap bitmap;
            try (InputStream stream = getContentResolver().openInputStream(source)) {
                bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + source);
            }

            // Centred crop of the requested aspect ratio (whole image if none).
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float ax = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float ay = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            int cw = w;
            int ch = h;
            // The crop window is chosen here, not by the user: a 4000x3000 image with ratio 1:1
            // gives 4000 > 3000, so cw = 3000, taken from x = 500.
            if (ax > 0 && ay > 0) {
                if (w * ay > h * ax) {
                    cw = Math.max(1, Math.min(w, Math.round(h * ax / ay)));
                } else {
                    ch = Math.max(1, Math.min(h, Math.round(w * ay / ax)));
                }
            }
            Bitmap result = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);

            // Scale down so neither side exceeds the max size.
            int maxW = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
            int maxH = in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
            float scale = 1f;
            if (maxW > 0) scale = Math.min(scale, (float) maxW / cw);
            if (maxH > 0) scale = Math.min(scale, (float) maxH / ch);
            if (scale < 1f) {
                int sw = Math.max(1, Math.min(maxW > 0 ? maxW : cw, Math.round(cw * scale)));
                int sh = Math.max(1, Math.min(maxH > 0 ? maxH : ch, Math.round(ch * scale)));
                result = Bitmap.createScaledBitmap(result, sw, sh, true);
            }

            int quality = in.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
            try (OutputStream out = "file".equals(destination.getScheme())
                    ? new FileOutputStream(destination.getPath())
                    : getContentResolver().openOutputStream(destination)) {
                if (out == null || !result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    throw new IOException("Cannot write image: " + destination);
                }
            }

            // Only the output Uri is returned, whereas uCrop's result also carries the crop's
            // aspect ratio, size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            // No error extra is attached, whereas uCrop puts the Throwable in the result intent so
            // UCrop.getError can read it.
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }

    /** A downsampled copy of the image for display, or null if unreadable. */
    private Bitmap loadPreview(Uri source) {
        if (source == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream stream = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(stream, null, bounds);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (bounds.outWidth / (opts.inSampleSize * 2) >= PREVIEW_MAX_SIDE
                    || bounds.outHeight / (opts.inSampleSize * 2) >= PREVIEW_MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            try (InputStream stream = getContentResolver().openInputStream(source)) {
                return BitmapFactory.decodeStream(stream, null, opts);
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }
}
