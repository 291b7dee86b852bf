/*
 * Shows a set of pictures full screen in a ViewPager, with a toolbar for rotating, scaling, a
 * timed slideshow, file info and deletion, driven by taps, clicks and remote-control keys.
 * onCreate binds the toolbar, installs the page-change listener, starts loading the pictures
 * asynchronously through PictureOpenHelper and sends a start request to BackgroundService. Most
 * actions work on the page at currentPosition and index pageItems and the adapter with it, so they
 * assume the pages have been loaded. The flags isSlideshowRunning, isScaleCrop and isRotated are
 * shared state: updateControls reads the slideshow flag, applyScaleType applies the scale flag to
 * the current page, and resetRotation uses the rotation flag. The slideshow timer exists only
 * between startSlideshow and either stopSlideshow or onDestroy.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obdevo.tv.GlobalApplication;
import com.obdevo.tv.R;
import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.FileProtocol;
import com.obdevo.tv.business.browse.FileUtils;
import com.obdevo.tv.business.picture.PhotoActionListener;
import com.obdevo.tv.business.picture.PictureOpenHelper;
import com.obdevo.tv.business.smb.FileProvider;
import com.obdevo.tv.business.smb.SmbFileBusiness;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.util.AnalyticsHelper;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.TaskPoster;
import com.obdevo.tv.util.ViewUtil;
import com.obdevo.tv.view.adapter.TabPagerAdapter;
import com.obdevo.tv.view.model.CategoryType;
import com.obdevo.tv.view.component.PhotoFragment;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.MessageDialog;
import com.obdevo.tv.view.menu.FocusHighlight;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends FragmentActivity 
        implements View.OnClickListener, View.OnFocusChangeListener, PhotoActionListener {

    ViewPager viewPager;// 显示图片的prager  
    TabPagerAdapter adapter;
    /**
     * Each element is cast to PhotoFragment wherever it is read, so only PhotoFragment pages may
     * be put here.
     */
    List<Fragment> pageItems;//列表
    /**
     * False means CENTER_INSIDE and true means CENTER_CROP, as applyScaleType applies them.
     */
    private boolean isScaleCrop = false;
    /**
     * Set by either rotate method once a rotation is applied, so that resetRotation only touches a
     * page that was actually turned.
     */
    private boolean isRotated = false;
    /**
     * While true, updateControls hides the counter and both arrows, and the center, back and menu
     * keys stop the slideshow before doing anything else.
     */
    private boolean isSlideshowRunning = false;
    private TextView counterView;//位置提示“1/100”  
    /**
     * Index into both pageItems and the adapter; every method that reads it relies on it being a
     * valid index.
     */
    int currentPosition;
    View toolbar;

    private View prevButton;
    private View nextButton;
    private View rotateLeftButton;
    private View rotateRightButton;
    private View slideshowButton;
    private View scaleCropButton;
    private View scaleInsideButton;
    private View infoButton;
    private View deleteButton;
    private MessageDialog infoDialog;
    private Timer slideshowTimer;
    
    @Override
    public void onTap() {
        toggleToolbar();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews and initPager look their views up.
        setContentView(R.layout.activity_photo_preview);
        bindViews();
        initPager();
        ViewUtil.scaleView(getWindow().getDecorView());
        
        startSmbHttpServer();
        
        AnalyticsHelper.onEvent("category_index",
                "index", CategoryType.Image.name().toUpperCase());
    }

	private void startSmbHttpServer() {
		
		try {
            // The request is identified only by the integer "action" extra; any exception is
            // logged so that the viewer still opens.
            Intent intent = new Intent(GlobalApplication.appContext, BackgroundService.class);
            intent.putExtra("action", 23);
            
            GlobalApplication.appContext.startService(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }	
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // A running slideshow's timer would go on advancing the destroyed screen.
        if (this.slideshowTimer != null) {
            this.slideshowTimer.cancel();
            this.slideshowTimer = null;
        }
        this.clearPhotoCache();
        // Runs after the cached bitmaps of all pages have been evicted, so that the freed memory
        // can be reclaimed.
        System.gc();
    }
    
    private void clearPhotoCache(){
    	if(this.pageItems != null){
    		for (Fragment f : this.pageItems) {
    			PhotoFragment photo = (PhotoFragment) f;
    			String url = photo.getImageUrl();
    			// Pages without an image URL have nothing to evict and are skipped. The cache keys
    			// are the loaded URI plus the size, as ImageLoaderHelper loaded it.
    			if(!TextUtils.isEmpty(url)){
    				MemoryCacheUtils.removeFromCache(url.startsWith("http") ? url : "file://" + url,
    						ImageLoader.getInstance().getMemoryCache());
    			}
			}
    	}
    	
    }
    
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_contains);
        
        // The listener is installed before loadPhotos, so it already sees the pages that the load
        // fills in.
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        counterView = (TextView)findViewById(R.id.preview_current_total_photo);
        
        this.loadPhotos();
    }

    final void refreshUi() {
        // Counter and arrows come first, then the scale mode is applied to the page at the current
        // index.
        this.updateControls();
        this.applyScaleType();
    }

    private void loadPhotos() {

    	String photoPath = getIntent().getStringExtra("xb_ext_data");
    	// With no data URI the name is an empty string. An SMB picture comes as its http stream
    	// address, whose path is turned back into the smb:// path. Opening is asynchronous, and
    	// results come back through PictureOpenCallback.
    	String photoName = getIntent().getData() != null ? FileProvider.toLocalPath(getIntent().getData().getPath()) : "";
              
        PictureOpenHelper.getInstance().openAsync(
                photoPath, photoName, 
                new PictureOpenCallback(this));
    }

	final void showNextPhoto() {
		// The counter is hidden on every advance, not only while a slideshow runs.
		this.counterView.setVisibility(View.GONE);
        // Example with 5 pages: from index 3 the pager moves to 4; from index 4, 4 < 4 fails, so
        // the slideshow stops and a toast reports there are no more pictures.
        if (currentPosition < adapter.getCount() - 1) {
            viewPager.setCurrentItem(currentPosition + 1);
        } else {
            this.stopSlideshow();
            TaskPoster.showToast(R.string._photo_no_more_desc);
        }
    }
	
	private void rotateLeft() {
        PhotoView photoView = ((PhotoFragment)pageItems.get(currentPosition)).getPhotoView();  
        if(photoView!=null){
        	// The rotation is relative and builds up, so two left turns give -180; nothing changes
        	// if the page has no PhotoView yet.
        	photoView.setRotationBy(-90);
        	this.isRotated = true;
        }
    }

    private void rotateRight() {
        PhotoView photoView = ((PhotoFragment)pageItems.get(currentPosition)).getPhotoView();	  
	    if(photoView!=null){
    		photoView.setRotationBy(90);	  
    		this.isRotated = true;
    	}
    }

    private void startSlideshow() {
        // The flag is set before toggleToolbar so that updateControls already hides the counter
        // and the arrows.
        this.isSlideshowRunning = true;
        this.toggleToolbar();

        this.slideshowTimer = new Timer();
        // java.util.Timer runs the task on its own background thread, first after 2.5 s and then
        // every 2.5 s.
        this.slideshowTimer.schedule(new SlideshowTimerTask(this), 2500, 2500);
    }

    private void stopSlideshow() {
        // Cleared before toggleToolbar, so that updateControls shows the counter and arrows again.
        this.isSlideshowRunning = false;
        
        if (this.slideshowTimer != null) {
            this.slideshowTimer.cancel();
            this.slideshowTimer = null;
        }
        this.toggleToolbar();
    }

    private void toggleScaleMode() {
        // Only one of the two scale buttons is visible at a time; the visible one offers the other
        // mode, so in inside mode the crop button shows and a click switches to crop.
        if (this.isScaleCrop) {
            this.scaleInsideButton.setVisibility(View.GONE);
            this.scaleCropButton.setVisibility(View.VISIBLE);
            this.isScaleCrop = false;
        } else {
            this.scaleCropButton.setVisibility(View.GONE);
            this.scaleInsideButton.setVisibility(View.VISIBLE);
            this.isScaleCrop = true;
        }
        
        this.applyScaleType();
        this.toggleToolbar();
    }
    
    private void showInfo() {
    	 try{
    		FileItem info = null;
    		
    		Fragment f = this.adapter.getItem(currentPosition);
    		// SMB paths are read through SmbFileBusiness and everything else as a local File; any
    		// failure, such as a missing file, is logged and no dialog appears.
    		String filePath = ((PhotoFragment)f).getUrl();
            if(FileUtils.getStorageType( filePath) == FileProtocol.SMB){
                info = FileProvider.toFileItem(
                        SmbFileBusiness.getInstance().getHelper(filePath).getFile(filePath));
            }else{
	        	File file = new File(filePath);
	            info = FileUtils.getFileInfo(file);
            }
            
            // Folders get an empty size string; files get a size formatted for the current locale,
            // such as "1.2 MB".
            String formattedFileSize = info.isFolder ? "" : Formatter.formatFileSize(this,info.fileSize);
            
            Date date = new Date(info.dateModified);
            // Gives year-month-day and hours:minutes in 24-hour time, in the device's default time
            // zone; java.sql.Date is a java.util.Date, so the formatter accepts it.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String formattedLastModifiedDate = df.format(date);
           
            // A dialog that is still open is cancelled first, so at most one info dialog is ever
            // tracked.
            if (this.infoDialog != null && this.infoDialog.isShowing()) {
            	this.infoDialog.cancel();
            }
            
            this.infoDialog = MessageDialog.showMessage(this, 
            		info.fileName,
            		formattedFileSize, 
            		formattedLastModifiedDate, 
            		info.filePath, 
            		true, 
            		new InfoDismissListener(this), 
            		new InfoCloseListener(this));
        }catch(Exception e){
        	ErrorLogger.logException(e);
        }
    }
    
    final void dismissInfo() {
    	try{
	        if (this.infoDialog != null) {
	            if (this.infoDialog.isShowing()) {
	                this.infoDialog.cancel();
	            }
	            // Cleared even if the dialog was already closed, so that showInfo and later calls
	            // start with no dialog.
	            this.infoDialog = null;
	        }
    	}catch(Exception e){
        	ErrorLogger.logException(e);
        }
    }

    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(this, 
                this.getString(R.string.photo_delete_confirm_title), 
                null, this.getString(R.string.ok));
        // The confirm button gets both the delete listener and the initial focus.
        Button yes = dialog.getConfirmButton();
        yes.setOnClickListener(new ConfirmDeleteListener(this, dialog));
        yes.requestFocus();
        dialog.show();
    }

    final void deleteCurrentPhoto() {
        // With a single page left, the screen is left through onBackPressed instead of showing an
        // empty pager.
        if (this.adapter.getCount() > 1) {
            // Cleared while the index is valid: dropping the last page selects another one, and
            // onPageSelected resets the rotation at the old index.
            this.resetRotation();
            // Example: with 3 pages at index 1, page 1 is removed, the adapter is notified and the
            // counter shows 2 pages.
            pageItems.remove(currentPosition);
            adapter.notifyDataSetChanged();
            this.updateControls();
        } else {
            this.onBackPressed();
        }
    }

    final void updateControls() {
        if (this.isSlideshowRunning) {
            this.counterView.setVisibility(View.GONE);
            this.prevButton.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.GONE);
        } else {
            this.counterView.setVisibility(View.VISIBLE);
            // Example: index 0 of 3 shows "1/3", hides the previous arrow and shows the next
            // arrow; index 2 of 3 shows "3/3" and hides the next arrow.
            this.counterView.setText((currentPosition + 1) + "/" + this.adapter.getCount());
            if (currentPosition > 0) {
                this.prevButton.setVisibility(View.VISIBLE);
            } else {
                this.prevButton.setVisibility(View.GONE);
            }

            if (currentPosition < this.adapter.getCount() - 1) {
                this.nextButton.setVisibility(View.VISIBLE);
            } else {
                this.nextButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Applies only to the page at currentPosition; other pages get the mode when refreshUi runs
     * for them.
     */
    private void applyScaleType() {
    	if (this.isScaleCrop) {
    		PhotoView photoView = ((PhotoFragment)pageItems.get(currentPosition)).getPhotoView();  
    		if(photoView!=null){
    			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP );
    		}
        } else {  
        	PhotoView photoView = ((PhotoFragment)pageItems.get(currentPosition)).getPhotoView();  
    		if(photoView!=null){
    			photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE );            	
    		}
        }
    }

    final void resetRotation() {
        // The flag is cleared only when a PhotoView was there to reset, so a page that has no view
        // yet stays marked as rotated.
        if (this.isRotated) {        	
        	PhotoView photoView = ((PhotoFragment)pageItems.get(currentPosition)).getPhotoView();  
    		if(photoView!=null){
    			photoView.setRotationTo(0);	
    			this.isRotated = false;
    		}
        }    	
    }

	private void toggleToolbar() {
    	if (this.toolbar.getVisibility() == View.VISIBLE) {
            this.toolbar.setVisibility(View.GONE);
            // The controls are updated in both branches, because the slideshow flag may have
            // changed just before the toggle.
            this.updateControls();
        } else {
            this.toolbar.setVisibility(View.VISIBLE);
            
            this.updateControls();
            // Showing the toolbar moves D-pad focus onto the slideshow button.
            this.slideshowButton.requestFocus();
        }
    }
    
    public void bindViews() {
        this.toolbar = this.findViewById(R.id.media_toolbar);
        
        // The prev and next arrows get no listeners; updateControls only shows or hides them.
        this.prevButton = this.findViewById(R.id.image_prev);
        this.nextButton = this.findViewById(R.id.image_next);
        this.rotateLeftButton = this.findViewById(R.id.rotate_left);
        this.rotateRightButton = this.findViewById(R.id.rotate_right);
        this.slideshowButton = this.findViewById(R.id.slideshow);
        this.scaleCropButton = this.findViewById(R.id.scale_to_crop);
        this.scaleInsideButton = this.findViewById(R.id.scale_to_inner);
        this.infoButton = this.findViewById(R.id.info);
        this.deleteButton = this.findViewById(R.id.delete);
        
        this.rotateLeftButton.setOnClickListener(this);
        this.rotateRightButton.setOnClickListener(this);
        this.slideshowButton.setOnClickListener(this);
        this.scaleCropButton.setOnClickListener(this);
        this.scaleInsideButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        
        this.rotateLeftButton.setOnFocusChangeListener(this);
        this.rotateRightButton.setOnFocusChangeListener(this);
        this.slideshowButton.setOnFocusChangeListener(this);
        this.scaleCropButton.setOnFocusChangeListener(this);
        this.scaleInsideButton.setOnFocusChangeListener(this);
        this.infoButton.setOnFocusChangeListener(this);
        this.deleteButton.setOnFocusChangeListener(this);
    }

	@Override
	public void onClick(View v) {
		// Both scale buttons lead to the same toggle; clicks on any other view are ignored.
		if (v.getId() == R.id.rotate_left) {
			this.rotateLeft();
        } else if (v.getId() == R.id.rotate_right) {
        	this.rotateRight();
        } else if (v.getId() == R.id.slideshow) {
        	this.startSlideshow();
        } else if (v.getId() == R.id.scale_to_crop || 
                v.getId() == R.id.scale_to_inner) {
        	this.toggleScaleMode();
        } else if (v.getId() == R.id.info) {
        	this.showInfo();
        } else if (v.getId() == R.id.delete) {
        	this.confirmDelete();
        }
	}
	
	/**
	 * One highlighter is shared by all toolbar buttons: gaining focus moves it onto the button,
	 * losing focus hides it.
	 */
	private FocusHighlight focusHighlighter = new FocusHighlight(this);

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			this.focusHighlighter.show(v);
		} else {
			this.focusHighlighter.hide();
		}		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order of handling: a running slideshow is stopped first; center and enter show a hidden
        // toolbar, back hides a visible one before the screen closes, and menu always toggles it.
        // Any key that is not consumed goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            	if (this.isSlideshowRunning) {
            		this.stopSlideshow();
            		return true;
            	}
            	
                if (this.toolbar.getVisibility() == View.GONE) {
                    this.toggleToolbar();
                    
                    return true;
                }
                break;
                
            case KeyEvent.KEYCODE_BACK:
            	if (this.isSlideshowRunning) {
            		this.stopSlideshow();
            		return true;
            	}
            	
                if (this.toolbar.getVisibility() == View.VISIBLE) {
                    this.toggleToolbar();
                    
                    return true;
                }
                break;
                
            case KeyEvent.KEYCODE_MENU:
            	if (this.isSlideshowRunning) {
            		this.stopSlideshow();
            		return true;
            	}
            	
                this.toggleToolbar();
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
