package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;

public class MediaHelper {
	private static final String TAG = "MediaHelper";
	
	/**
	 * Create private folder to store intruder photos
	 */
	public static void createPrivateIntruderFolder(){
		File fileLock= new File(FileManager.pathPrivateVaultFolder("/dont_remove/.intruder/"));
		fileLock.mkdirs();
	}

	/**
	 * Copy a video or photo to the Gallery (external storage - like sdCard)
	 * 
	 * @param mediaObjs list video or photo need copy to gallery
	 */
	public static void copyIntruderPhotoToGallery(Vector<MediaObj> mediaObjs){
		for (int i = 0; i < mediaObjs.size(); i++) {
			MediaObj mediaObj = mediaObjs.get(i);
			copyIntruderPhotoToGallery(mediaObj);
		}
	}

	/**
	 * Send a broadcast to tell android that have a new media added to path 
	 * @param path: file that added
	 */
	public static void sendBroadCastRefreshGallery(File path){
		// Skipped when no application instance exists, so no scan is requested.
		if(BaseApplication.getInstance() != null){
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(path);
			intent.setData(uri);
			BaseApplication.getInstance().sendBroadcast(intent);
		}
	}
	
	/***
	 * Copy photo to public gallery
	 * @param mediaObj photo file need coppy to Gallery
	 * @return true if success
	 */
	private static boolean copyIntruderPhotoToGallery(MediaObj mediaObj){
			File files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			String outPath = new File(files, "Intruder selfie") .getAbsolutePath();
			File dst = new File(outPath);
			if(!dst.exists()){
				dst.mkdirs();
			}
			String inputPath = mediaObj.getUri();
			outPath += "/" + mediaObj.getRealName();
			
			AppLogger.d("outPut path: " + outPath);
			
			InputStream in;
			OutputStream out;
			try {
				in = new FileInputStream(inputPath);
				out = new FileOutputStream(outPath);
				
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				in = null;
				
				// write the output file
				out.flush();
				out.close();
				out = null;
				
				// Both source and copy are rescanned so the gallery reflects each.
				File fileInput = new File(inputPath);
				sendBroadCastRefreshGallery(fileInput);
				
				File fileOutput = new File(outPath);
				sendBroadCastRefreshGallery(fileOutput);
				return true;
			}
			catch (FileNotFoundException fnfe1) {
				Log.e(TAG, " FileNotFoundException: " + fnfe1.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "Exeption: " + e.getMessage());
			}
		return false;
	}
}
