/*
 * Patrol page for one device: the report template row opens
 * DeviceDetailReportTemplateChooseActivity under request code 200 and forwards deviceCategoryId
 * and deviceId to it. Any RESULT_OK coming back makes this page set RESULT_OK and finish, so a
 * completed template flow closes both pages and tells this page's caller to refresh. The back
 * button just finishes.
 */
package cn.net.i4u.android.partb.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 巡检页面的Activity
 * 
 */
public class DeviceDetailPatrolActivity extends BaseActivity {

	private final String TAG = "DeviceDetailPatrolActivity";
	private String deviceCategoryId = "";
	private String deviceId = "";

	private LinearLayout lyReportTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail_patrol);
		getIntentData();
		initTopViews();
		setTopViews();
		findViews();

		setViewData();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getIntentData() {
		// Both ids stay null if the caller omits them and are forwarded to the template page as
		// they are.
		deviceCategoryId = getIntent().getStringExtra("deviceCategoryId");
		deviceId = getIntent().getStringExtra("deviceId");
	}

	/**
	 * 设置顶部View
	 */
	private void setTopViews() {
		setTopTitle(R.string.str_title_device_detail_patrol);
		setTopLeftBtnImage(R.drawable.icon_back);
		showView(top_left_btn);
		showView(top_left_btn_image);
		hideRightBtn(true);
		top_left_btn.setOnClickListener(clickListener);
	}

	// 找到View对象
	private void findViews() {
		lyReportTemplate = (LinearLayout) findViewById(R.id.id_device_detail_patrol_report_ly_report_template);
	}

	// 设置View的数据
	private void setViewData() {
		// Bound here, after findViews, because lyReportTemplate is only looked up there.
		lyReportTemplate.setOnClickListener(clickListener);
	}

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.top_left_btn:
				finish();
				break;
			case R.id.id_device_detail_patrol_report_ly_report_template:
				startReportTemplateChooseActivity();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so RESULT_OK from any activity started for a result
		// closes this page.
		if (resultCode == RESULT_OK) {
			//不需要刷新数据时，就注释掉这一个
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 选择模板
	 */
	public void startReportTemplateChooseActivity() {
		Intent intent = new Intent(DeviceDetailPatrolActivity.this,
				DeviceDetailReportTemplateChooseActivity.class);
		intent.putExtra("deviceCategoryId", deviceCategoryId);
		intent.putExtra("deviceId", deviceId);
		startActivityForResult(intent, 200);

	}

}
