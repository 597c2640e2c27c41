/*
 * Shows a short toast with the given text.
 */
package cn.net.i4u.android.util;

import android.content.Context;
import android.widget.Toast;

public class TipsUtil {
	public static void toast(Context context,String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
