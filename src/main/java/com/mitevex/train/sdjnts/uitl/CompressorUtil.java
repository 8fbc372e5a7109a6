/*
 * Shrinks an image file below a kilobyte limit by JPEG recompression, and writes Base64 image data
 * to a cache file, reporting results through React Native callbacks. toCompress parses a file URI
 * and lazily creates one Compressor that all later calls share. cyclicCompress then recompresses
 * its own output, with both bounds reduced by 50 on each pass. Each request ends in exactly one
 * invocation of either the success callback or the error callback.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Callback;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;

public class CompressorUtil {
    private static final CompressorUtil instance=new CompressorUtil();
    private Compressor compressor = null;
    public static CompressorUtil getInstance(){
        return instance;
    }

    /**
     * size is in kilobytes. filePath must be an absolute file: URI, otherwise the URI or File
     * constructor throws and error receives the exception text.
     */
    public void toCompress(Context context, String filePath, int size, Callback call, Callback error){
        File file=null;
        try {
            file = new File(new URI(filePath));
        } catch (URISyntaxException | IllegalArgumentException e) {
            error.invoke(e.toString());
            return;
        }
        if(file!=null) {
            if (compressor == null) {
                compressor = new Compressor(context);
            }
            cyclicCompress(context, compressor,file,size,200,150,call,error);
        }else{
            error.invoke("文件为空");
        }
    }
    private void cyclicCompress(final Context context, Compressor compressor, File file, int size,final int maxHeight, final int maxWidth, Callback call, Callback error){
        Log.e("图片大小1",file.length()/1024+"");
        // Stops once the file fits or either bound reaches 100. Starting from 200x150, the first
        // pass compresses at 200x150 and the next call sees a width of 100, so at most one
        // compression runs and its result is returned whatever its size.
        if(file.length()<=(size*1024)||maxHeight<=100||maxWidth<=100){
            call.invoke(Uri.fromFile(file).toString(), ""+file.length()/1024);
            return;
        }
            try {
                // A timestamp plus a random suffix keeps output names distinct within the cache
                // images folder.
                String fileName = ""+System.currentTimeMillis() + (new Random().nextInt(1000000))+"_.jpg";
                File newFile = compressor
                        .setMaxHeight(maxHeight)
                        .setMaxWidth(maxWidth)
                        .setQuality(70)
                        .setDestinationDirectoryPath(context.getCacheDir().getPath() + File.separator + "images")
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressToFile(file, fileName);
                Log.e("图片大小2",newFile.getName());
                Log.e("图片大小2",newFile.length()/1024+ "");
                cyclicCompress(context, compressor, newFile, size, maxHeight-50, maxWidth-50, call, error);
            } catch (IOException e) {
                error.invoke(e.toString());
            }
    }
    public void base64ToFile(Context context,String base64Code, Callback call, Callback error){
        try {
            byte[] baseBytes = android.util.Base64.decode(base64Code.getBytes(), android.util.Base64.NO_WRAP);/*图像数据*/
            // The name is appended directly to the cache path, so the file sits in the cache
            // directory itself with an "images" prefix, not in the images subfolder.
            String fileName = context.getCacheDir().getPath() + File.separator + "images"+System.currentTimeMillis() +
                    (new Random().nextInt(1000000))+"_.JPEG";
            File filePic=new File(fileName);
            FileOutputStream fos = new FileOutputStream(filePic);
            fos.write(baseBytes, 0, baseBytes.length);
            fos.flush();
            fos.close();
            call.invoke(Uri.fromFile(filePic).toString());
        }catch(Exception e) {
            e.printStackTrace();
            error.invoke(e.toString());
        }
    }
}
