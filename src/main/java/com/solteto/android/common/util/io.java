/*
 * Static helpers for file paths, for reading, writing, copying, moving and deleting files, for
 * unpacking ZIP archives from a file or from the app's assets, and for reporting the connected
 * network type as a small code. Most methods catch their own exceptions and show failure only
 * through the return value (null, false, -1, 0, or the unchanged path). Writers call MakeDir first
 * so that parent folders exist. FileMove is built from GetUniqFile, FileCopy and deleteFile.
 */
package com.solteto.android.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class io {

	// ============================ File ======================================== //

	public static void MakeDir(String filename) {
		try {
			// Uses the text before the last "/" as the folder, so "/a/b/c.txt" creates "/a/b"; a
			// name with no "/" makes substring throw, the exception is caught and nothing is
			// created.
			String path = filename.substring(0, filename.lastIndexOf("/"));
			File folder = new File(path);
			if ( !folder.isDirectory() )
				folder.mkdirs();
		} catch (Exception e){
		}
	}
	public static void RmFile(String file) {
		try {
	        File f = new File(file);
	        f.delete();
		} catch (Exception e){
		}
	}

	/**
	 * Removes only the folder's direct children; File.delete fails on a subfolder that is not
	 * empty, so that subfolder stays.
	 */
	public static void RmAllFiles(String file) {
		try {
	        File folder = new File(file);
	        if ( folder.isDirectory() ) {
	        	File[] listDel = folder.listFiles();
		        for(int i = 0; i < listDel.length; i++){
		        	listDel[i].delete();
		        	listDel[i] = null;
		        }
	        }
		} catch (Exception e){
		}
	}
	
	
	public static String getFilename(String f, boolean hideExtention) {
		String filename = "";
		if ( !cm.isNull(f) ) {

			if ( f.lastIndexOf("/") != -1 ) filename = f.substring(f.lastIndexOf("/") + 1);
			else filename = f;
			
			// Strips from the last ".wav" only when hideExtention is true. Other extensions are
			// kept, so "/x/a.wav" gives "a" and "/x/a.mp3" gives "a.mp3".
			if ( hideExtention == true && 
					filename.lastIndexOf(".wav") != -1 ) filename = filename.substring(0, filename.lastIndexOf(".wav"));
		}
		return filename;
	}

	public static String getFileExt(String f) {
		String ext = "";
		// Takes the text after the last dot: "a.tar.gz" gives "gz".
		if ( !cm.isNull(f) && f.lastIndexOf(".") != -1 ) ext = f.substring(f.lastIndexOf(".") + 1);
		return ext;
	}
	
	public static long FileLength(String file) {
		// Gives -1 when the path is missing or is a directory, and 0 for an empty file.
		long ret = -1;
		File f = new File(file);
		if ( f.exists() && f.isFile() ) ret = f.length();
		return ret;
	}

	public static byte[] ReadFile(String file) {
		return ReadFile(file, 0, 0);
	}
	
	public static byte[] ReadFile(String file, int offset, int read) {
        int fileLen = (int) FileLength(file);
		byte[] ret = null;
		
		// A missing or empty file returns null without opening a stream.
		if ( fileLen > 0 ) {
			try {
				FileInputStream is = new FileInputStream(file);
				
				if ( offset < 0 ) offset = 0;
				// When read is zero or less, the rest of the file after offset is read.
				if ( read <= 0  ) read = fileLen - offset;
				if ( read > fileLen ) read = fileLen;
				// When the range runs past the end, the offset moves back: 100 bytes with offset
				// 90 and read 20 become offset 80, giving bytes 80 to 99.
				if ( offset + read > fileLen ) offset = fileLen - read;

				byte[] dummy = null;
				if ( offset > 0 ) dummy = new byte[offset];
				
				byte[] buf = new byte[read];

				// The bytes before offset are skipped by reading them into a buffer that is then
				// dropped.
				if (dummy != null) is.read(dummy,0,offset);
				is.read(buf,0,read);

				is.close();
				ret = buf;
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return ret;
	}	

	public static boolean WriteFile(String file, byte[] buffer) {
		// Deleting first, then writing without append, makes the new file hold only buffer.
		deleteFile(file);
		return WriteFile(file, buffer, false);
	}

	public static boolean WriteFile(String file, byte[] buffer, boolean append) {
		cm.NSLog("buf "+new String(buffer));
		boolean ret = true;
		try {
			MakeDir(file);
			FileOutputStream os = new FileOutputStream(file, append);
			os.write(buffer);	
			os.close();
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public static void deleteFile(String file) {
		File f = new File(file);
		if ( f.exists() && f.isFile() ) f.delete();
	}

	public static void deleteAllFile(String folder) {
		File f = new File(folder);
		// Subfolders are emptied first so that their own delete can succeed; the folder passed in
		// is kept.
		if(f.isDirectory()) {
			for(File child : f.listFiles()) {
				if(child.isDirectory()) deleteAllFile(child.getPath());
				child.delete();
			}
		}
	}
	
	/**
	 * Does nothing when src is missing. An existing dest is overwritten. Returns true when copied.
	 */
	public static boolean FileCopy(String src, String dest) {
		if ( !exists(src) ) return false;
		
        FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(src);

	        FileOutputStream outputStream = new FileOutputStream(dest);
	        byte[] bytebuffer = new byte[1024];
	        int count = 0;
	        while ((count = inputStream.read(bytebuffer)) != -1) {
	            outputStream.write(bytebuffer, 0, count);
	        }
	        inputStream.close();
	        outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();			
			return false;
		}
		return true;
	}
	
	public static String FileMove(String src, String dest) {
		return FileMove(src, dest, false);
	}

	public static String FileMove(String src, String dest, boolean ensureUniuqe) {
		
		// A missing source gives back dest unchanged, and nothing is copied.
		if ( !exists(src) ) return dest;
		
		if(ensureUniuqe == true) {
			dest = GetUniqFile(dest);
		}
		// A failed copy keeps the source, and its path is returned.
		if ( !FileCopy(src, dest) ) return src;
		// The source is deleted only after the copy has succeeded.
		deleteFile(src);		
		return dest;
	}

	public static String GetUniqFile(String target) {
		if ( cm.isNull(target) ) return target;
		
		String ext = getFileExt(target);

		// The dot is cut off with the extension only when there is one: "/d/a.txt" gives "/d/a",
		// and "/d/a" stays as it is.
		int end = target.length() - ext.length() - (cm.isNull(ext) ? 0 : 1);
		String filePre = target.substring(0, end);
		
		int i = 0;
		// Tries "/d/a_0.txt", then "/d/a_1.txt" and so on, until a name is found that is not an
		// existing file.
		while( exists(target) ) {
			target = filePre + "_" + i + (cm.isNull(ext) ? "" : "." + ext); 
			i++;
		}
 
  	  	return target;
	}
	
	public static boolean exists(String filename) {
		boolean ret = false;
		File f = new File(filename);
		// Directories count as not existing.
		if ( f.exists() && f.isFile() ) ret = true;
		return ret;
	}

	
	
	public static void unZip(String zipFile, String target) {
		unZip(null, zipFile, target);
	}
	
	public static void unZip(AssetManager am, String zipFile, String target) {
		InputStream inputStream = null;
		
		try {
    		if(am != null) {
    			// asset manager will be passed if the file is in asset location
        		inputStream = am.open(zipFile);        		
    		} else {
        		// A missing archive file makes the method return without doing anything.
        		if(!exists(zipFile)) return;
        		inputStream = new FileInputStream(zipFile);        		
    		}
    		
			ZipInputStream zipinputstream = new ZipInputStream(inputStream);
			// The trailing separator stops a folder such as "/tx" from counting as inside "/t".
			String targetRoot = new File(target).getCanonicalPath() + File.separator;

			ZipEntry zipentry;
			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				// 해당 파일명
				String filename = zipentry.getName();
				String filepath = target + "/" + filename; 
				
				// skip entries that would be written outside the target folder
				if (!new File(filepath).getCanonicalPath().startsWith(targetRoot)) {
					zipinputstream.closeEntry();
					continue;
				}
				
				// A directory entry such as "dir/" gets its folder made here; opening it as a file
				// then fails and the failure is ignored.
				MakeDir(filepath);

				// 임시 바이트
				byte[] buffer;
				
				try {
					// A write that fails drops only that entry, and extraction goes on with the
					// next one.
					FileOutputStream fileoutputstream = new FileOutputStream(filepath);
					buffer = new byte[1024];
					int len;

					while ((len = zipinputstream.read(buffer)) != -1) {
						fileoutputstream.write(buffer, 0, len);
					}

					fileoutputstream.close();
				} catch (Exception e) {
				}

				zipinputstream.closeEntry();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static int getNetworkMode(Context context) {

		// Returns 1 for Wi-Fi, 2 for mobile, 3 for WiMAX and 4 to 7 for the DUN, HIPRI, MMS and
		// SUPL mobile types. They are checked in that order and the first connected one wins. A
		// null context, a null manager, any null NetworkInfo on the way, or an exception gives 0.
		if(context == null) return 0;
		
		try {
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(manager == null) return 0;
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			if(info == null) return 0;
			if(info.isConnected()) return 1; 
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
			if(info == null) return 0;
			if (info.isConnected()) return 2; 
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX); 
			if(info == null) return 0;
			if (info.isConnected()) return 3; 
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN); 
			if(info == null) return 0;
			if (info.isConnected()) return 4; 
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI); 
			if(info == null) return 0;
			if (info.isConnected()) return 5; 
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS); 
			if(info == null) return 0;
			if (info.isConnected()) return 6; 
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL); 
			if(info == null) return 0;
			if (info.isConnected()) return 7;
			
			return 0;
			
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}
}
