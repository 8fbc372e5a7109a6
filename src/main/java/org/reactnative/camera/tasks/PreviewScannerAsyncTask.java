/*
 * Turns one NV21 camera preview frame into a rotated JPEG on a background thread and hands it to a
 * delegate. The constructor captures the frame bytes, their size, the target preview size, the
 * JPEG quality and the rotation angles. doInBackground compresses the NV21 data to JPEG, decodes
 * it to a bitmap, downsampled when a target size is given, then rotates it by the correction angle
 * and compresses it again. It records the rotated size in a PreviewResult. onPostExecute then
 * gives the result to the delegate, followed by the completion call, on the main thread.
 */
package org.reactnative.camera.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewScannerAsyncTask extends AsyncTask<Void, Void, PreviewResult> {

  private PreviewScannerAsyncTaskDelegate mDelegate;

  private Context mContext;
  private int mPreivewWidth = 0;
  private int mPreivewHeight = 0;
  /**
   * Passed as the 0 to 100 quality to both compressToJpeg and Bitmap.compress.
   */
  private int mPreivewQuality = 0;
  private byte[] mImageData;
  private int mCorrectRotation;
  private int mCameraViewWidth;
  private int mCameraViewHeight;
  private int mWidth;
  private int mHeight;
  private int mRotation;
  private float mScanAreaX;
  private float mScanAreaY;
  private float mScanAreaWidth;
  private float mScanAreaHeight;
  private boolean mLimitScanArea;


  public PreviewScannerAsyncTask(
          Context context,
          PreviewScannerAsyncTaskDelegate delegate,
          byte[] imageData,
          int width,
          int height,
          int cameraViewWidth,
          int cameraViewHeight,
          int preivewWidth,
          int preivewHeight,
          int preivewQuality,
          int rotation,
          int correctRotation){
    mContext = context;
    mImageData = imageData;
    mWidth = width;
    mHeight = height;
    mDelegate = delegate;
    mCameraViewWidth = cameraViewWidth;
    mCameraViewHeight = cameraViewHeight;
    mPreivewHeight = preivewHeight;
    mPreivewWidth = preivewWidth;
    mPreivewQuality = preivewQuality;
    mCorrectRotation = correctRotation;
    mRotation = rotation;
  }

  @Override
  protected PreviewResult doInBackground(Void... ignored) {
    // With no delegate or after cancellation, no work is done and null is returned instead of a
    // PreviewResult.
    if (isCancelled() || mDelegate == null) {
      return null;
    }

    PreviewResult previewResult = new PreviewResult();
    // The result starts with the raw frame size and only gets the rotated bitmap's size if every
    // step below succeeds.
    previewResult.setCorrectRotation(mCorrectRotation);
    previewResult.setWidth(mWidth);
    previewResult.setHeight(mHeight);
    previewResult.setRotation(mRotation);



    Bitmap originalBitmap = null;
    byte[] rotateData = null;
    try {
      boolean usePreview = true;

      // A zero target on either axis selects a full-size decode, and the target fields take the
      // frame size.
      if(mPreivewWidth == 0 || mPreivewHeight == 0){
        usePreview = false;
        mPreivewWidth = mWidth;
        mPreivewHeight = mHeight;
      }

      // NV21 needs width*height*3/2 bytes, for example 460800 bytes for a 640x480 frame; the
      // full-frame Rect compresses the whole image.
      YuvImage yuv = new YuvImage(mImageData,ImageFormat.NV21, mWidth, mHeight, null);
      ByteArrayOutputStream jpg = new ByteArrayOutputStream();
      yuv.compressToJpeg(new Rect(0, 0, mWidth, mHeight), mPreivewQuality,jpg);

      byte[] compressedData = jpg.toByteArray();

      jpg.flush();
      jpg.close();

      if(usePreview){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's memory.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // For a 1920x1080 frame and a 640x360 target this gives 3; BitmapFactory rounds such
        // values down to a power of two, so it decodes at 960x540.
        opts.inSampleSize = getSimpleSize(mWidth, mHeight, mPreivewWidth, mPreivewHeight);
        opts.inJustDecodeBounds = false;
        originalBitmap = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length, opts);
      }else{
        originalBitmap = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length);
      }

      Matrix matrix = new Matrix();
      /** 设置图片的旋转角度 把相机拍出来的照片旋转到手机上看到的一样 */
      matrix.setRotate(mCorrectRotation);

      // Rotating by 90 or 270 degrees swaps the sides, so 960x540 becomes 540x960; the recorded
      // size is read from this rotated bitmap.
      originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
              matrix, false);


      // The bytes must be taken before the bitmap is recycled in finally.
      rotateData = bitmapToBytes(originalBitmap);

      previewResult.setWidth(originalBitmap.getWidth());
      previewResult.setHeight(originalBitmap.getHeight());

    } catch (Exception e) {
      // On any failure the result is still returned, with null image data and the unrotated frame
      // size.
      Log.e("error", String.format("Error decoding imageData from NV21 format (%d bytes), %s",
              mImageData == null? 0: mImageData.length, e.getMessage()));
    } finally {
      try {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
          originalBitmap.recycle();
        }
      } catch (Exception e){
      }
    }

    previewResult.setImageData(rotateData);
    return previewResult;

  }

  @Override
  protected void onPostExecute(PreviewResult previewResult) {
    super.onPostExecute(previewResult);

    // The image is delivered before the completion call, so the delegate has the frame before it
    // learns that the task has finished.
    mDelegate.onPreviewRead(previewResult);
    mDelegate.onPreviewTaskCompleted();
  }

  /**
   * Compresses to JPEG in memory at the preview quality; closing a ByteArrayOutputStream has no
   * effect, so toByteArray still works after close.
   */
  public byte[] bitmapToBytes(Bitmap bitmap){
    ByteArrayOutputStream jpg = null;
    if(bitmap != null){
      try {
        jpg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,mPreivewQuality, jpg);
        jpg.flush();
        jpg.close();

      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (jpg != null){
          try {
            jpg.flush();
            jpg.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return jpg.toByteArray();
  }

  /**
   * Chooses a downsampling factor from the longer side: landscape compares x with width, portrait
   * compares y with height, and square frames or frames no larger than the target keep 1; integer
   * division truncates, so 1920/640 gives 3.
   */
  private static int getSimpleSize(int x, int y, int width, int height) {
    int size = 1;
    if (x > y && x > width) {
      size = x / width;
    } else if (x < y && y > height) {
      size = y / height;
    }
    if (size <= 0) {
      size = 1;
    }
    return size;
  }

  /**
   * Uses the app's external cache directory when external storage is mounted or cannot be removed,
   * and the internal cache directory otherwise.
   */
  public static String getDiskCachePath(Context context) {
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
      return context.getExternalCacheDir().getPath();
    } else {
      return context.getCacheDir().getPath();
    }
  }


  /**
   * Writes the bitmap as a JPEG at the preview quality, replacing any existing file; errors are
   * printed, and whether the file exists afterwards is logged.
   */
  private void saveBitmap(Bitmap bitmap, String filePath){
    File file = new File(filePath);
    FileOutputStream jpg = null;
    try {
      jpg = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG,mPreivewQuality,jpg);
      jpg.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (jpg != null){
        try {
          jpg.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      Log.d("file", "file: " + file.exists());
    }
  }


  /**
   * Writes the bytes unchanged, with the same error handling and existence log as the Bitmap
   * overload.
   */
  private void saveBitmap(byte [] bitmap, String filePath){
    File file = new File(filePath);
    FileOutputStream jpg = null;
    try {
      jpg = new FileOutputStream(file);
      jpg.write(bitmap);
      jpg.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (jpg != null){
        try {
          jpg.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      Log.d("file", "file: " + file.exists());
    }
  }
}
