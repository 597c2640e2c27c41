package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.net.i4u.android.image.canmera.TakingPicturesActivity;
import cn.net.i4u.android.image.photo.ChoosePictureActivity;
import cn.net.i4u.android.util.SDCardFileUtils;

/** J26: feedback with a text written on its own screen and pictures; the server keeps them. */
public class FeedbackJobTest extends JobTestBase {

	private static PersonFeedbackActivity openFeedback() {
		MainActivity main = signIn("engineer", "123456");
		main.findViewById(R.id.id_indicator_mine).performClick();
		main.findViewById(R.id.id_ly_mine_feedback).performClick();
		return follow(PersonFeedbackActivity.class);
	}

	@Test
	public void feedbackWithTextAndPicturesIsKeptByTheServer() throws Exception {
		PersonFeedbackActivity feedback = openFeedback();
		write(feedback, "扶梯运行时有异响，App 能否增加报修入口？");
		assertEquals("扶梯运行时有异响，App 能否增加报修入口？",
				((TextView) feedback.findViewById(R.id.id_mine_feedback)).getText().toString());

		// a photo from the camera, then one from the device's pictures
		File photo = picture("photo.jpg", Color.BLUE);
		File chosen = picture("chosen.jpg", Color.GREEN);
		addPicture(feedback, 0, TakingPicturesActivity.class, new Intent().putExtra("thumbPath", photo.getPath()));
		addPicture(feedback, 1, ChoosePictureActivity.class,
				new Intent().putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(chosen.getPath()))));
		GridView grid = (GridView) feedback.findViewById(R.id.noScrollgridview_personfeedback);
		waitFor(() -> grid.getAdapter().getCount() == 3);

		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定提交反馈吗？", shown());
		press();
		waitFor(() -> "反馈提交成功，谢谢您的意见".equals(shown()));
		press();
		assertTrue(feedback.isFinishing());

		JsonObject kept = server.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
		assertEquals("engineer", kept.get("userCode").getAsString());
		assertEquals("扶梯运行时有异响，App 能否增加报修入口？", kept.get("content").getAsString());
		JsonArray images = kept.getAsJsonArray("imageList");
		assertEquals(2, images.size());
		byte[] first = server.store().fileBytes(images.get(0).getAsString().replaceAll(".*/", ""));
		assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), first);
	}

	@Test
	public void feedbackNeedsTextAndAValidLogin() {
		PersonFeedbackActivity feedback = openFeedback();
		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请输入反馈内容", shown());
		ShadowDialog.getLatestDialog().dismiss();

		// only blanks: the prompt comes back and the text is still missing
		write(feedback, "   ");
		assertEquals(feedback.getString(R.string.click_to_type_input),
				((TextView) feedback.findViewById(R.id.id_mine_feedback)).getText().toString());
		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请输入反馈内容", shown());
		ShadowDialog.getLatestDialog().dismiss();

		// the password changed elsewhere: "500" asks to sign in again, nothing is kept
		write(feedback, "建议增加夜间模式");
		server.store().find("users", "userCode", "engineer").addProperty("password", "changed");
		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		press();
		waitFor(() -> "登录已过期，请重新登录".equals(shown()));
		assertFalse(feedback.isFinishing());
		assertEquals(0, server.data().getAsJsonArray("feedbacks").size());
	}

	/** Writes the text on the feedback text screen (request 13, "strfeedinfo") and brings it back. */
	private static void write(PersonFeedbackActivity feedback, String text) {
		feedback.findViewById(R.id.id_mine_feedback_text_input).performClick();
		IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(13, started.requestCode);
		PersonFeedbackInfoActivity info = follow(PersonFeedbackInfoActivity.class);
		((EditText) info.findViewById(R.id.ed_feedback_info)).setText(text);
		info.findViewById(R.id.id_feedback_submit).performClick();
		assertTrue(info.isFinishing());
		shadowOf(feedback).receiveResult(started.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
	}

	/** Taps the grid's add cell, picks camera (0) or pictures (1), and answers the picture screen. */
	private static void addPicture(PersonFeedbackActivity feedback, int choice, Class<?> screen, Intent answer) {
		GridView grid = (GridView) feedback.findViewById(R.id.noScrollgridview_personfeedback);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid, add, add);
		ListView items = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.id_pop_listview);
		items.performItemClick(null, choice, choice);
		IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		shadowOf(feedback).receiveResult(started.intent, Activity.RESULT_OK, answer);
	}

	private static File picture(String name, int color) throws Exception {
		File file = new File(SDCardFileUtils.getSDCardPathPhoto(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The message of the dialog showing last, or null. */
	private static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
	}

	/** Presses OK on the dialog showing last. */
	private static void press() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
