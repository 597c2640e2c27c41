package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.net.i4u.android.partb.common.SessionVo;
import cn.net.i4u.android.partb.vo.TypeInHistoryVo;
import cn.net.i4u.android.util.FileManagerUtil;
import cn.net.i4u.android.util.MD5;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.util.SPUtil;

import com.google.gson.JsonObject;

/** The profile shows the user; phone, e-mail, password and head picture change on the server and on the screens. */
public class ProfileJobTest extends JobTestBase {

	private MainActivity main;

	private PersonalDataActivity openProfile() {
		main = signIn("engineer", "123456");
		return openFromMineTab(main, R.id.id_ly_mine_profile, PersonalDataActivity.class);
	}

	private static JsonObject engineer() {
		return server.store().find("users", "userCode", "engineer");
	}

	@Test
	public void passwordPhoneAndEmailChangeOnTheServerAndTheScreens() {
		PersonalDataActivity profile = openProfile();
		assertTrue(texts(profile.getWindow().getDecorView()).contains(
				"|姓名|张伟|职位|工程师|公司|华东机电维保有限公司|部门|维修一组|手机|13800000003|邮箱|zhangwei@example.com|"));

		// the password first: the later changes only pass when the app signs them with the new one
		profile.findViewById(R.id.id_mine_personal_data_ly_update_password).performClick();
		UpdatePasswordActivity password = follow(UpdatePasswordActivity.class);
		type(password, R.id.id_mine_personal_data_update_password_input_et_old_password, "123456");
		type(password, R.id.id_mine_personal_data_update_password_et_new_password, "654321");
		type(password, R.id.id_mine_personal_data_update_password_et_new_password_again, "654321");
		password.findViewById(R.id.id_ibtn_submit).performClick();
		confirm("密码修改成功");
		assertTrue(password.isFinishing());
		assertEquals(new MD5().getMD5ofStr("654321").toLowerCase(), engineer().get("password").getAsString());
		assertEquals(new MD5().getMD5ofStr("654321").toLowerCase(), SPUtil.getDataFromLoacl(app(), "passwd"));

		// the phone, typed
		profile.findViewById(R.id.id_mine_personal_data_ly_phone).performClick();
		ActivityController<PhoneEditActivity> phoneScreen = followController(PhoneEditActivity.class);
		PhoneEditActivity phone = phoneScreen.get();
		assertEquals("13800000003", text(phone, R.id.id_phone_edit_et_phone));
		type(phone, R.id.id_phone_edit_et_phone, "13912345678");
		// back from another screen: the typed number stays
		phoneScreen.pause().resume();
		phone.findViewById(R.id.id_phone_edit_ly_ok).performClick();
		confirm("修改成功");
		answer(profile, phone);
		assertEquals("13912345678", engineer().get("phone").getAsString());

		// the e-mail, picked from what was typed before (newest first: the phone number just typed, then an e-mail)
		new TypeInHistoryVo("zw@i4u.cn", "1").save();
		profile.findViewById(R.id.id_mine_personal_data_ly_email).performClick();
		ActivityController<EmailEditActivity> emailScreen = followController(EmailEditActivity.class);
		EmailEditActivity email = emailScreen.get();
		type(email, R.id.id_email_edit_et_email, "zw@");
		emailScreen.pause().resume();
		assertEquals("zw@", text(email, R.id.id_email_edit_et_email));
		email.findViewById(R.id.top_right_btn).performClick();
		TypeInHistoryActivity history = follow(TypeInHistoryActivity.class);
		ListView typed = (ListView) history.findViewById(R.id.id_list_type_in_history);
		assertEquals("13912345678|", texts(typed.getAdapter().getView(0, null, typed)));
		typed.performItemClick(null, 1, 1);
		answer(email, history);
		assertEquals("zw@i4u.cn", text(email, R.id.id_email_edit_et_email));
		email.findViewById(R.id.id_email_edit_ly_ok).performClick();
		confirm("修改成功");
		answer(profile, email);
		assertEquals("zw@i4u.cn", engineer().get("email").getAsString());

		assertTrue(texts(profile.getWindow().getDecorView()).contains("|手机|13912345678|邮箱|zw@i4u.cn|"));
		// the reply's user replaced the stored one whole: the mine tab still shows name and role
		main.findViewById(R.id.id_indicator_home).performClick();
		main.findViewById(R.id.id_indicator_mine).performClick();
		assertTrue(texts(main.findViewById(R.id.id_ly_mine)).contains("张伟|账号：|engineer|职位：|工程师|"));
	}

