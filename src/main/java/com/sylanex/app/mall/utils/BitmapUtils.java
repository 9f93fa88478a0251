package com.sylanex.app.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.sylanex.app.mall.entities.ImageSelectorEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap helpers for picked photos, covers, head images and shares (AppHelper is the
 * application-wide instance). A helper that returns a Bitmap hands back its input unchanged when
 * there is nothing to do, so callers recycle the old bitmap only when a new one came back.
 */
public class BitmapUtils {
	// Longest edge an uploaded or saved image keeps.
	private static final int MAX_EDGE = 1280;

	/**
	 * 读取图片旋转角度: the EXIF orientation as 0, 90, 180 or 270 degrees; 0 when the file has none
	 * or cannot be read.
	 */
	public int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Decodes the file, reading every sampleSize-th pixel (1 = full size).
	 */
	public Bitmap decodeBitmap(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The largest power-of-two sample size that still leaves the image at least reqWidth x
	 * reqHeight; 1 when no size is asked for (a view not laid out yet).
	 */
	public int calculateSampleSize(String path, int reqWidth, int reqHeight) {
		if (reqWidth <= 0 || reqHeight <= 0) {
			return 1;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * 旋转图片 clockwise by degree.
	 */
	public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 处理过大的图片: shrinks the image so that its longer edge is at most MAX_EDGE pixels.
	 */
	public Bitmap compressBitmap(Bitmap bitmap) {
		return scaleBitmap(bitmap, MAX_EDGE, MAX_EDGE);
	}

	/**
	 * Shrinks the image to fit inside maxWidth x maxHeight, keeping its aspect ratio; a 4000x3000
	 * photo and 800x600 give 800x600.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxWidth && height <= maxHeight) {
			return bitmap;
		}
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * 裁剪图片: the centred width x height part of the image.
	 */
	public Bitmap centerCrop(Bitmap bitmap, int width, int height) {
		width = Math.min(width, bitmap.getWidth());
		height = Math.min(height, bitmap.getHeight());
		if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
			return bitmap;
		}
		int x = (bitmap.getWidth() - width) / 2;
		int y = (bitmap.getHeight() - height) / 2;
		return Bitmap.createBitmap(bitmap, x, y, width, height);
	}

	/**
	 * A copy of the image with corners rounded by radius pixels.
	 */
	public Bitmap roundCorners(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * 保存图片 as a JPEG at path; the folder must exist.
	 */
	public void saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Downloads and decodes the image at url; null when it cannot be loaded. Call it off the main
	 * thread.
	 */
	public Bitmap loadBitmap(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lets the media scanner add the saved file to the gallery.
	 */
	public void notifyGallery(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/**
	 * The image as JPEG bytes in Base64 text without line breaks.
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		return Base64.encodeToString(bitmapToBytes(bitmap), Base64.NO_WRAP);
	}

	/**
	 * Decodes Base64 image text; a "data:image/...;base64," prefix is skipped.
	 */
	public Bitmap decodeBase64(String base64) {
		int comma = base64.indexOf("base64,");
		if (comma >= 0) {
			base64 = base64.substring(comma + "base64,".length());
		}
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The image as JPEG bytes (share thumbnails).
	 */
	public byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	/**
	 * 查找手机图片: every image in the media store, newest first. The list can be changed by the
	 * caller.
	 */
	public List<ImageSelectorEntity> findImages(Context context) {
		List<ImageSelectorEntity> images = new ArrayList<>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ImageSelectorEntity entity = new ImageSelectorEntity();
					entity.path = cursor.getString(0);
					images.add(entity);
				}
			} finally {
				cursor.close();
			}
		}
		return images;
	}
}
