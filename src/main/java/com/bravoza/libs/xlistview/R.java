package com.bravoza.libs.xlistview;

/** Automatically generated file.
 *  Do not modify this file -- YOUR CHANGES WILL BE ERASED!
 */
public final class R {
	public static final class layout {
		public static final int vw_header = 0x7f0300a4;

		public static final int vw_footer = 0x7f0300a3;

		public static final int null_data_tips = 0x7f03008e;

	}

	public static final class id {
		public static final int header_content = 0x7f0b01f1;

		public static final int header_text_layout = 0x7f0b01f2;

		public static final int header_arrow = 0x7f0b0223;

		public static final int header_progressbar = 0x7f0b0222;

		public static final int header_hint_text = 0x7f0b0220;

		public static final int header_hint_time = 0x7f0b0221;

		public static final int footer_arrow = 0x7f0b021f;

		public static final int footer_progressbar = 0x7f0b021d;

		public static final int footer_hint_text = 0x7f0b021e;

		public static final int id_ly_null_view = 0x7f0b01db;

		public static final int tip_image = 0x7f0b01dc;

		public static final int tip_subject = 0x7f0b01dd;

		public static final int tip_content = 0x7f0b01de;
	}

	public static final class color {
		public static final int title_color = 0x7f060000;

		public static final int text_color = 0x7f060001;

	}

	public static final class dimen {
		public static final int header_height = 0x7f070000;

		public static final int footer_height = 0x7f070001;

		public static final int footer_padding = 0x7f070002;

	}

	public static final class drawable {
		public static final int arrow_down = 0x7f020001;

		public static final int arrow_up = 0x7f020002;

		public static final int bg_white = 0x7f020020;

		public static final int bg_white_01 = 0x7f020021;

		public static final int bg_white_02 = 0x7f020022;

		public static final int ic_launcher = 0x7f020044;

		public static final int icon_no_data = 0x7f020069;

	}

	public static final class string {
		public static final int app_name = 0x7f080000;

		public static final int pull_to_refresh_pull_label = 0x7f080001;

		public static final int pull_to_refresh_release_label = 0x7f080002;

		public static final int pull_to_refresh_refreshing_label = 0x7f080003;

		public static final int pull_to_refresh_footer_release_label = 0x7f080004;

		public static final int pull_to_refresh_footer_pull_label = 0x7f080005;

		public static final int pull_to_refresh_footer_refreshing_label = 0x7f080006;

		public static final int header_hint_refresh_normal = 0x7f080007;

		public static final int header_hint_refresh_ready = 0x7f080008;

		public static final int header_hint_refresh_loading = 0x7f080009;

		public static final int header_hint_refresh_time = 0x7f08000a;

		public static final int footer_hint_load_normal = 0x7f08000b;

		public static final int footer_hint_load_ready = 0x7f08000c;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;

		public static final int AppTheme = 0x7f090001;

	}

}
