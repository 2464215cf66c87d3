/*
 * Shows one image full screen with pinch-zoom support. The image address comes from a sticky
 * ImageViewEvent on the default EventBus, not from the launching Intent. onCreate binds the views,
 * then init loads the image with Glide and attaches a PhotoViewAttacher. Tapping on or outside the
 * photo, or pressing Back, closes the screen with the same fade-out transition.
 */
package com.app.wyyj.activity.photoView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.wyyj.R;
import com.app.wyyj.activity.BaseActivity;
import com.app.wyyj.event.ImageViewEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import org.greenrobot.eventbus.EventBus;

public class PhotoViewActivity extends BaseActivity {
    @BindView(R.id.iv_photo)
    PhotoView ivPhoto;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    private ImageViewEvent imageUrl;
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The event read here is used at once on the next statements; if none was posted as
        // sticky before this screen opened, the screen closes.
        imageUrl = EventBus.getDefault().getStickyEvent(ImageViewEvent.class);
        if (imageUrl == null) {
            finish();
            return;
        }
        // EventBus keeps sticky events until they are removed, so removing it here stops a later
        // subscriber or a later launch from getting this same image address.
        EventBus.getDefault().removeStickyEvent(ImageViewEvent.class);
        // If loading fails, the error drawable is shown instead, and the disk cache stores the
        // resized result rather than the source.
        Glide.with(this)
                .load(imageUrl.getImageUrl())
                .error(R.mipmap.touxiang)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(ivPhoto);
        mAttacher = new PhotoViewAttacher(ivPhoto);
        mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
                // Passing 0 as the enter animation leaves the screen underneath unanimated while
                // this one fades out.
                overridePendingTransition(0, R.anim.activity_alpha_out);
            }
        });
        mAttacher.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                finish();
                overridePendingTransition(0, R.anim.activity_alpha_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back is handled here so that it uses the same fade-out as a tap; other keys fall through
        // to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_alpha_out);
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
