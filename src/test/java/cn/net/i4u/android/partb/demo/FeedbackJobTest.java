/*
 * Covers the feedback screen reached from the mine tab. The text is written on a separate input
 * screen that returns it by result, and pictures come from the camera screen and the gallery.
 * Submitting after confirmation stores the entry on the test server with the user code, content
 * and uploaded images. The test then compares the first upload's bytes with the camera photo.
 * Empty or blank text is refused, and a login expired by a changed password shows the sign-in
 * message and keeps nothing.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.net.i4u.android.util.SDCardFileUtils;

/** Feedback with a text written on its own screen and pictures; the server keeps them. */
public class FeedbackJobTest extends JobTestBase {

	/**
	 * Each test starts signed in as the engineer, on the feedback screen opened from the mine tab.
	 */
	private static PersonFeedbackActivity openFeedback() {
		return openFromMineTab(signIn("engineer", "123456"), R.id.id_ly_mine_feedback, PersonFeedbackActivity.class);
	}

	@Test
	public void feedbackWithTextAndPicturesIsKeptByTheServer() throws Exception {
		PersonFeedbackActivity feedback = openFeedback();
		write(feedback, "扶梯运行时有异响，App 能否增加报修入口？");
		assertEquals("扶梯运行时有异响，App 能否增加报修入口？", text(feedback, R.id.id_mine_feedback));

		// a photo from the camera screen, then one from the device's pictures
		File photo = jpeg(new File(SDCardFileUtils.getSDCardPathPhoto(), "photo.jpg"), Color.BLUE);
		// The two colours give the files different bytes, so the byte comparison below tells them
		// apart.
		File chosen = jpeg(new File(SDCardFileUtils.getSDCardPathPhoto(), "chosen.jpg"), Color.GREEN);
		GridView grid = (GridView) feedback.findViewById(R.id.noScrollgridview_personfeedback);
		tapAddCell(grid);
		popupChoose(R.string.str_pop_image_camera);
		answerCameraScreen(feedback, photo);
		tapAddCell(grid);
		popupChoose(R.string.str_pop_image_gallery);
		answerGallery(feedback, chosen.getPath());
		// Two pictures plus the grid's add cell make three entries.
		waitFor(() -> grid.getAdapter().getCount() == 3);

		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("确定提交反馈吗？", shownDialog());
		clickPositive();
		awaitDialog("反馈提交成功，谢谢您的意见");
		clickPositive();
		assertTrue(feedback.isFinishing());

		JsonObject kept = server.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
		assertEquals("engineer", kept.get("userCode").getAsString());
		assertEquals("扶梯运行时有异响，App 能否增加报修入口？", kept.get("content").getAsString());
		JsonArray images = kept.getAsJsonArray("imageList");
		assertEquals(2, images.size());
		// The stored file is looked up by name, taken from the URL after its last slash.
		byte[] first = server.store().fileBytes(images.get(0).getAsString().replaceAll(".*/", ""));
		// The first image is the camera photo, so the upload order follows the order in which
		// pictures were added.
		assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), first);
	}

	@Test
	public void feedbackNeedsTextAndAValidLogin() {
		PersonFeedbackActivity feedback = openFeedback();
		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请输入反馈内容", shownDialog());
		ShadowDialog.getLatestDialog().dismiss();

		// only blanks: the prompt comes back and the text is still missing
		write(feedback, "   ");
		// Blank text counts as empty, so the field shows its prompt again.
		assertEquals(feedback.getString(R.string.click_to_type_input), text(feedback, R.id.id_mine_feedback));
		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("请输入反馈内容", shownDialog());
		ShadowDialog.getLatestDialog().dismiss();

		// the password changed elsewhere: "500" asks to sign in again, nothing is kept
		write(feedback, "建议增加夜间模式");
		user("engineer").addProperty("password", "changed");
		feedback.findViewById(R.id.id_ibtn_submit).performClick();
		clickPositive();
		awaitDialog("登录已过期，请重新登录");
		// The screen stays open after the expired-login message.
		assertFalse(feedback.isFinishing());
		assertEquals(0, server.data().getAsJsonArray("feedbacks").size());
	}

	/** Writes the text on the feedback text screen (request 13, "strfeedinfo") and brings it back. */
	private static void write(PersonFeedbackActivity feedback, String text) {
		feedback.findViewById(R.id.id_mine_feedback_text_input).performClick();
		IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(13, started.requestCode);
		PersonFeedbackInfoActivity info = follow(PersonFeedbackInfoActivity.class);
		type(info, R.id.ed_feedback_info, text);
		info.findViewById(R.id.id_feedback_submit).performClick();
		// Returns the input screen's result to the feedback screen, which fills its text field
		// from it.
		answer(feedback, info);
	}
}
