/*
 * Carries one compressed preview frame to JavaScript as the preview-read camera event. obtain
 * reuses an instance from a small synchronized pool, or creates one when the pool is empty, and
 * init fills in the view tag, size, face count and image bytes. dispatch turns those values into a
 * map with a fresh random id and the image as Base64 text, and sends it under the view's tag.
 */
package org.reactnative.camera.events;

import android.util.Base64;

import androidx.core.util.Pools;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

import org.reactnative.camera.CameraViewManager;

public class PreviewReadEvent extends Event<PreviewReadEvent> {

  /**
   * Holds up to three reusable instances; acquire returns null when the pool is empty, which is
   * why obtain falls back to the private constructor.
   */
  private static final Pools.SynchronizedPool<PreviewReadEvent> EVENTS_POOL =
      new Pools.SynchronizedPool<>(3);

  private int mWidth;
  private int mHeight;
  private byte[] mCompressedImage;
  private int mFaceNum;

  private PreviewReadEvent() {
  }

  public static PreviewReadEvent obtain(
      int viewTag,
      int width,
      int height,
      int faceNum,
      byte[] compressedImage) {
    PreviewReadEvent event = EVENTS_POOL.acquire();
    if (event == null) {
      event = new PreviewReadEvent();
    }
    // Every field is overwritten here, so a pooled instance keeps no values from an earlier use.
    event.init(viewTag, width, height,faceNum, compressedImage);
    return event;
  }

  private void init(
      int viewTag,
      int width,
      int height,
      int faceNum,
      byte[] compressedImage) {
    super.init(viewTag);
    mWidth = width;
    mHeight = height;
    mCompressedImage = compressedImage;
    mFaceNum = faceNum;

  }

  @Override
  public short getCoalescingKey() {
    return 0;
  }

  @Override
  public String getEventName() {
    return CameraViewManager.Events.EVENT_ON_PREVIEW_READ.toString();
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
  }

  private WritableMap serializeEventData() {
    WritableMap event = Arguments.createMap();
    // A new random UUID is made on each serialization, so even identical frames get distinct "id"
    // strings.
    UUID id = UUID.randomUUID();
    event.putInt("target", getViewTag());

    event.putInt("height", mHeight);
    event.putInt("width", mWidth);
    event.putInt("faceNum", mFaceNum);
    event.putString("id", id.toString());

    // A null image still yields an "image" key, holding an empty string; NO_WRAP keeps the Base64
    // text on one line with no newline characters.
    String str_imgae = "";
    if (mCompressedImage != null) {
        str_imgae = Base64.encodeToString(mCompressedImage,Base64.NO_WRAP);
    }
    event.putString("image", str_imgae);

    return event;
  }

  /**
   * Writes data as text to filePath with the platform default charset, replacing any existing
   * content; an IOException is printed, not thrown, and the writer is closed in finally.
   */
  private void saveFile(String data, String filePath){
    File file = new File(filePath);
    FileWriter out = null;
    try {
      out = new FileWriter(file);
      out.write(data);
      out.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null){
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
