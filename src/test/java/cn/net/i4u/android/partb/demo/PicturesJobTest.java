package cn.net.i4u.android.partb.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.i4u.android.image.ImageCaptureAdapter;
import cn.net.i4u.android.image.canmera.TakingPicturesActivity;
import cn.net.i4u.android.image.page.ImagePagerActivity;
import cn.net.i4u.android.image.photo.ChoosePictureActivity;
import cn.net.i4u.android.util.SDCardFileUtils;
import cn.net.i4u.android.view.HackyViewPager;

/**
 * Pictures taken with the camera or chosen from the device's pictures come back to the screen that uses them
 * (here the check-in screen's grid); the viewer shows them and deletes one.
 */
public class PicturesJobTest extends JobTestBase {

	/** The device's pictures, newest first, as the media store lists them. */
	private static final List<String> DEVICE_PICTURES = new ArrayList<String>();

	@Before
	public void devicePictures() throws Exception {
		DEVICE_PICTURES.clear();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		int[] colours = { 0xD04040, 0x40A040, 0x4060D0, 0xD0A020, 0x8040C0, 0x20A0A0 };
		for (int i = 0; i < colours.length; i++) {
			DEVICE_PICTURES.add(jpeg(new File(camera, "IMG_00" + i + ".jpg"), colours[i]).getPath());
		}
		// a name that a file uri encodes, and a name that another folder has too
		DEVICE_PICTURES.add(jpeg(new File(camera, "现场 照片.jpg"), 0x606060).getPath());
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		DEVICE_PICTURES.add(jpeg(new File(download, "IMG_000.jpg"), 0xF0F0F0).getPath());
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@Test
	public void takeAndChoosePicturesThenViewAndDeleteOne() throws Exception {
		CheckinActivity checkin = openCheckin();
		GridView grid = (GridView) checkin.findViewById(R.id.noScrollgridview);

		String taken = addCameraPicture(checkin, grid);
		assertTrue(new File(taken).length() > 0);
		ChoosePictureActivity gallery = openGallery(checkin, grid, 5);
		assertEquals("共8张", ((TextView) gallery.findViewById(R.id.id_total_count)).getText().toString());
		pick(gallery, 2, 0, 6, 7);
		assertEquals(app().getString(R.string.btn_ok) + "(4/5)", texts(gallery.findViewById(R.id.top_right_btn)).replace("|", ""));
		chooseDone(checkin, gallery, grid, 5);
		// each chosen picture has a copy of its own in the app's picture folder
		List<String> copies = shown(grid);
		assertEquals("file://" + taken, copies.get(0));
		assertEquals(5, copies.stream().distinct().count());
		int[] chosen = { 2, 0, 6, 7 };
		for (int i = 0; i < chosen.length; i++) {
			String copy = copies.get(i + 1).replace("file://", "");
			assertTrue(copy, copy.startsWith(SDCardFileUtils.getSDCardPathPhoto()) && copy.endsWith(".jpg"));
			assertSameColour(colour(DEVICE_PICTURES.get(chosen[i])), colour(copy));
		}

		// the second picture in the viewer, then delete it
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ImagePagerActivity viewer = follow(ImagePagerActivity.class);
		assertEquals("2/5", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
		assertShows(viewer, 1, shown(grid).get(1));
		viewer.findViewById(R.id.top_right_btn).performClick();
		popupChoose(R.string.str_pop_delete);
		assertEquals("2/4", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
		viewer.findViewById(R.id.top_left_btn).performClick();
		answer(checkin, viewer);
		copies.remove(1);
		assertEquals(copies, shown(grid));
		assertEquals(5, grid.getAdapter().getCount());
	}

	@Test
	public void aCancelledCameraAddsNoneAndNoMoreThanSixPictures() throws Exception {
		CheckinActivity checkin = openCheckin();
		GridView grid = (GridView) checkin.findViewById(R.id.noScrollgridview);

		// the camera comes back without a picture
		tapAddCell(grid);
		popupChoose(R.string.str_pop_image_camera);
		TakingPicturesActivity camera = follow(TakingPicturesActivity.class);
		Intent shot = shadowOf(app()).getNextStartedActivity();
		shadowOf(camera).receiveResult(shot, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
		answer(checkin, camera);
		assertEquals(0, shown(grid).size());

		// one picture: deleting it in the viewer closes the viewer and leaves none
		chooseDone(checkin, pick(openGallery(checkin, grid, 6), 3), grid, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ImagePagerActivity viewer = follow(ImagePagerActivity.class);
		viewer.findViewById(R.id.top_right_btn).performClick();
		popupChoose(R.string.str_pop_delete);
		answer(checkin, viewer);
		assertEquals(0, shown(grid).size());

		chooseDone(checkin, pick(openGallery(checkin, grid, 6), 0, 1, 2, 3, 4), grid, 5);
		// one place left: a second pick is refused
		ChoosePictureActivity gallery = openGallery(checkin, grid, 1);
		pick(gallery, 5, 4);
		assertEquals(app().getString(R.string.dialog_max_img_count, 1), ShadowToast.getTextOfLatestToast());
		chooseDone(checkin, gallery, grid, 6);
		// six: the add cell only tells so
		tapAddCell(grid);
		assertEquals(app().getString(R.string.dialog_max_img_count, 6), dialogMessage());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/* ---------------- helpers ---------------- */

	/** Stands in for the device's media store in these tests: it lists the device's pictures. */
	public static class DeviceMediaStore extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : DEVICE_PICTURES) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Signs in and opens the check-in screen from the order tab. */
	private static CheckinActivity openCheckin() {
		return openFromOrderTab(signIn("engineer", "123456"), R.string.str_mobile_checkin, CheckinActivity.class);
	}

	/** The pictures a grid shows, in order. */
	private static List<String> shown(GridView grid) {
		List<String> list = ((ImageCaptureAdapter) grid.getAdapter()).getContentList();
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** Taps the add cell and the gallery entry; the gallery opens for at most max pictures and lists the device's. */
	private static ChoosePictureActivity openGallery(CheckinActivity checkin, GridView grid, int max) {
		tapAddCell(grid);
		popupChoose(R.string.str_pop_image_gallery);
		ChoosePictureActivity gallery = follow(ChoosePictureActivity.class);
		assertEquals(max, gallery.getIntent().getIntExtra("max", -1));
		GridView pictures = (GridView) gallery.findViewById(R.id.id_gridView);
		waitFor(() -> pictures.getAdapter().getCount() == DEVICE_PICTURES.size());
		return gallery;
	}

	private static ChoosePictureActivity pick(ChoosePictureActivity gallery, int... positions) {
		GridView pictures = (GridView) gallery.findViewById(R.id.id_gridView);
		for (int position : positions) {
			pictures.performItemClick(null, position, position);
		}
		return gallery;
	}

	/** Confirms the gallery's choice and hands it to the screen, which makes its copies of them. */
	private static void chooseDone(CheckinActivity checkin, ChoosePictureActivity gallery, GridView grid, int count) {
		gallery.findViewById(R.id.top_right_btn).performClick();
		answer(checkin, gallery);
		waitFor(() -> shown(grid).size() == count && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The viewer's page shows the picture (its colour, as loaded from the file). */
	private static void assertShows(ImagePagerActivity viewer, int page, String picture) throws Exception {
		HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.pager);
		assertEquals(page, pager.getCurrentItem());
		Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
		ImageView image = (ImageView) shown.getView().findViewById(R.id.image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertSameColour(colour(picture.replace("file://", "")), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10));
	}

	/** A picture file's colour. */
	private static int colour(String path) throws Exception {
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in).getPixel(10, 10);
		}
	}

	/** JPEG, and the viewer's 16-bit colour: a channel may differ by a few steps. */
	private static void assertSameColour(int want, int got) {
		for (int shift : new int[] { 16, 8, 0 }) {
			assertEquals(Integer.toHexString(got), (want >> shift) & 0xFF, (got >> shift) & 0xFF, 8);
		}
	}
}