	@Test
	public void headPictureIsSentAndShownAgainFromTheServer() throws Exception {
		main = signIn("engineer", "123456");
		main.findViewById(R.id.id_indicator_mine).performClick();
		main.findViewById(R.id.id_img_mine_head).performClick();
		popupChoose(R.string.str_pop_image_camera);

		// the camera screen answers with the thumbnail it wrote
		File picture = jpeg(new File(SDCardFileUtils.getSDCardPathPhoto(), "head.jpg"), 0xC83C28);
		answerCameraScreen(main, picture);
		// the server keeps it under a new path, which the app takes from the server's answer
		waitFor(() -> !"/Asset/4.png".equals(engineer().get("headImg").getAsString())
				&& engineer().get("headImg").getAsString().equals(SessionVo.getDefault().getUserInfo().getHeadImg()));
		String head = engineer().get("headImg").getAsString();
		byte[] sent = Files.readAllBytes(picture.toPath());
		assertArrayEquals(sent, server.store().fileBytes(head.substring(head.lastIndexOf('/') + 1)));

		// back on the tab, the head picture comes from the server under its new path
		main.findViewById(R.id.id_indicator_home).performClick();
		main.findViewById(R.id.id_indicator_mine).performClick();
		File shown = new File(FileManagerUtil.getNetFilePath(head));
		waitFor(() -> shown.length() == sent.length);
		assertArrayEquals(sent, Files.readAllBytes(shown.toPath()));
	}

	@Test
	public void phoneAndEmailRulesAndTheServersRefusals() {
		PersonalDataActivity profile = openProfile();
		profile.findViewById(R.id.id_mine_personal_data_ly_phone).performClick();
		PhoneEditActivity phone = follow(PhoneEditActivity.class);
		for (String wrong : new String[] { "", "1391234567", "12912345678" }) {
			type(phone, R.id.id_phone_edit_et_phone, wrong);
			phone.findViewById(R.id.id_phone_edit_ly_ok).performClick();
			assertEquals(wrong, "请输入正确的手机号码", tip());
		}
		// another user's number: the server's message
		type(phone, R.id.id_phone_edit_et_phone, "13800000001");
		phone.findViewById(R.id.id_phone_edit_ly_ok).performClick();
		awaitDialog("该手机号码已被其他用户使用");
		assertFalse(phone.isFinishing());

		profile.findViewById(R.id.id_mine_personal_data_ly_email).performClick();
		EmailEditActivity email = follow(EmailEditActivity.class);
		for (String wrong : new String[] { "", "zw@i4u", "zw.i4u.cn" }) {
			type(email, R.id.id_email_edit_et_email, wrong);
			email.findViewById(R.id.id_email_edit_ly_ok).performClick();
			assertEquals(wrong, "请输入正确的邮箱地址", tip());
		}
		// the password changed elsewhere: "500" asks to sign in again
		engineer().addProperty("password", "changed");
		type(email, R.id.id_email_edit_et_email, "zw@i4u.cn");
		email.findViewById(R.id.id_email_edit_ly_ok).performClick();
		awaitDialog("登录已过期，请重新登录");
		assertEquals("13800000003", engineer().get("phone").getAsString());
		assertEquals("zhangwei@example.com", engineer().get("email").getAsString());
	}

	@Test
	public void passwordRules() throws Exception {
		PersonalDataActivity profile = openProfile();
		// the next start of the app: the old password is checked against the stored form the server takes
		resetServerAndSession();
		profile.findViewById(R.id.id_mine_personal_data_ly_update_password).performClick();
		UpdatePasswordActivity password = follow(UpdatePasswordActivity.class);
		String stored = engineer().get("password").getAsString();

		type(password, R.id.id_mine_personal_data_update_password_input_et_old_password, "111111");
		type(password, R.id.id_mine_personal_data_update_password_et_new_password, "654321");
		type(password, R.id.id_mine_personal_data_update_password_et_new_password_again, "654321");
		password.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("原密码输入错误", tip());
		assertEquals("", text(password, R.id.id_mine_personal_data_update_password_input_et_old_password));

		type(password, R.id.id_mine_personal_data_update_password_input_et_old_password, "123456");
		type(password, R.id.id_mine_personal_data_update_password_et_new_password_again, "");
		password.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("新密码不能为空", tip());

		type(password, R.id.id_mine_personal_data_update_password_et_new_password_again, "654322");
		password.findViewById(R.id.id_ibtn_submit).performClick();
		assertEquals("两次输入的新密码不一致", tip());
		assertEquals("", text(password, R.id.id_mine_personal_data_update_password_et_new_password));
		assertEquals("", text(password, R.id.id_mine_personal_data_update_password_et_new_password_again));
		assertEquals(stored, engineer().get("password").getAsString());
		assertNotEquals("partBUpdateUserInfo", server.lastRequest().action);
	}

	/** The message of the tip showing now, which the user then closes. */
	private static String tip() {
		String message = shownDialog();
		ShadowDialog.getLatestDialog().dismiss();
		return message;
	}

	/** Waits for the server's answer to show the message, then presses its OK. */
	private static void confirm(String message) {
		awaitDialog(message);
		clickPositive();
	}
}
