package com.pelvolix.ppk.app08;

public final class R {
	public static final class anim {
		public static final int alpha_enter=0x7f040000;
		public static final int alpha_exit=0x7f040001;
		public static final int grow_from_bottom=0x7f040002;
		public static final int grow_from_top=0x7f040003;
		public static final int grow_from_topleft_to_bottomright=0x7f040004;
		public static final int push_left_in=0x7f040005;
		public static final int push_left_out=0x7f040006;
		public static final int push_up_in=0x7f040007;
		public static final int push_up_out=0x7f040008;
		public static final int shrink_from_bottom=0x7f040009;
		public static final int shrink_from_bottomright_to_topleft=0x7f04000a;
		public static final int shrink_from_top=0x7f04000b;
		public static final int slide_in_from_bottom=0x7f04000c;
		public static final int slide_in_from_top=0x7f04000d;
		public static final int slide_out_to_bottom=0x7f04000e;
		public static final int slide_out_to_top=0x7f04000f;
	}
	public static final class attr {
		public static final int ptrAdapterViewBackground=0x7f010000;
		public static final int ptrHeaderBackground=0x7f010001;
		public static final int ptrHeaderTextColor=0x7f010002;
		public static final int ptrHeaderSubTextColor=0x7f010003;
		public static final int ptrMode=0x7f010004;
		public static final int ptrShowIndicator=0x7f010005;
		public static final int ptrDrawable=0x7f010006;
	}
	public static final class color {
		public static final int anorg_lightmost_1=0x7f080019;
		public static final int anorg_lightmost_2=0x7f08001a;
		public static final int anorg_lightmost_3=0x7f08001b;
		public static final int anorg_lightmost_4=0x7f08001c;
		public static final int anorg_lightmost_5=0x7f08001d;
		public static final int base_end_color_default=0x7f080005;
		public static final int base_end_color_pressed=0x7f080007;
		public static final int base_start_color_default=0x7f080004;
		public static final int base_start_color_pressed=0x7f080006;
		public static final int blue_lightmost_1=0x7f08000a;
		public static final int blue_lightmost_2=0x7f08000b;
		public static final int blue_lightmost_3=0x7f08000c;
		public static final int blue_lightmost_4=0x7f08000d;
		public static final int blue_lightmost_5=0x7f08000e;
		public static final int dialog_title_blue=0x7f080002;
		public static final int green_lightmost_1=0x7f080014;
		public static final int green_lightmost_2=0x7f080015;
		public static final int green_lightmost_3=0x7f080016;
		public static final int green_lightmost_4=0x7f080017;
		public static final int green_lightmost_5=0x7f080018;
		public static final int org_lightmost_1=0x7f08000f;
		public static final int org_lightmost_2=0x7f080010;
		public static final int org_lightmost_3=0x7f080011;
		public static final int org_lightmost_4=0x7f080012;
		public static final int org_lightmost_5=0x7f080013;
		public static final int rounded_container_border=0x7f080003;
		public static final int text_color_default=0x7f080008;
		public static final int text_color_pressed=0x7f080009;
		public static final int text_num_gray=0x7f080001;
		public static final int transparent=0x7f080000;
	}
	public static final class dimen {
		public static final int dialog_bottom_margin=0x7f060006;
		public static final int dialog_btn_close_right_margin=0x7f060007;
		public static final int dialog_btn_close_top_margin=0x7f060008;
		public static final int dialog_left_margin=0x7f060003;
		public static final int dialog_right_margin=0x7f060005;
		public static final int dialog_title_height=0x7f06000a;
		public static final int dialog_title_logo_left_margin=0x7f060009;
		public static final int dialog_top_margin=0x7f060004;
		public static final int indicator_corner_radius=0x7f060001;
		public static final int indicator_internal_padding=0x7f060002;
		public static final int indicator_right_padding=0x7f060000;
	}
	public static final class drawable {
		public static final int arrow=0x7f020000;
		public static final int arrow_down=0x7f020001;
		public static final int arrow_up=0x7f020002;
		public static final int back_ios=0x7f020003;
		public static final int bar=0x7f020004;
		public static final int bg=0x7f020005;
		public static final int bg_btn=0x7f020006;
		public static final int bg_content=0x7f020007;
		public static final int bg_delwords=0x7f020008;
		public static final int bg_delwords_nor=0x7f020009;
		public static final int bg_delwords_sel=0x7f02000a;
		public static final int bg_title=0x7f02000b;
		public static final int bgrd=0x7f02000c;
		public static final int checked_single=0x7f02000d;
		public static final int click=0x7f02000e;
		public static final int clickable=0x7f02000f;
		public static final int close_normal=0x7f020010;
		public static final int close_press=0x7f020011;
		public static final int close_selector=0x7f020012;
		public static final int default_ptr_drawable=0x7f020013;
		public static final int del_pic=0x7f020014;
		public static final int dialog_bg=0x7f020015;
		public static final int dota=0x7f020016;
		public static final int fav_add=0x7f020017;
		public static final int fav_del=0x7f020018;
		public static final int fav_recdel=0x7f020019;
		public static final int ic_launcher=0x7f02001a;
		public static final int icon=0x7f02001b;
		public static final int icon_delwords=0x7f02001c;
		public static final int image_background=0x7f02001d;
		public static final int indicator_bg_bottom=0x7f02001e;
		public static final int indicator_bg_top=0x7f02001f;
		public static final int loadmore=0x7f020020;
		public static final int nav_back_btn=0x7f020021;
		public static final int nav_fav_btn=0x7f020022;
		public static final int nav_normal_btn=0x7f020023;
		public static final int nav_ok_btn=0x7f020024;
		public static final int nav_reload_btn=0x7f020025;
		public static final int nav_share_btn=0x7f020026;
		public static final int nav_thumb_btn=0x7f020027;
		public static final int nav_vstyle_grid_btn=0x7f020028;
		public static final int nav_vstyle_list_btn=0x7f020029;
		public static final int navbar=0x7f02002a;
		public static final int nofav=0x7f02002b;
		public static final int page_bg=0x7f02002c;
		public static final int placeholder=0x7f02002d;
		public static final int placeholder_notfound=0x7f02002e;
		public static final int progress=0x7f02002f;
		public static final int progress_effect=0x7f020030;
		public static final int round_corner=0x7f020031;
		public static final int secondary=0x7f020032;
		public static final int shadow_h=0x7f020033;
		public static final int shadow_v=0x7f020034;
		public static final int share=0x7f020035;
		public static final int share_selected=0x7f020036;
		public static final int splash=0x7f020037;
		public static final int thumbup=0x7f020038;
		public static final int thumbup_selected=0x7f020039;
		public static final int title_back_normal=0x7f02003a;
		public static final int title_back_selected=0x7f02003b;
		public static final int title_fav_normal=0x7f02003c;
		public static final int title_fav_selected=0x7f02003d;
		public static final int title_logo=0x7f02003e;
		public static final int title_ok_normal=0x7f02003f;
		public static final int title_ok_selected=0x7f020040;
		public static final int title_reload_normal=0x7f020041;
		public static final int title_reload_selected=0x7f020042;
		public static final int unchecked_single=0x7f020043;
		public static final int vstyle_grid=0x7f020044;
		public static final int vstyle_grid_selected=0x7f020045;
		public static final int vstyle_list=0x7f020046;
		public static final int vstyle_list_selected=0x7f020047;
	}
	public static final class id {
		public static final int arrow=0x7f050010;
		public static final int both=0x7f050003;
		public static final int btnClose=0x7f050025;
		public static final int btnSend=0x7f050026;
		public static final int check=0x7f05000b;
		public static final int ctgyname=0x7f05000c;
		public static final int del=0x7f05000d;
		public static final int disabled=0x7f050000;
		public static final int etEdit=0x7f05002e;
		public static final int flPic=0x7f05002b;
		public static final int gridview=0x7f050004;
		public static final int img=0x7f05000f;
		public static final int img_0=0x7f050014;
		public static final int img_1=0x7f050018;
		public static final int imgfav=0x7f050031;
		public static final int imgshare=0x7f050032;
		public static final int ivDelPic=0x7f05002d;
		public static final int ivImage=0x7f05002c;
		public static final int llImage=0x7f050027;
		public static final int ll_text_limit_unit=0x7f050029;
		public static final int loadmore=0x7f05001b;
		public static final int lst=0x7f05001c;
		public static final int lyt_action=0x7f050030;
		public static final int lyt_item=0x7f050011;
		public static final int lyt_item0=0x7f050013;
		public static final int lyt_item1=0x7f050017;
		public static final int lyt_loader=0x7f05000a;
		public static final int name=0x7f05000e;
		public static final int nav_btn_left=0x7f05001f;
		public static final int nav_btn_right=0x7f050020;
		public static final int nav_title=0x7f05001e;
		public static final int navbar=0x7f05001d;
		public static final int prgs_loading=0x7f050033;
		public static final int price_0=0x7f050015;
		public static final int price_1=0x7f050019;
		public static final int pullDownFromTop=0x7f050001;
		public static final int pullUpFromBottom=0x7f050002;
		public static final int pull_to_refresh_image=0x7f050023;
		public static final int pull_to_refresh_sub_text=0x7f050022;
		public static final int pull_to_refresh_text=0x7f050021;
		public static final int rlTitle=0x7f050024;
		public static final int rlTotal=0x7f050028;
		public static final int scrollview=0x7f050006;
		public static final int tagged_itempos=0x7f050009;
		public static final int tagged_objval=0x7f050008;
		public static final int tagged_viewholder=0x7f050007;
		public static final int tv_text_limit=0x7f05002a;
		public static final int txt=0x7f050012;
		public static final int vol_0=0x7f050016;
		public static final int vol_1=0x7f05001a;
		public static final int webv=0x7f05002f;
		public static final int webview=0x7f050005;
	}
	public static final class layout {
		public static final int act_loader=0x7f030000;
		public static final int catgyitem=0x7f030001;
		public static final int favitem=0x7f030002;
		public static final int itemview=0x7f030003;
		public static final int itemview_grid=0x7f030004;
		public static final int loadmorebutton=0x7f030005;
		public static final int main=0x7f030006;
		public static final int mainlist_plain=0x7f030007;
		public static final int mainlist_ptrefreh=0x7f030008;
		public static final int navbarview=0x7f030009;
		public static final int pull_to_refresh_header=0x7f03000a;
		public static final int share_mblog_view=0x7f03000b;
		public static final int shopitemview=0x7f03000c;
	}
	public static final class string {
		public static final int app_name=0x7f07000b;
		public static final int attention=0x7f070006;
		public static final int cancel=0x7f070009;
		public static final int close=0x7f07000d;
		public static final int del_pic=0x7f070012;
		public static final int delete_all=0x7f070007;
		public static final int hello=0x7f07000a;
		public static final int ok=0x7f070008;
		public static final int please_login=0x7f07000f;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f070003;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f070005;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f070004;
		public static final int pull_to_refresh_pull_label=0x7f070000;
		public static final int pull_to_refresh_refreshing_label=0x7f070002;
		public static final int pull_to_refresh_release_label=0x7f070001;
		public static final int send=0x7f07000c;
		public static final int send_failed=0x7f070011;
		public static final int send_sucess=0x7f070010;
		public static final int share_dialog_title=0x7f07000e;
		public static final int byebye_msg=0x7f070013;
	}
	public static final class style {
		public static final int ContentOverlay=0x7f090000;
	}
	public static final class styleable {
		public static final int[] PullToRefresh= {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006
		};
		public static final int PullToRefresh_ptrAdapterViewBackground=0;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrHeaderBackground=1;
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		public static final int PullToRefresh_ptrMode=4;
		public static final int PullToRefresh_ptrShowIndicator=5;
	}
}
