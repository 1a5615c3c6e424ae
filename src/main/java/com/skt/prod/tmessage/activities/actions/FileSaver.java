package com.skt.prod.tmessage.activities.actions;

import android.net.Uri;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.storage.StoragePaths2;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.util.UrlUtils;
import com.skt.prod.tmessage.attachment.SpanFinder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Saves uri content and downloaded urls to local files.
 */
public final class FileSaver {
	private static String placeholder = "";
	
	/**
	 * Saves the content of an Uri into a File
	 */
	public static String saveUriToDirectory(Uri uri, String filename, String contentType) {
		StringBuilder sb;
		// Make sure the directory exists
		FileUtils.ensureDirectory(StoragePaths2.ATTACHMENT_DIR);

		// Directory to save attachment into
		File extDir = new File(StoragePaths2.ATTACHMENT_DIR);

		if (!extDir.exists()) {
			extDir.mkdirs();
		}

		sb = new StringBuilder();
		sb.append(extDir).append("/");

		// Append the name of the attachment to the root filename
		String truncatedFileName = filename;

		// Size and extension of original attachment
		InputStream in = null;
		OutputStream out = null;
		long size = 0;

		// A blank name becomes the current time in milliseconds.
		if (TextValidator.isBlank(truncatedFileName)) {
			truncatedFileName = String.valueOf(System.currentTimeMillis());
		}
		
		// remove unparsable chars
		truncatedFileName = truncatedFileName.replace('/', '_');
		
		// remove all whitespace from the filename
		truncatedFileName = truncatedFileName.replaceAll("\\s+","");

		// Add extension if the display name didn't provide one or if it's too short (< 3 chars)
		if (!TextValidator.isEmpty(contentType)) {

			String origExt = MmsPartUtils.getFileExtension(truncatedFileName);
			// A missing extension, or one under 3 chars, is replaced. For example, "photo.jp" is
			// cut to "photo" below and, with "image/jpeg", becomes "photo.jpeg".
			if (TextValidator.isEmpty(origExt) || origExt.length() < 3) {

				int extIndex = truncatedFileName.lastIndexOf(".");
				if (extIndex > 1) { // cut the name off at the last '.'
					truncatedFileName = truncatedFileName.substring(0, extIndex);
				}

				sb.append(truncatedFileName);
				String extension = null;
				if (!TextValidator.isBlank(truncatedFileName) && truncatedFileName.contains(".")
						&& contentType.split("/").length < 2) {
					extension = truncatedFileName.substring(truncatedFileName.lastIndexOf('.'),
							truncatedFileName.length() ).toLowerCase(Locale.getDefault());
				}

				if (truncatedFileName == null || extension == null) {
					// The subtype of contentType becomes the extension, so "image/png" gives
					// "png". Any vcard subtype gives "vcf".
					String slashType[] = contentType.split("/");
					if (slashType.length >= 2) {
						extension = slashType[1];
						if (extension.contains("vcard")) {
							extension = "vcf";						
						}
					}
				}
				if (!extension.contains(".")) {
					sb.append(".");
				}
				sb.append(extension);
			} else {
				sb.append(truncatedFileName);
			}
		} else {
			sb.append(truncatedFileName);
		}

		// The built string is a full path. uniqueFileName may number it so an existing file is
		// kept.
		String actualFilename = uniqueFileName(sb.toString());
		sb.setLength(0);
		sb.append(actualFilename);

		File outFile = new File(sb.toString());

		try {
			in = MmsQueryHelper.openInputStream(uri);
			if (in != null) {
				// available() is only an estimate and is used only in the error result below.
				size = in.available();
			}

			outFile.setWritable(true, false);
			
			out = new FileOutputStream(outFile);

			byte[] buf = new byte[1024];
			int len;
			if (in != null) {
				while((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		} catch (IOException e) {
			// On failure the result is "error" plus that size instead of a path, and any partial
			// file is removed. Callers must tell the two apart.
			actualFilename = "error" + size;
			
			if(outFile.exists()) {
				outFile.delete();
			}
		}  finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}	
			}
		}


		return actualFilename;
	}

	/**
	 * Returns an incremented filename if an existing filename is found.
	 * @param fileName
	 * @return fileName incremented if needed to avoid overwriting.
	 */
	private static String uniqueFileName(String fileName) {
		String ret = fileName;
		// lastIndexOf runs over the whole path, so when the file name has no dot, a dot in a
		// directory name becomes the split point. Paths with no '.' come back unchanged.
		int lastPeriod = fileName.lastIndexOf('.');
		// If the file has an extension, then add the incrementer prior to the extension.
		// i.e. filename(1-999).extension.
		if (lastPeriod != -1) {
			String root = fileName.substring(0, lastPeriod);
			String extension = fileName.substring(lastPeriod, fileName.length());
			// Numbered names are tried only when deleteIfEmpty reports true for the plain name,
			// going from "a(1).jpg" to "a(999).jpg". The first name for which it reports false is
			// returned.
			if (FileUtils.deleteIfEmpty(fileName)) {
				for (int i = 1; i < 1000; i++) {
					ret = root + "(" + i + ")" + extension;
					if (!FileUtils.deleteIfEmpty(ret)) {
						return ret;
					}
				}
				// All numbered names are taken, fall back to a timestamp
				ret = root + System.currentTimeMillis() + extension;
			}
		}
		return ret;
	}

	public static Uri downloadFile(String text, String path, String filename){

		InputStream in = null;
		FileOutputStream fos = null;
		
		
		//Parsing path and extension name from url
		String strUrl = SpanFinder.findSpans(text).get(0);
		strUrl = UrlUtils.normalizeUrl(strUrl);
		URL myURL = null;
		File dir = new File(path);
		if(!dir.exists())
			dir.mkdirs();

		File outputFile = new File(dir, filename);
		//downloading file
		try {
			myURL = new URL(strUrl);
			URLConnection conn = myURL.openConnection();
			in = conn.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(in);    
			ByteArrayBuffer baf = new ByteArrayBuffer(50);    
			int current = 0;
			// The whole body is buffered in memory before the file is created, so a read failure
			// leaves no new file.
			while((current = bis.read()) != -1){
				baf.append((byte)current);
			}     
			fos = new FileOutputStream(outputFile);
			fos.write(baf.toByteArray()); 			
		}catch(IOException e) {
			if (fos != null) {
				outputFile.delete();
			}
			return null;
		}finally{

			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}

		// A failed download returns null above; otherwise success is judged by the file existing.
		return outputFile.exists() ? Uri.fromFile(outputFile) : null;
	}    
}
