/*
 * Saves a list of capture devices to a named file under the SDK directory by Java serialization,
 * and reads it back. Both directions log failures and never throw. The reader returns null, not an
 * empty list, on any failure. Because getFile creates a missing file empty, the first read of a
 * new name meets an empty stream, so the ObjectInputStream constructor throws EOFException and the
 * result is null.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.algorithm.CCPFileOperation;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.voip.AndroidVideoCaptureDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheCaptureDeviceUtil {

	/**
	 * A failed createNewFile is only printed, so the returned File may not exist; parent
	 * directories are not created.
	 */
	public static File getFile(String filename) {
		File fite = new File(CCPFileOperation.getECSDKPathName() + File.separator + filename);
		if (!fite.exists()) {
			try {
				fite.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fite;
	}

	public static List<AndroidVideoCaptureDevice> getStorageEntities(String filename) {
		List<AndroidVideoCaptureDevice> lists = new ArrayList<AndroidVideoCaptureDevice>();
		FileInputStream fis = null;
		ObjectInputStream ois = null;
			try {
				File file = getFile(filename);
				fis = new FileInputStream(file.toString());
				ois = new ObjectInputStream(fis);
				// The cast is unchecked: the element type is not verified here, and a mismatch
				// shows up only when an element is used.
				lists = (List<AndroidVideoCaptureDevice>) ois.readObject();
				ECLogger.d("ECDeviceSDK","getStorageEntities SUCCESS"+ (lists != null ? lists.size() : 0));
			} catch (Exception e1) {
				e1.printStackTrace();
				ECLogger.e("ECDeviceSDK", "getStorageEntities get exception");
				// Any failure, including an empty or corrupt file or a missing class, leaves the
				// caller with null.
				lists = null;
			} finally {
				// Closing the object stream also closes fis, so the second close below just
				// repeats it.
				if (ois != null) try {
					ois.close();
					ECLogger.d("ECDeviceSDK", "getStorageEntities objectInputStream close...");
				} catch (IOException e) {
					e.printStackTrace();
					ECLogger.e("ECDeviceSDK", "getStorageEntities get exception1");
				}
				if (fis != null) try {
					fis.close();
					ECLogger.d("ECDeviceSDK", "getStorageEntities fileInputStream close...");
				} catch (IOException e) {
					e.printStackTrace();
					ECLogger.e("ECDeviceSDK", "getStorageEntities get exception2");
				}
			}
		return lists;
	}

	// 把List存储为文件(SD卡)
	public static void saveList2SDCard(List<AndroidVideoCaptureDevice> list, String filename) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {

			// The file is created here if needed; FileOutputStream then truncates any earlier
			// content before writing.
			File file = getFile(filename);
			fos = new FileOutputStream(file.toString());
			oos = new ObjectOutputStream(fos);
			// The list and every element must be Serializable. A null list is written as a null
			// reference and reads back as null.
			oos.writeObject(list);
			ECLogger.d("ECDeviceSDK","saveList2SDCard SUCCESS" + (list != null ? list.size() : 0));
		} catch (Exception e1) {
			e1.printStackTrace();
			// A failure after the stream was opened leaves the file truncated or partial, and the
			// next read then returns null.
			ECLogger.e("ECDeviceSDK", "saveList2SDCard get exception1");
		} finally {
			if (oos != null) try {
				oos.close();
				ECLogger.d("ECDeviceSDK", "saveList2SDCard objectOutputStream close...");
			} catch (IOException e) {
				e.printStackTrace();
				ECLogger.e("ECDeviceSDK", "saveList2SDCard get exception2");
			}
			if (fos != null) try {
				fos.close();
				ECLogger.d("ECDeviceSDK", "saveList2SDCard fileOutputStream close...");
			} catch (IOException e) {
				e.printStackTrace();
				ECLogger.e("ECDeviceSDK", "saveList2SDCard get exception3");
			}
		}
	}
}
