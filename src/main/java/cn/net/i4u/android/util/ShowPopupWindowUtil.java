/*
 * Shows a bottom-anchored PopupWindow that lists integer choices from one shared layout; the three
 * show variants differ only in filling a description or a title above the list. A single static
 * mPopupWindow holds the popup currently shown. Item clicks and the cancel area dismiss it and
 * clear the field, and clearOnDismiss clears it on other dismissals such as the back key. A chosen
 * row's adapter item is reported to the caller's OnPopWindowItemClickListener after the popup is
 * gone.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.i4u.android.partb.adapter.PopwindowSelectAdapter;
import cn.net.i4u.android.partb.demo.R;

import java.util.ArrayList;

public class ShowPopupWindowUtil {
	
	/**
	 * Holds only the popup from the latest show call; it is null while none is open.
	 */
	private static PopupWindow mPopupWindow;
	
	public interface OnPopWindowItemClickListener{
		/**
		 * Receives the chosen row's value, not its position.
		 */
		public void onPopItemClick(int key);
	}
	
	public static void show(final Context context, View v, ArrayList<Integer> contentList,final OnPopWindowItemClickListener clickListener){
		View layout = LayoutInflater.from(context).inflate(R.layout.popwindow_common_view, null);
		
		// 填充列表
		ListView listView = (ListView) layout.findViewById(R.id.id_pop_listview);
		final PopwindowSelectAdapter adapter = new PopwindowSelectAdapter(context);
		adapter.setContentList(contentList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing and clearing before the callback means a show call made from the
				// listener sets a new mPopupWindow that this handler will not null afterwards.
				mPopupWindow.dismiss();
				mPopupWindow = null;
				
				int key = adapter.getItem(position);
				clickListener.onPopItemClick(key);
			}
		});
		
		LinearLayout lyCancel = (LinearLayout) layout.findViewById(R.id.id_ly_pop_cancel);
		lyCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel area only closes the popup; the listener is not called.
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		
		mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);// 只有设置了其弹出框中拥有获得焦点的View或者设置本弹出框可获得焦点，才能使返回键有效
		// A background drawable is what lets the popup close on outside touches and the back key
		// on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Anchored to the bottom of the window that holds v, with no offset.
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		// Registered after showing so that back-key and outside-touch dismissals, which bypass the
		// click handlers, also clear mPopupWindow.
		clearOnDismiss(mPopupWindow);
	}
	
	/** 显示描述信息的poplist,描述信息放在listview上面
	 */
	public static void show(final Context context, View v, ArrayList<Integer> contentList,String description,final OnPopWindowItemClickListener clickListener){
		View layout = LayoutInflater.from(context).inflate(R.layout.popwindow_common_view, null);
		
		// 填充描述
		TextView popDescription = (TextView) layout.findViewById(R.id.id_pop_description);
		// Only this variant makes the description view visible.
		popDescription.setVisibility(View.VISIBLE);
		popDescription.setText(description);
		
		// 填充列表
		ListView listView = (ListView) layout.findViewById(R.id.id_pop_listview);
		final PopwindowSelectAdapter adapter = new PopwindowSelectAdapter(context);
		adapter.setContentList(contentList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				
				int key = adapter.getItem(position);
				clickListener.onPopItemClick(key);
			}
		});
		
		LinearLayout lyCancel = (LinearLayout) layout.findViewById(R.id.id_ly_pop_cancel);
		lyCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		
		mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);// 只有设置了其弹出框中拥有获得焦点的View或者设置本弹出框可获得焦点，才能使返回键有效
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		clearOnDismiss(mPopupWindow);
	}
	
	/** 显示Title的poplist
	 */
	public static void show(final Context context, View v, String title,ArrayList<Integer> contentList,final OnPopWindowItemClickListener clickListener){
		View layout = LayoutInflater.from(context).inflate(R.layout.popwindow_common_view, null);
		
		// 填充标题
		TextView popTitle = (TextView) layout.findViewById(R.id.id_pop_title);
		// Sets only the title text and leaves its visibility as the layout defines it.
		popTitle.setText(title);
		
		// 填充列表
		ListView listView = (ListView) layout.findViewById(R.id.id_pop_listview);
		final PopwindowSelectAdapter adapter = new PopwindowSelectAdapter(context);
		adapter.setContentList(contentList);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				
				int key = adapter.getItem(position);
				clickListener.onPopItemClick(key);
			}
		});
		
		LinearLayout lyCancel = (LinearLayout) layout.findViewById(R.id.id_ly_pop_cancel);
		lyCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		});
		
		mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);// 只有设置了其弹出框中拥有获得焦点的View或者设置本弹出框可获得焦点，才能使返回键有效
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		clearOnDismiss(mPopupWindow);
	}
	
	private static void clearOnDismiss(final PopupWindow popup) {
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The identity check stops an older popup from clearing a newer one. If show ran
				// twice and the first popup closes later, mPopupWindow still refers to the second.
				// When the click handlers call dismiss, this runs first, and their own null
				// assignment repeats it.
				if (mPopupWindow == popup) {
					mPopupWindow = null;
				}
			}
		});
	}
	
}
