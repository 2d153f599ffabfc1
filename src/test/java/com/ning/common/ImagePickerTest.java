/*
 * Robolectric checks of ImagePicker, driven by the game's selectImage and takePhoto messages. A
 * picked image must be scaled and written, a cancelled photo must write nothing, and a foreign
 * request code must get no answer.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
	@Test
	public void selectedImageIsScaledAndWrittenAtOutPath() throws Exception {
		Activity activity = Game.start(ChannelParam.ChannelId_GOOGLE).get();
		File picked = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		// A 40x30 PNG serves as the gallery pick, so the scaling to 8x6 can be seen.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String outPath = new File(activity.getCacheDir(), "head.png").getPath();

		// The message carries outPath, width and height for the picker and should start the
		// gallery.
		Game.send("{\"action\":\"selectImage\",\"param\":{\"outPath\":\"" + outPath + "\",\"width\":8,\"height\":6}}");
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The result's data URI points at the file, which the content resolver then opens.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Bitmap written = BitmapFactory.decodeFile(outPath);
		assertEquals(8 + "x" + 6, written.getWidth() + "x" + written.getHeight());
		JSONObject call = Game.received();
		assertEquals("selectImage", call.getString("action"));
		assertEquals(outPath + " 0", call.getJSONObject("param").getString("outPath") + " " + call.getJSONObject("param").getInt("code"));
	}

	@Test
	public void cancelledPhotoWritesNothingAndOtherResultsAreLeftAlone() throws Exception {
		Activity activity = Game.start(ChannelParam.ChannelId_GOOGLE).get();
		File outFile = new File(activity.getCacheDir(), "photo-out.jpg");
		Game.send("{\"action\":\"takePhoto\",\"param\":{\"outPath\":\"" + outFile.getPath() + "\",\"width\":8,\"height\":6}}");
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// A request code the picker never issued must leave the game without a message.
		shadowOf(activity).callOnActivityResult(camera.requestCode + 1000, Activity.RESULT_OK, null);
		assertNull(Game.received());
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		JSONObject call = Game.received();
		assertEquals("takePhoto", call.getString("action"));
		assertEquals(1, call.getJSONObject("param").getInt("code"));
		// With RESULT_CANCELED nothing is decoded or written, yet the game still gets code 1.
		assertFalse(outFile.exists());
	}
}
