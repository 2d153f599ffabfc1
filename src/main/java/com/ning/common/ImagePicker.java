/*
 * One picker is shared per process. The caller sets outPath, width and height, then calls
 * openPhoto or openCamera, and the activity's onActivityResult finishes the job later. Between the
 * two steps the only state kept is those fields and, for the camera, photoFile. The result is then
 * decoded, scaled, written and reported to the game.
 */
package com.ning.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks an image from the gallery or takes a photo, scales it to width x height and writes it to
 * outPath. The game is told through the request's own action with outPath and code 0 when the file
 * was written, else 1.
 */
public class ImagePicker {
	/**
	 * Distinct codes let onActivityResult tell gallery from camera and ignore the results of any
	 * other request.
	 */
	static final int REQUEST_SELECT_IMAGE = 20001;
	static final int REQUEST_TAKE_PHOTO = 20002;

	private static ImagePicker instance;
	public String outPath;
	public int width;
	public int height;
	private Activity activity;
	private File photoFile;

	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void openPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
	}

	public void openCamera() {
		// The camera writes its photo to this fixed file, replaced on each call, and
		// onActivityResult reads it back.
		photoFile = new File(activity.getExternalCacheDir(), "photo.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * Results with request codes that it did not issue are left alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String action;
		if (requestCode == REQUEST_SELECT_IMAGE) {
			action = "selectImage";
		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			action = "takePhoto";
		} else {
			return;
		}
		int code = 1;
		if (resultCode == Activity.RESULT_OK) {
			try {
				// A missing gallery intent or URI throws here and falls to the catch, so the game
				// gets code 1.
				InputStream in = requestCode == REQUEST_SELECT_IMAGE
						? activity.getContentResolver().openInputStream(data.getData())
						: new FileInputStream(photoFile);
				Bitmap image = BitmapFactory.decodeStream(in);
				in.close();
				OutputStream out = new FileOutputStream(outPath);
				// Scaled to exactly width by height without keeping the aspect: a 40x30 pick with
				// 8 and 6 becomes 8x6. A .png path gets PNG, and any other path gets JPEG at
				// quality 90.
				Bitmap.createScaledBitmap(image, width, height, true).compress(
						outPath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				code = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject job = NingUtils.buildNativeCall(action);
		try {
			JSONObject param = job.getJSONObject("param");
			param.put("outPath", outPath);
			param.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NativeBridge.getInstance().sendToNative(job.toString());
	}
}
