/*
 * Writes a Bitmap as a PNG file into a given directory on external storage and returns its path.
 * It also asks the media scanner to index a file by path, and scanPhotos takes the same path form
 * that savePhotoToSDCard returns.
 */
package com.ralsadex.rideoapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoAlbumUtils {

	/**  
	 * 保存图片到sd卡  
	 *   
	 * @param mBitmap  
	 *            图片  
	 */  
	public static String savePhotoToSDCard(Bitmap mBitmap, String dirName, String baseName) {  
	    // Stays empty unless the PNG is written, so an empty result means storage is not mounted,
	    // the bitmap is null, compression failed or an I/O error occurred.
	    String strFileName ="";  
	    boolean SDCardExist =android.os.Environment.getExternalStorageState().equals(  
	            android.os.Environment.MEDIA_MOUNTED);// 判断是否有SD卡  
	    if (SDCardExist) {  
	        File appDir = new File(dirName);  
	        if (!appDir.exists()) {  
	            // mkdirs also creates missing parent directories; its result is not checked, so a
	            // failure shows up as FileNotFoundException when the stream is opened.
	            appDir.mkdirs();  
	        }  
	        File file = new File(dirName, baseName+".png");  
	        FileOutputStream fileOutputStream = null;  
	        try {  
	            fileOutputStream = new FileOutputStream(file);  
	            if (mBitmap != null) {  
	                // PNG is lossless, so the compressor ignores the quality argument of 100.
	                if (mBitmap.compress(Bitmap.CompressFormat.PNG, 100,  
	                        fileOutputStream)) {  
	                    fileOutputStream.flush();  
	                    strFileName = file.toString();  
	                    System.out.println(strFileName);  
	                }  
	            }  
	        } catch (FileNotFoundException e) {  
	            // Removes whatever file was created, so a failed save leaves no partial image
	            // behind.
	            file.delete();  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            file.delete();  
	            e.printStackTrace();  
	        } finally {  
	            // Closing in finally releases the stream on every path, including when compression
	            // returned false.
	            try {  
	                if (fileOutputStream != null) {  
	                    fileOutputStream.close();  
	                }  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	    }  
	  
	    return strFileName;  
	}  
	
	public static void scanPhotos(String filePath, Context context){
		// The scan-file broadcast asks the media scanner to add this one file, identified by its
		// file URI, to the media store.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);      
		File f = new File(filePath);      
		Uri uri = Uri.fromFile(f);      
		intent.setData(uri);    
		context.sendBroadcast(intent);
	}

}
