/*
 * Shows the About screen: a back button that finishes the activity and the app version text, with
 * a prefix chosen by ConfigUtil.isPRD.
 */
package cn.net.i4u.android.partb.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.i4u.android.partb.common.ConfigUtil;

/**
 * 关于：显示应用名称和版本号
 */
public class PersonSettingAboutActivity extends BaseActivity {

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_about);

		initTopViews();
		setTopViews();
		findViews();
		setViewData();
	}

	private void setTopViews() {
		setTopTitle(R.string.str_mine_setting_about);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	private void findViews() {
		tvVersion = (TextView) findViewById(R.id.id_tv_version);
	}

	private void setViewData() {
		// 与设置页相同：正式版 "V1.2.0"，体验版 "体验1.2.0"
		String version = getVersion();
		if (ConfigUtil.isPRD) {
			tvVersion.setText("V" + version);
		} else {
			tvVersion.setText("体验" + version);
		}
	}

	/**
	 * Only the back button is handled; any other id is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
