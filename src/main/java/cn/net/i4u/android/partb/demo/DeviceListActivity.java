/*
 * Activity subclass with no members of its own; all behaviour comes from BaseActivity.
 */
package cn.net.i4u.android.partb.demo;

public class DeviceListActivity extends BaseActivity {
}
