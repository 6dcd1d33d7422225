package com.fenvolin.jalbelor.weex;

public final class R {
	public static final class attr {
		public static final int actionBarDivider = 0x45010000;
		public static final int etv_EllipsisHint = 0x45010001;
		public static final int etv_EnableToggle = 0x45010002;
		public static final int etv_GapToExpandHint = 0x45010003;
		public static final int etv_GapToShrinkHint = 0x45010004;
		public static final int etv_InitState = 0x45010005;
		public static final int etv_MaxLinesOnShrink = 0x45010006;
		public static final int etv_ToExpandHint = 0x45010007;
		public static final int etv_ToExpandHintColor = 0x45010008;
		public static final int etv_ToExpandHintColorBgPressed = 0x45010009;
		public static final int etv_ToExpandHintShow = 0x4501000a;
		public static final int etv_ToShrinkHint = 0x4501000b;
		public static final int etv_ToShrinkHintColor = 0x4501000c;
		public static final int etv_ToShrinkHintColorBgPressed = 0x4501000d;
		public static final int etv_ToShrinkHintShow = 0x4501000e;
	}
	public static final class color {
		public static final int browser_activity_bg = 0x45020000;
	}
	public static final class drawable {
		public static final int icon_trace_event_info = 0x45030000;
		public static final int wx_home_bg = 0x45030001;
		public static final int wx_share_icon = 0x45030002;
	}
	public static final class id {
		public static final int action_duration = 0x45040000;
		public static final int action_name = 0x45040001;
		public static final int comp_ref = 0x45040002;
		public static final int comp_type = 0x45040003;
		public static final int duration = 0x45040004;
		public static final int event_name = 0x45040005;
		public static final int event_payload = 0x45040006;
		public static final int expand = 0x45040007;
		public static final int fragment_container = 0x45040008;
		public static final int info = 0x45040009;
		public static final int info_content = 0x4504000a;
		public static final int layout_swipe_refresh = 0x4504000b;
		public static final int list = 0x4504000c;
		public static final int log_level = 0x4504000d;
		public static final int log_list = 0x4504000e;
		public static final int perf_list = 0x4504000f;
		public static final int search_view = 0x45040010;
		public static final int segment_control = 0x45040011;
		public static final int shrink = 0x45040012;
		public static final int spinner = 0x45040013;
		public static final int sub_events = 0x45040014;
		public static final int view_type = 0x45040015;
		public static final int weex_default_container = 0x45040016;
	}
	public static final class layout {
		public static final int activity_performance = 0x45050000;
		public static final int activity_weex_debug = 0x45050001;
		public static final int activity_weex_default = 0x45050002;
		public static final int fragment_environment = 0x45050003;
		public static final int fragment_event_detail = 0x45050004;
		public static final int fragment_event_overview = 0x45050005;
		public static final int fragment_js_log = 0x45050006;
		public static final int item_trace_event_item = 0x45050007;
	}
	public static final class string {
		public static final int to_expand_hint = 0x45060000;
		public static final int to_shrink_hint = 0x45060001;
	}

	public static final class styleable {
		/** Attributes that can be used with a ExpandableTextView. */
	  public static final int[] ExpandableTextView = {
	    0x45010001, 0x45010002, 0x45010003, 0x45010004, 
	    0x45010005, 0x45010006, 0x45010007, 0x45010008, 
	    0x45010009, 0x4501000a, 0x4501000b, 0x4501000c, 
	    0x4501000d, 0x4501000e
	  };
	  
	  public static final int ExpandableTextView_etv_EllipsisHint = 0;
	  public static final int ExpandableTextView_etv_EnableToggle = 1;
	  public static final int ExpandableTextView_etv_GapToExpandHint = 2;
	  public static final int ExpandableTextView_etv_GapToShrinkHint = 3;
	  public static final int ExpandableTextView_etv_InitState = 4;
	  public static final int ExpandableTextView_etv_MaxLinesOnShrink = 5;
	  public static final int ExpandableTextView_etv_ToExpandHint = 6;
	  public static final int ExpandableTextView_etv_ToExpandHintColor = 7;
	  public static final int ExpandableTextView_etv_ToExpandHintColorBgPressed = 8;
	  public static final int ExpandableTextView_etv_ToExpandHintShow = 9;
	  public static final int ExpandableTextView_etv_ToShrinkHint = 10;
	  public static final int ExpandableTextView_etv_ToShrinkHintColor = 11;
	  public static final int ExpandableTextView_etv_ToShrinkHintColorBgPressed = 12;
	  public static final int ExpandableTextView_etv_ToShrinkHintShow = 13;
	};
	public static final class style {
			public static final int Theme = 0x45070000;
			public static final int Theme_AppCompat = 0x45070001;
			public static final int Theme_AppCompat_Light = 0x45070002;
			public static final int Theme_Performance = 0x45070003;
	}
}
