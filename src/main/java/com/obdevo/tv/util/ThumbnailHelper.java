/*
 * Builds thumbnails and app icons and writes them to files. Video frames come from ThumbnailUtils
 * and images from BitmapFactory. A frame larger than thumbWidth by thumbHeight in both dimensions
 * goes through fitBitmap, which scales and center-crops it onto a new bitmap of exactly that size,
 * and the original is then recycled. The save methods pass the result to compressBitmapToFile at
 * quality 100 and recycle it afterward. App icons are read from an APK archive through
 * PackageUtils and the package manager.
 */
package com.obdevo.tv.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.GlobalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailHelper {

	/**
	 * These are read on every call, so changing these public statics changes all later thumbnails.
	 */
	public static int thumbWidth = 144;
	public static int thumbHeight = 144;

	/**
	 * Writes a file only when the icon is a BitmapDrawable; any other kind of drawable gives a
	 * null bitmap and nothing is written.
	 */
	public static void saveAppIcon(String apkPath, String destPath) {
		compressBitmapToFile(getAppIconBitmap(apkPath), CompressFormat.PNG, destPath);
	}

	public static Bitmap getAppIconBitmap(String apkPath) {
		Bitmap bitmap = null;
		Drawable drawable = getAppIconDrawable(apkPath);
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	/**
	 * Null when the archive's application info cannot be read.
	 */
	public static Drawable getAppIconDrawable(String apkPath) {
		PackageManager pm = GlobalApplication.appContext.getPackageManager();
		ApplicationInfo appInfo = PackageUtils.getArchiveApplicationInfo(apkPath);
		return appInfo != null ? appInfo.loadIcon(pm) : null;
	}

	/**
	 * Returns null for an empty or missing path or when no frame can be decoded. A frame that does
	 * not exceed the target in both width and height comes back at its own size.
	 */
	public static Bitmap createVideoThumbnail(String videoPath) {
		Bitmap thumbnail = null;
		if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
			thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
			if (thumbnail != null && isLargerThan(thumbnail, thumbWidth, thumbHeight)) {
				Bitmap destBitmap = fitBitmap(thumbnail, thumbWidth, thumbHeight);
				// The source frame is recycled once fitBitmap has drawn a new bitmap from it.
				thumbnail.recycle();
				thumbnail = destBitmap;
			}
		}
		return thumbnail;
	}

	/**
	 * Defaults to JPEG when format is null. The thumbnail is recycled in finally, so it is freed
	 * even if compressing throws.
	 */
	public static void saveVideoThumbnail(CompressFormat format, String videoPath, String destPath) {
		Bitmap thumbnail = null;
		if (format == null) {
			format = Bitmap.CompressFormat.JPEG;
		}
		try {
			thumbnail = createVideoThumbnail(videoPath);
			compressBitmapToFile(thumbnail, format, destPath);
		} finally {
			if (thumbnail != null) {
				thumbnail.recycle();
			}
		}
	}

	/**
	 * Decodes the whole image before checking its size. An image that is not larger than the
	 * target in both dimensions is returned at its decoded size.
	 */
	public static Bitmap createImageThumbnail(String imagePath) {
		Bitmap thumbnail = null;
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			thumbnail = BitmapFactory.decodeFile(imagePath);
			if (thumbnail != null && isLargerThan(thumbnail, thumbWidth, thumbHeight)) {
				Bitmap destBitmap = fitBitmap(thumbnail, thumbWidth, thumbHeight);
				thumbnail.recycle();
				thumbnail = destBitmap;
			}
		}
		return thumbnail;
	}

	/**
	 * True only when the bitmap is strictly larger on both axes; a 200x100 bitmap against 144x144
	 * gives false, and so does null.
	 */
	public static boolean isLargerThan(Bitmap bitmap, int w, int h) {
		boolean result = false;
		if (bitmap != null) {
			result = w < bitmap.getWidth() && h < bitmap.getHeight();
		}
		return result;
	}

	/**
	 * Does nothing for a null bitmap, a null format or an empty path. PNG ignores the quality
	 * value. If opening or writing throws, the error is logged and the partial file is deleted;
	 * the outer finally closes the stream in every case.
	 */
	public static void compressBitmapToFile(Bitmap bitmap, CompressFormat format, String filePath) {
		if (bitmap == null || format == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		FileOutputStream fos = null;
		try {
			try {
				fos = new FileOutputStream(filePath);
				bitmap.compress(format, 100, fos);
				fos.flush();
			} catch (Exception e) {
				Log.e("ThumbnailUtils", e.getMessage(), e);
				try {
					org.apache.commons.io.FileUtils.forceDelete(new File(filePath));
				} catch (IOException e1) {
				}
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Defaults to PNG when format is null.
	 */
	public static void saveImageThumbnail(CompressFormat format, String imagePath, String destPath) {
		Bitmap thumbnail = null;
		if (format == null) {
			format = CompressFormat.PNG;
		}
		try {
			thumbnail = createImageThumbnail(imagePath);
			compressBitmapToFile(thumbnail, format, destPath);
		} finally {
			if (thumbnail != null) {
				thumbnail.recycle();
			}
		}
	}

	/**
	 * Scales so the shorter side fits its target, then center-crops the longer side to get exactly
	 * width by height. A 400x300 source with a 144x144 target uses scale 144/300 = 0.48, which
	 * gives 192x144, and keeps the middle 144 columns. Returns null for null input; the input is
	 * not recycled.
	 */
	public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result = null;
		if (bitmap == null) {
			return null;
		}
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		paint.setDither(false);
		paint.setFilterBitmap(true);
		Rect src = new Rect();
		Rect dest = new Rect();
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		// 为了提高图像经过缩放后的质量，在缩放过程中需要对图像进行平滑处理，用如下代码实现特性
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
		// 按比例取大的进行缩放，由此取靠大边的进行截取，另一边有透明区域
		float scale = bmpWidth < bmpHeight ? (float) width / bmpWidth : (float) height / bmpHeight;

		// 缩放后的图像
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bmpWidth * scale), (int) (bmpHeight * scale),
				true);
		bmpWidth = scaledBitmap.getWidth();
		bmpHeight = scaledBitmap.getHeight();
		// Covers the case where scaling and int truncation leave the image within the target. It
		// is then centered on a transparent ARGB_8888 bitmap.
		if (bmpWidth <= width && bmpHeight <= height) { // 说明缩放过后，有一边能完全放到目标，无需裁切
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(result);
			canvas.drawColor(android.graphics.Color.TRANSPARENT);
			canvas.drawBitmap(scaledBitmap, (width - bmpWidth) / 2, (height - bmpHeight) / 2, paint);
		} else {
			// Uses the scaled bitmap's config when it is known, and ARGB_8888 otherwise.
			result = Bitmap.createBitmap(width, height, width == width && height == height
					&& (scaledBitmap.getConfig() != null) ? scaledBitmap.getConfig() : Bitmap.Config.ARGB_8888);
			canvas.setBitmap(result);
			canvas.drawColor(android.graphics.Color.TRANSPARENT);
			// 截取图像区域
			if (bmpWidth > width) {
				// For 192x144 into 144x144, marginX is 24, so source columns 24 to 168 fill the
				// whole destination; marginY is 0 because the height already fits.
				int marginX = (bmpWidth - width) / 2;
				src.set(marginX, 0, marginX + width, bmpHeight);
				int marginY = (height - bmpHeight) / 2;
				dest.set(0, marginY, width, height - marginY);
			} else {
				int marginY = (bmpHeight - height) / 2;
				src.set(0, marginY, bmpWidth, marginY + height);
				int marginX = (width - bmpWidth) / 2;
				dest.set(marginX, 0, width - marginX, height);
			}
			canvas.drawBitmap(scaledBitmap, src, dest, paint);
		}
		// The scaled copy in between is freed once drawn; only the new result bitmap is returned.
		scaledBitmap.recycle();
		return result;
	}

	/**
	 * inJustDecodeBounds reads only the header and allocates no pixels. A file that cannot be
	 * decoded leaves both sizes at -1.
	 */
	public static Point getImageSize(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		return new Point(options.outWidth, options.outHeight);
	}
}
