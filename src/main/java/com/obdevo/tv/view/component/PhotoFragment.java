/*
 * Shows one picture in a pager page. onCreateView inflates the layout and resolves the image
 * address, converting SMB paths through FileProvider.toUri. It then hands the address to
 * ImageLoaderHelper with this fragment as the ImageLoadingListener. Taps on the photo reach the
 * PhotoActionListener through PhotoTapListener. onDestroyView stops the spinner and drops the
 * view, listener and animation references.
 */
package com.obdevo.tv.view.component;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileProtocol;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.picture.PhotoActionListener;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.util.ImageLoaderHelper;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows one image. The loading callbacks below switch the loading icon between spinning, hidden
 * and the fail image.
 */
@SuppressLint("ValidFragment")
public class PhotoFragment extends android.support.v4.app.Fragment implements ImageLoadingListener {

    private PhotoView photoView;
    private ImageView loadingView;

    private Animation loadingAnimation;
    /**
     * The address actually given to the loader. It equals url unless url is an SMB path, and it
     * stays null until onCreateView runs.
     */
    private String imageUrl;
    /**
     * EXACTLY scales the decoded image to the target view size. Bitmaps are cached in memory but
     * never on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();
    /**
     * The path as passed to the constructor, returned unchanged by getUrl.
     */
    private String url;
    /**
     * Package-private so PhotoTapListener can read it. It is null after onDestroyView.
     */
    PhotoActionListener listener;

    /**
     * The lint suppression is needed because the arguments come through a constructor rather than
     * a Bundle.
     */
    @SuppressLint("ValidFragment")
    public PhotoFragment( PhotoActionListener listener, String url) {
        super();
        this.url=url;
        this.listener=listener;
    }

    private void initAnimation(){
        // One full turn about the view's own centre (0.5 of its width and height), taking 650 ms
        // per turn. The linear interpolator keeps the speed even, and the turn repeats until
        // clearAnimation is called.
        loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setDuration(650);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Created lazily, so it is rebuilt after onDestroyView() has cleared it.
     */
    private void startLoading(){
        if (loadingAnimation==null){
            initAnimation();
        }
        loadingView.startAnimation(loadingAnimation);
    }

    private void stopLoading(){
        loadingView.clearAnimation();
    }

    public String getImageUrl(){
        return imageUrl;
    }

    /**
     * Null-guarded so these calls stay harmless once onDestroyView() has cleared the views.
     */
    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setImageResource(R.drawable.default_img_wait);
            startLoading();
        }
    }

    protected void hideLoading() {
        // This only acts while the icon is visible, so a repeated call does nothing. An example is
        // onDestroyView running after onLoadingComplete has already hidden the icon.
        if (loadingView != null&&loadingView.getVisibility()==View.VISIBLE) {
            stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_pager_item, container, false);
        loadingView= (ImageView) rootView.findViewById(R.id.loading);
        photoView= (PhotoView) rootView.findViewById(R.id.myimage);
        photoView.setOnViewTapListener(new PhotoTapListener(this));

        // The address is re-derived from url each time the view is created, so a recreated view
        // resolves the SMB address again.
        imageUrl=url;
        // SMB 文件需要转换地址后再加载
        if (FileUtils.getStorageType(url)== FileProtocol.SMB){
            imageUrl= FileProvider.toUri(url);
        }

        // The loader reports progress back through the four ImageLoadingListener methods below.
        ImageLoaderHelper.displayFileWithListener(imageUrl, photoView, displayOptions, this);
        return rootView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        showLoading();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        hideLoading();

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // hideLoading runs first to stop the spin. The fail image is then shown static, without
        // animation.
        hideLoading();
        if (loadingView!=null){
            loadingView.setImageResource(R.drawable.default_img_fail);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hideLoading needs loadingView, so it must run before the fields below are nulled.
        hideLoading();
        photoView=null;
        loadingView=null;
        listener=null;
        loadingAnimation=null;
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public String getUrl() {
        return url;
    }
}
