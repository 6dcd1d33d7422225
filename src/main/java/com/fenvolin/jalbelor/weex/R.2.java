package com.fenvolin.jalbelor.weex;

public final class R {

    public static final class attr {
        public static final int actionBarDivider = 1157693440;
        public static final int etv_EllipsisHint = 1157693441;
        public static final int etv_EnableToggle = 1157693442;
        public static final int etv_GapToExpandHint = 1157693443;
        public static final int etv_GapToShrinkHint = 1157693444;
        public static final int etv_InitState = 1157693445;
        public static final int etv_MaxLinesOnShrink = 1157693446;
        public static final int etv_ToExpandHint = 1157693447;
        public static final int etv_ToExpandHintColor = 1157693448;
        public static final int etv_ToExpandHintColorBgPressed = 1157693449;
        public static final int etv_ToExpandHintShow = 1157693450;
        public static final int etv_ToShrinkHint = 1157693451;
        public static final int etv_ToShrinkHintColor = 1157693452;
        public static final int etv_ToShrinkHintColorBgPressed = 1157693453;
        public static final int etv_ToShrinkHintShow = 1157693454;
    }


    public static final class color {
        public static final int browser_activity_bg = 1157758976;
    }


    public static final class drawable {
        public static final int error = 1157824512;
        public static final int icon_trace_event_info = 1157824513;
        public static final int wx_home_bg = 1157824514;
        public static final int wx_share_icon = 1157824515;
    }


    public static final class id {
        public static final int action_duration = 1157890048;
        public static final int action_name = 1157890049;
        public static final int comp_ref = 1157890050;
        public static final int comp_type = 1157890051;
        public static final int duration = 1157890052;
        public static final int event_name = 1157890053;
        public static final int event_payload = 1157890054;
        public static final int expand = 1157890055;
        public static final int fragment_container = 1157890056;
        public static final int info = 1157890057;
        public static final int info_content = 1157890058;
        public static final int layout_swipe_refresh = 1157890059;
        public static final int list = 1157890060;
        public static final int log_level = 1157890061;
        public static final int log_list = 1157890062;
        public static final int perf_list = 1157890063;
        public static final int search_view = 1157890064;
        public static final int segment_control = 1157890065;
        public static final int shrink = 1157890066;
        public static final int spinner = 1157890067;
        public static final int sub_events = 1157890068;
        public static final int toolbar = 1157890069;
        public static final int view_type = 1157890070;
        public static final int weex_default_container = 1157890071;
    }


    public static final class layout {
        public static final int activity_performance = 1157955584;
        public static final int activity_weex_debug = 1157955585;
        public static final int activity_weex_default = 1157955586;
        public static final int activity_weex_render = 1157955587;
        public static final int fragment_environment = 1157955588;
        public static final int fragment_event_detail = 1157955589;
        public static final int fragment_event_overview = 1157955590;
        public static final int fragment_js_log = 1157955591;
        public static final int item_trace_event_item = 1157955592;
    }


    public static final class string {
        public static final int app_name = 1158021120;
        public static final int to_expand_hint = 1158021121;
        public static final int to_shrink_hint = 1158021122;
    }


    public static final class style {
        public static final int Theme = 1158086656;
        public static final int Theme_AppCompat = 1158086657;
        public static final int Theme_AppCompat_Light = 1158086658;
        public static final int Theme_Performance = 1158086659;
    }


    public static final class styleable {
        public static final int[] ExpandableTextView = new int[]{1157693441, 1157693442, 1157693443, 1157693444, 1157693445, 1157693446, 1157693447, 1157693448
                , 1157693449, 1157693450, 1157693451, 1157693452, 1157693453, 1157693454};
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
    }

}
