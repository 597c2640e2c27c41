/*
 * Lets the user pick up to max pictures from the device's media store. onCreate reads max and sets
 * up the title bar and the grid. loadPictures queries image paths on a background thread, and the
 * handler swaps in pathList and refreshes the grid on the main thread. Taps toggle paths in
 * selectList, which drives both the check marks and the count on the right title button. OK
 * returns selectList as it stands.
 */
package cn.net.i4u.android.image.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.i4u.android.log.LogTrace;
import cn.net.i4u.android.partb.demo.BaseActivity;
import cn.net.i4u.android.partb.demo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从相册选择图片：网格显示手机里的图片，最多勾选 "max" 张，
 * 点确定后把所选图片的文件路径作为 "data"（ArrayList<String>）返回（RESULT_OK）。
 */
public class ChoosePictureActivity extends BaseActivity {

	private static final String TAG = "ChoosePictureActivity";

	/**
	 * Upper limit on chosen pictures; 1 when the caller passes no "max".
	 */
	private int max;

	private GridView gridView;
	private TextView tvTotalCount;
	private PictureAdapter adapter;

	/**
	 * 手机里的全部图片路径，最新的在前。
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * 已勾选的图片路径，按勾选的先后排列。
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_ph_choosepic);

		max = getIntent().getIntExtra("max", 1);

		// Order matters: the title bar fields must be found before setTopViews uses them, and the
		// adapter and count label must exist before the handler of loadPictures writes to them.
		initTopViews();
		setTopViews();
		findViews();
		loadPictures();
	}

	private void setTopViews() {
		setTopTitle(R.string.str_pop_image_gallery);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);

		// Shows the right button; updateSelectCount then sets its text to the btn_ok text with
		// (0/max).
		hideRightBtn(false);
		setTopRightBtnText(R.string.btn_ok);
		showView(top_right_btn_text);

		top_left_btn.setOnClickListener(clickListener);
		top_right_btn.setOnClickListener(clickListener);
		updateSelectCount();
	}

	private void findViews() {
		// Thumbnails come from local files, so only the memory cache is enabled.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_noimage_photo_loading)
				.showImageForEmptyUri(R.drawable.pic_noimage_photo).showImageOnFail(R.drawable.pic_noimage_photo_failure)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		tvTotalCount = (TextView) findViewById(R.id.id_total_count);
		gridView = (GridView) findViewById(R.id.id_gridView);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 在子线程里查询媒体库，查完由 handler 刷新网格。
	 */
	private void loadPictures() {
		showProgressDialog(getString(R.string.dialog_refresh_data));
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> list = new ArrayList<String>();
				// Reads only the file path column, newest modified first; rows with a null path
				// are skipped, and a null cursor leaves the list empty.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null,
						null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					while (cursor.moveToNext()) {
						String path = cursor.getString(columnIndex);
						if (path != null) {
							list.add(path);
						}
					}
					cursor.close();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				// what 1 is the only message the handler acts on; the list travels in obj.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				// The field is replaced. PictureAdapter reads pathList directly, so it shows the
				// new list after the refresh, and selectList is left as it is.
				pathList = (ArrayList<String>) msg.obj;
				LogTrace.i(TAG, "handleMessage", "pictures = " + pathList.size());
				tvTotalCount.setText("共" + pathList.size() + "张");
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void updateSelectCount() {
		// With max 9 and two pictures chosen, the button shows the btn_ok text followed by
		// "(2/9)".
		top_right_btn_text.setText(getString(R.string.btn_ok) + "(" + selectList.size() + "/" + max + ")");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String path = pathList.get(position);
			// Tapping a chosen picture unchecks it. Tapping a new one when max are already chosen
			// shows the limit toast and returns, so nothing is added or redrawn. Paths are
			// compared with equals.
			if (selectList.contains(path)) {
				selectList.remove(path);
			} else if (selectList.size() >= max) {
				Toast.makeText(ChoosePictureActivity.this, getString(R.string.dialog_max_img_count, max),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				selectList.add(path);
			}
			updateSelectCount();
			adapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.top_right_btn:
				LogTrace.i(TAG, "onClick", "select = " + selectList.toString());
				Intent intent = new Intent();
				// Returned in the order the pictures were tapped; the list is empty if OK is
				// pressed with nothing chosen.
				intent.putStringArrayListExtra("data", selectList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the activity's pathList, selectList and options directly, so it needs
	 * notifyDataSetChanged after either list changes.
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public String getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChoosePictureActivity.this).inflate(R.layout.de_ph_grid_item,
						parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
				holder.select = (ImageView) convertView.findViewById(R.id.id_item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.image, options);
			// A linear search per visible cell, bounded by max.
			holder.select.setVisibility(selectList.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		ImageView select;
	}

}
