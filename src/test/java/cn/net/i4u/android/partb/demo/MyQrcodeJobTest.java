/*
 * Opens the engineer's QR card from the mine tab and checks its description, then decodes the
 * shown bitmap with ZXing to compare it with the expected code. Sharing is checked first without
 * WeChat installed, then to a chat and to the moments, and the sent image bytes are decoded too.
 * Saving is tried with external storage unmounted, then mounted, and the saved PNG file is decoded
 * as well. Each picture, whether shown, sent or saved, must carry the same code text.
 */
package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.i4u.android.util.SDCardFileUtils;

/** My QR card shows who I am and a code of my login name, goes to WeChat and is saved as a picture. */
public class MyQrcodeJobTest extends JobTestBase {

	@Test
	public void qrCardIsShownSharedAndSaved() throws Exception {
		MainActivity main = signIn("engineer", "123456");
		MyQrcodeActivity card = openFromMineTab(main, R.id.id_ly_mine_qrcode, MyQrcodeActivity.class);

		assertEquals("我是华东机电维保有限公司的工程师张伟，请扫描二维码在线提交服务申请。",
				text(card, R.id.tv_description));
		assertEquals(View.VISIBLE, card.findViewById(R.id.top_left_btn_image).getVisibility());
		// The code is the server address, "/user/" and the login name Base64-encoded twice: the
		// UTF-8 bytes of "engineer" are encoded, then the resulting text is encoded again.
		String code = "http://" + server.serverSetting() + "/user/" + base64(base64("engineer"));
		assertEquals(code, decode(((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap()));

		// without WeChat nothing is sent
		BaseReq before = WXAPIFactory.getLastSentReq();
		card.findViewById(R.id.iv_share_to_friend).performClick();
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertSame(before, WXAPIFactory.getLastSentReq());

		// with WeChat: the card goes to a chat, then to the moments
		installApp("com.tencent.mm");
		card.findViewById(R.id.iv_share_to_friend).performClick();
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		byte[] sent = ((WXImageObject) chat.message.mediaObject).imageData;
		// The image bytes attached to the chat message must decode back to the same code as the
		// card.
		assertEquals(code, decode(BitmapFactory.decodeByteArray(sent, 0, sent.length)));
		card.findViewById(R.id.iv_share_to_friends).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastSentReq()).scene);

		// no storage: nothing to save into
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		card.findViewById(R.id.iv_save_to_phone).performClick();
		assertEquals("没有内置存储卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// saved into the camera folder, named by the login name
		card.findViewById(R.id.iv_save_to_phone).performClick();
		// Confirms the save prompt, then idles so the save can finish before its result dialog is
		// read.
		clickPositive();
		idleFor(1000);
		assertEquals("图片已保存到相册", dialogMessage());
		// The file is named after the login name with a ".PNG" suffix, inside the camera folder.
		File saved = new File(SDCardFileUtils.getCameraPath(), "engineer.PNG");
		assertTrue(saved.isFile());
		byte[] picture = Files.readAllBytes(saved.toPath());
		assertEquals(code, decode(BitmapFactory.decodeByteArray(picture, 0, picture.length)));
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The text of the QR code found in a picture. */
	private static String decode(Bitmap picture) throws Exception {
		// Copies the ARGB pixels row by row with a stride of width, binarizes them and decodes
		// with TRY_HARDER; a picture with no readable code makes ZXing throw NotFoundException.
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		return new MultiFormatReader().decode(bits, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
	}
}
