/*
 * Decodes a thumbnail bitmap from a file path. Type 0 reads the file as an image and type 1 grabs
 * a frame from a video. Any other type, a null path, a missing image file or a caught exception
 * gives null.
 */
package com.galnoza.edit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;

public class BitmapLoader {
	/**
	 * 加载缩略图：type 为 0 时按图片解码，为 1 时取视频的一帧
	 *
	 * @param filename
	 * @param type
	 * @return 解码失败或类型未知时为 null
	 */
	public static Bitmap loadThumbnail(String filename, int type) {
		if(filename == null) {
			return null;
		}

		Bitmap bm = null;
		try {
			if (type == 0){
				FileInputStream inputStream = null;
				File file = new File(filename);
				if (!file.exists()) {
					return null;
				}
				inputStream = new FileInputStream(filename);
				try {
					bm = BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}
			}
			else if (type == 1) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(filename);
					// getFrameAtTime takes microseconds, so 100 * 1000 asks for the sync frame
					// nearest 100 ms into the video.
					bm = retriever.getFrameAtTime(100 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				} finally {
					retriever.release();
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return bm;
	}

}
