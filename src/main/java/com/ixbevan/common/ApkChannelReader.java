/*
 * Reads the channel extension that the packer stores as the APK's ZIP comment. When the file
 * can't be read or carries none, the answer starts with IxConstants.errorLabel and says why.
 */
package com.ixbevan.common;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ApkChannelReader {

	public static String readExtension(String apkPath) {
		try (ZipFile apk = new ZipFile(apkPath)) {
			String comment = apk.getComment();
			if (comment == null || comment.length() == 0) {
				return IxConstants.errorLabel + ": no extension in " + apkPath;
			}
			return comment;
		} catch (IOException e) {
			return IxConstants.errorLabel + ": " + e;
		}
	}
}
