package net.sytador.common;

public final class R {
	
	public static final class drawable {
		public static final int shopping_time_sale_icon_time=0x7f0203bc;
		public static final int shopping_time_sale_left_bl_arrow=0x7f0203bd;
		public static final int shopping_time_sale_left_gr_arrow=0x7f0203be;
		public static final int shopping_time_sale_right_bl_arrow=0x7f0203bf;
		public static final int shopping_time_sale_right_gr_arrow=0x7f0203c0;
		public static final int shopping_time_sale_timeoff_bg=0x7f0203c1;
		public static final int shopping_time_sale_timeon_bg=0x7f0203c2;
		public static final int shopping_toast_bg=0x7f0203c3;
		public static final int shopping_up_mypage_btn_layer_bg_btn_normal=0x7f0203c4;
		public static final int shopping_up_mypage_btn_layer_bg_btn_press=0x7f0203c5;
		public static final int shopping_wifi_error=0x7f0203c6;
		public static final int shoppingprogressbar=0x7f0203c7;
		public static final int side_img_log_off=0x7f0203c8;
		public static final int side_img_pl_default=0x7f0203c9;
		public static final int side_img_pl_unchecked=0x7f0203ca;
		public static final int side_live_forum_list=0x7f0203cb;
		public static final int side_menu_click_list=0x7f0203cc;
		public static final int side_profile_setting=0x7f0203cd;
		public static final int side_sign_out_selector=0x7f0203ce;
		public static final int signin_guest_img_bi=0x7f0203cf;
		public static final int slide_sold_bg=0x7f0203d0;
		public static final int splash=0x7f0203d1;
		public static final int style_bg_over_b=0x7f0203d2;
		public static final int style_bg_push_dialog_content=0x7f0203d3;
		public static final int style_bg_push_dialog_top=0x7f0203d4;
		public static final int style_btn_exclamation_h=0x7f0203d5;
		public static final int style_btn_exclamation_n=0x7f0203d6;
		public static final int style_btn_push_l=0x7f0203d7;
		public static final int style_btn_push_l_h=0x7f0203d8;
		public static final int style_btn_push_l_n=0x7f0203d9;
		public static final int style_push_dialog_type2_bg=0x7f0203da;
		public static final int switch_tap_multi=0x7f0203db;
		public static final int switch_tap_one=0x7f0203dc;
		public static final int tab_cate=0x7f0203dd;
		public static final int tab_cate_n=0x7f0203de;
		public static final int tap_qsq_register_camera_d=0x7f0203df;
		public static final int tap_qsq_register_camera_h=0x7f0203e0;
		public static final int tap_qsq_register_camera_s=0x7f0203e1;
		public static final int text_qbox_qprime=0x7f0203e2;
		public static final int text_search_keyword_header=0x7f0203e3;
		public static final int timesale_upcoming_bar=0x7f0203e4;
		public static final int toast_bg=0x7f0203e5;
		public static final int toast_qsq=0x7f0203e6;
		public static final int todays_tab_menu_bg_selector=0x7f0203e7;
		public static final int upload_link_border=0x7f0203e8;
		public static final int used_voucher=0x7f0203e9;
		public static final int used_voucher_selected=0x7f0203ea;
		public static final int voucher_used=0x7f0203eb;
		public static final int wifi_error=0x7f0203ec;
	}
	
	public static final class dimen {
		//Header
		public static final int category_btn_width=0x7f080005;
		public static final int category_btn_height=0x7f080004;
		public static final int category_layout_width=0x7f080007;
		public static final int category_layout_height=0x7f080006;
		public static final int daily_total_height=0x7f080008;
		//Floating menu
		public static final int floating_menu_margin_top=0x7f080009;
		//Layer
		public static final int popup_category_width=0x7f08002c;
		public static final int popup_category_height=0x7f08002b;
		//Home Focus
		public static final int guide_event_popup_width=0x7f08000e;
		public static final int focus_img_width=0x7f08000b;
		public static final int focus_img_padding=0x7f08000a;
		public static final int focus_total_height=0x7f08000c;
		public static final int guide_event_popup_height=0x7f08000d;
		//Home Title
		public static final int home_group_text_size=0x7f08001b;
		public static final int home_event_btn_width=0x7f08001a;
		public static final int home_event_btn_height=0x7f080019;
		public static final int home_premier_btn_width=0x7f080020;
		public static final int home_premier_btn_height=0x7f08001f;
		//Home Hot Keyword
		public static final int home_hot_keyword_height=0x7f08001c;
		//Home Banner
		public static final int home_banner_width=0x7f080011;
		public static final int home_banner_height=0x7f08000f;
		public static final int home_banner_total_height=0x7f080010;
		//Best Brand
		public static final int home_brand_width=0x7f080015;
		public static final int home_brand_height=0x7f080012;
		public static final int home_brand_total_height=0x7f080013;
		public static final int home_brand_total_height_half=0x7f080014;
		//Home Daily
		public static final int home_daily_img_width=0x7f080017;
		public static final int home_daily_img_padding=0x7f080016;
		public static final int home_daily_total_height=0x7f080018;
		//Home Lucky Price
		public static final int home_lucky_price_blank=0x7f08001d;
		public static final int home_lucky_price_blank2=0x7f08001e;
		//Home Time Sale
		public static final int home_time_sale_img_bg_size=0x7f080021;
		public static final int home_time_sale_img_size=0x7f080022;
		public static final int home_time_sale_sell_text_width=0x7f080023;
		public static final int home_time_sale_total_size=0x7f080024;
		//Keyword Layout
		public static final int keyword_category_height=0x7f08002a;
		public static final int Ship_tag_text_size=0x7f080000;
		//MenuList
		public static final int side_menu_icon_width=0x7f08002e;
		public static final int side_menu_icon_height=0x7f08002d;
		public static final int sidemenu_layout_width=0x7f08002f;
		public static final int sidemenu_list_text_size=0x7f080030;
		public static final int time_sale_text_size=0x7f080031;
		public static final int time_sale_title_size=0x7f080032;
		//Q바우처
		public static final int voucher_button_text_size=0x7f080033;
		//Q박스
		public static final int qbox_icon_text_size=0x7f080034;
		public static final int qbox_icon_text_size_long=0x7f080035;
		//home sub title
		public static final int home_sub_title_padding=0x7f080036;
		public static final int home_sub_title_size=0x7f080037;
		public static final int todays_list_view_text_size=0x7f080038;
		public static final int bestseller_category_text_size=0x7f08003a;
		public static final int brand_keyword_text_size=0x7f08003b;
		public static final int category_icon_text_size=0x7f08003c;
		public static final int home_discount_flag_off_size=0x7f08003d;
		//Focus
		public static final int home_group_category_size=0x7f08003e;
		public static final int home_group_category_total_height=0x7f08003f;
		public static final int side_event_header_size=0x7f080040;
		public static final int side_event_name_size=0x7f080041;
		public static final int side_title_size=0x7f080042;
		public static final int sidemenu_deals_text_size=0x7f080043;
		public static final int home_side_event_text_size1=0x7f080060;
		public static final int home_side_event_text_size2=0x7f080061;
		public static final int qbox_divider_height=0x7f08006a;
		public static final int qbox_divider_line_height=0x7f08006b;
		public static final int qbox_other_menu_height=0x7f08006e;
		public static final int qbox_menu_height=0x7f08006d;
		public static final int qbox_other_title_height=0x7f08006f;
		public static final int qbox_view_profile_height=0x7f080071;
		public static final int qbox_account_image_padding=0x7f080069;
		public static final int qbox_view_profile_height_signin=0x7f080072;
		public static final int qbox_last_info_height=0x7f08006c;
		public static final int qbox_view_offset=0x7f080070;
		public static final int setting_clear_img_padding=0x7f080076;
		public static final int setting_clear_text_size=0x7f080077;
		public static final int setting_latest_padding=0x7f080078;
		public static final int search_brand_text_size=0x7f080075;
		public static final int search_brand_image_height=0x7f080073;
		public static final int search_brand_text_height=0x7f080074;
		public static final int intro_bag_left=0x7f080025;
		public static final int intro_bag_top=0x7f080026;
		public static final int intro_mame_velocity=0x7f080029;
		public static final int intro_mame_left=0x7f080027;
		public static final int intro_mame_top=0x7f080028;
		public static final int standard_padding=0x7f08007f;
		public static final int shopping_goods_list_keyword_padding_left=0x7f08007b;
		public static final int shopping_goods_list_keyword_padding_top=0x7f08007d;
		public static final int shopping_goods_list_keyword_padding_right=0x7f08007c;
		public static final int shopping_goods_list_keyword_padding_bottom=0x7f08007a;
		public static final int category_end_empty= 0x7f080047;
		public static final int category_history_text_size= 0x7f080048;
		public static final int best_seller_slide_number_size= 0x7f080046;
		public static final int category_last_empty_size= 0x7f080049;
		public static final int bestseller_category_height = 0x7f080003;
		public static final int best_slide_image_size = 0x7f080002;
		public static final int all_list_item_size = 0x7f080001;
		
		//common
		public static final int header_footer_left_right_padding=0x7f08005e;
		public static final int header_footer_top_bottom_padding=0x7f08005f;
		public static final int list_padding=0x7f080068;
		public static final int half_padding=0x7f08005d;
		public static final int activity_horizontal_margin=0x7f080039;
		public static final int activity_vertical_margin=0x7f080044;
		
		public static final int indicator_corner_radius=0x7f080062;
		public static final int indicator_internal_padding=0x7f080063;
		public static final int indicator_right_padding=0x7f080064;
		

		// SuperSlidingDrawer
		public static final int slidingmenu_offset = 0x7f08007e;
		public static final int behind_width = 0x7f080045;
		public static final int shadow_width = 0x7f080079;
		
		public static final int intro_layer_width=0x7f080066;
		public static final int intro_layer_height=0x7f080065;
		
		public static final int item_touch_helper_max_drag_scroll_per_frame     = 0x7f080067;
		
		//SocialKit
		public final static int com_facebook_likeview_edge_padding=0x7f080050;
		public final static int com_facebook_likeview_internal_padding=0x7f080051;
		public final static int com_facebook_likeview_text_size=0x7f080052;
		public final static int com_facebook_share_button_padding_bottom=0x7f080057;
		public final static int com_facebook_share_button_padding_left=0x7f080058;
		public final static int com_facebook_share_button_padding_right=0x7f080059;
		public final static int com_facebook_share_button_padding_top=0x7f08005a;
		public final static int com_facebook_share_button_text_size=0x7f08005b;
		public final static int com_facebook_tooltip_horizontal_padding=0x7f08005c;
		public final static int com_facebook_likeboxcountview_border_radius=0x7f08004a;
		public final static int com_facebook_likeboxcountview_border_width=0x7f08004b;
		public final static int com_facebook_likeboxcountview_caret_height=0x7f08004c;
		public final static int com_facebook_likeboxcountview_caret_width=0x7f08004d;
		public final static int com_facebook_likeboxcountview_text_padding=0x7f08004e;
		public final static int com_facebook_likeboxcountview_text_size=0x7f08004f;
		public final static int com_facebook_share_button_compound_drawable_padding=0x7f080056;
		public final static int com_facebook_profilepictureview_preset_size_large=0x7f080053;
		public final static int com_facebook_profilepictureview_preset_size_normal=0x7f080054;
		public final static int com_facebook_profilepictureview_preset_size_small=0x7f080055;
		
		//Notification Upload
		public final static int upload_image_count_text_size=0x7f080081;
		public final static int upload_image_bottom_text_size=0x7f080080;

		//Upload Link
		public static final int upload_link_url_size= 0x7f080084;
		public static final int upload_link_title_size= 0x7f080083;
		public static final int upload_link_content_size= 0x7f080082;

	}
	
	public static final class attr {
		public static final int handle = 0x7f010043;
		public static final int content = 0x7f010044;
		public static final int heightRatio = 0x7f010045;
		public static final int bottomOffset = 0x7f010042;
		public static final int topOffset = 0x7f010041;
		public static final int allowSingleTap = 0x7f010040;
		public static final int animateOnClick = 0x7f01003f;
		public static final int colorScheme = 0x7f01003d;
		public static final int buttonSize = 0x7f01003c;
		public static final int scopeUris = 0x7f01003e;
		public static final int layoutManager = 0x7f010038;
		public static final int spanCount = 0x7f010039;
		public static final int reverseLayout = 0x7f01003a;
		public static final int stackFromEnd = 0x7f01003b;
		public static final int ptrAnimationStyle = 0x7f01002f;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010030;
		public static final int ptrListViewExtrasEnabled = 0x7f010031;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010032;
		public static final int ptrAdapterViewBackground = 0x7f010033;
		public static final int ptrDrawableTop = 0x7f010034;
		public static final int ptrDrawableBottom = 0x7f010035;
		public static final int ptrRefreshableViewBackground = 0x7f010023;
		public static final int ptrHeaderBackground = 0x7f010024;
		public static final int ptrHeaderTextColor = 0x7f010025;
		public static final int ptrHeaderSubTextColor = 0x7f010026;
		public static final int ptrMode = 0x7f010027;
		public static final int ptrShowIndicator = 0x7f010028;
		public static final int ptrDrawable = 0x7f010029;
		public static final int ptrDrawableStart = 0x7f01002a;
		public static final int ptrDrawableEnd = 0x7f01002b;
		public static final int ptrOverScroll = 0x7f01002c;
		public static final int ptrHeaderTextAppearance = 0x7f01002d;
		public static final int ptrSubHeaderTextAppearance = 0x7f01002e;
		public static final int com_facebook_horizontal_alignment = 0x7f01004b;
		public static final int com_facebook_login_text = 0x7f01004d;
		public static final int com_facebook_logout_text = 0x7f01004e;
		public static final int com_facebook_foreground_color = 0x7f010046;
		public static final int com_facebook_object_id = 0x7f010047;
		public static final int com_facebook_object_type = 0x7f010048;
		public static final int com_facebook_auxiliary_view_position = 0x7f01004a;
		public static final int com_facebook_preset_size = 0x7f010050;
		public static final int com_facebook_confirm_logout = 0x7f01004c;
		public static final int com_facebook_style = 0x7f010049;
		public static final int com_facebook_tooltip_mode = 0x7f01004f;
		public static final int com_facebook_is_cropped = 0x7f010051;
		public static final int holderWidth = 0x7f010036;
		public static final int imageAspectRatioAdjust = 0x7f010020;
		public static final int imageAspectRatio = 0x7f010021;
		public static final int circleCrop = 0x7f010022;
		public static final int numColumns = 0x7f01001e;
		public static final int columnWidth = 0x7f01001d;
		public static final int stretchMode = 0x7f01001c;
		public static final int verticalSpacing = 0x7f01001b;
		public static final int horizontalSpacing = 0x7f01001a;
		public static final int closedRowCount = 0x7f01001f;
		public static final int childSize = 0x7f010000;
		public static final int cropImageStyle = 0x7f010001;
		public static final int fromDegrees = 0x7f010002;
		public static final int gridViewStyle = 0x7f010003;
		public static final int imageViewStyle = 0x7f010004;
		public static final int orientation = 0x7f010005;
		public static final int toDegrees = 0x7f010006;
		public static final int MenuDirection = 0x7f010037;
		
		public static final int rotateInClosing = 0x7f01000d;
		public static final int shadowBorderWidth = 0x7f01000e;
		public static final int shadowBorderHeight = 0x7f01000f;
		public static final int shadowElevation = 0x7f010010;
		public static final int shadowColor = 0x7f010011;
		public static final int shadowAroundColor = 0x7f010012;
		public static final int shadowMargin = 0x7f010013;
		public static final int hintTopImage = 0x7f010014;
		public static final int hintGravity = 0x7f010015;
		public static final int highlightColor = 0x7f010016;
		public static final int showThirds = 0x7f010017;
		public static final int showCircle = 0x7f010018;
		public static final int showHandles = 0x7f010019;

        public static final int hintSize = 0x7f010007;
        public static final int hintNormalColor = 0x7f010008;
        public static final int hintPressColor = 0x7f010009;
        public static final int hintUpperMarkColor = 0x7f01000a;
        public static final int hintText = 0x7f01000b;
        public static final int hintTextSize = 0x7f01000c;

        //TwoWayView
		public final static int twowayview_layoutManager=0x7f010059;
		public final static int twowayview_colSpan=0x7f010056;
		public final static int twowayview_verticalDivider=0x7f010052;
		public final static int twowayview_horizontalDivider=0x7f010053;
		public final static int twowayview_numColumns=0x7f010054;
		public final static int twowayview_numRows=0x7f010055;
		public final static int twowayview_rowSpan=0x7f010057;
		public final static int twowayview_span=0x7f010058;
	}
	
	public static final class array {
		public static final int items_todaysview_url = 0x7f0b0000;
		public static final int items_upload_image = 0x7f0b0001;
		public static final int items_upload_video = 0x7f0b0002;
		public static final int language_list = 0x7f0b0003;
		public static final int preferences_front_light_options = 0x7f0b0004;
		public static final int preferences_front_light_values = 0x7f0b0005;
	}
	
	public static final class color {
		public static final int category_text_normal_color=0x7f0c0001;
		public static final int category_text_selected_color=0x7f0c0002;

		public static final int com_facebook_button_send_background_color_pressed=0x7f0c000b;
		public static final int com_facebook_button_login_silver_background_color=0x7f0c0008;
		public static final int com_facebook_blue=0x7f0c0003;
		public static final int com_facebook_button_background_color_disabled=0x7f0c0005;
		public static final int com_facebook_button_like_background_color_selected=0x7f0c0007;
		public static final int com_facebook_likeboxcountview_border_color=0x7f0c000c;
		public static final int com_facebook_button_send_background_color=0x7f0c000a;
		public static final int com_facebook_likeview_text_color=0x7f0c000e;
		public static final int com_facebook_button_background_color_pressed=0x7f0c0006;
		public static final int com_facebook_button_login_silver_background_color_pressed=0x7f0c0009;
		public static final int com_facebook_share_button_text_color=0x7f0c000f;
		public static final int com_facebook_likeboxcountview_text_color=0x7f0c000d;
		public static final int com_facebook_button_background_color=0x7f0c0004;
		
		public static final int qstyle_basic_color=0x7f0c0036;
		public static final int qstyle_main_theme_color=0x7f0c0038;
		public static final int focus_item_price=0x7f0c001a;
		public static final int qstyle_focus_item_navi_color=0x7f0c0037;
		public static final int qstyle_option_alpha=0x7f0c003c;
		public static final int qstyle_background_color=0x7f0c0035;
		public static final int qstyle_menu_sub_text_color=0x7f0c003a;
		public static final int qstyle_menu_main_text_color=0x7f0c0039;
		public static final int item_sell_price=0x7f0c0024;
		public static final int qstyle_ptr_text_color=0x7f0c003d;
		public static final int push_alert_dialog_title_color = 0x7f0c002b;
		public static final int qstyle_sub_theme_color=0x7f0c003f;
		public static final int qstyle_sidemenu_submenu_text_color=0x7f0c003e;
		public static final int light_purple=0x7f0c0027;
		public static final int input_search_keyword=0x7f0c0022;
		public static final int dark_purple=0x7f0c0019;
		public static final int list_one_retail=0x7f0c0029;
		public static final int webview_right_button=0x7f0c004d;
		public static final int cyan=0x7f0c0018;
		public static final int common_google_signin_btn_text_light=0x7f0c0050;
		public static final int footer_search=0x7f0c001c;
		public static final int home_best_seller_select_text_back_color=0x7f0c0021;
		public static final int header_right_text_select_color=0x7f0c001f;
		public static final int keyword_text_highlight_color=0x7f0c0025;
		public static final int list_one_review=0x7f0c002a;

		public static final int half_opacity_black=0x7f0c001e;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f0c0013;
		public static final int recommand_keyword=0x7f0c0040;
		public static final int text_search_category=0x7f0c0051;

		public static final int holo_blue = 0x7f0c0020;
		public static final int shopping_mint = 0x7f0c0044;
		public static final int shopping_count_color = 0x7f0c0043;

		public static final int btn_upload_text_color = 0x7f0c004e;
		public static final int search_contents_price_color = 0x7f0c0041;
		public static final int search_contents_title_color = 0x7f0c0042;
		public static final int qstyle_option = 0x7f0c003b;
		public static final int list_background_color = 0x7f0c0028;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0c0016;
		public static final int theme_curation = 0x7f0c0048;
		public static final int theme_flyer = 0x7f0c0049;
		public static final int theme_home = 0x7f0c004a;
		public static final int theme_market = 0x7f0c004b;
		public static final int theme_store = 0x7f0c004c;
		public static final int instant_search_keyword = 0x7f0c0023;
		public static final int qrcode_result_view = 0x7f0c0031;
		public static final int qrcode_result_minor_text = 0x7f0c002e;
		public static final int qrcode_result_text = 0x7f0c0030;
		public static final int qrcode_contents_text = 0x7f0c002c;
		public static final int qrcode_status_text = 0x7f0c0032;
		public static final int status_bar = 0x7f0c0047;
		public static final int side_live_forum_list = 0x7f0c0045;
		public static final int side_menu_click_list = 0x7f0c0046;
		public static final int qrcode_viewfinder_laser = 0x7f0c0033;
		public static final int qrcode_viewfinder_mask = 0x7f0c0034;
		public static final int qrcode_possible_result_points = 0x7f0c002d;
		public static final int qrcode_result_points = 0x7f0c002f;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0c0012;
		public static final int category_text_highlight_color=0x7f0c0000;
		public static final int footer_copyright =0x7f0c001b;
		public static final int footer_sign = 0x7f0c001d;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0c0010;
		public static final int keyword_text_normal_color=0x7f0c0026;
		public static final int common_google_signin_btn_text_light_default = 0x7f0c0014;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0c0011;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0c0017;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0c0015;
		public static final int common_google_signin_btn_text_dark = 0x7f0c004f;

		
	}
	
	public static final class anim {
		public static final int decelerate_quint = 0x7f040000;
		public static final int fragment_fade_in = 0x7f040001;
		public static final int fragment_fade_out = 0x7f040002;
		public static final int hold = 0x7f040003;
		public static final int loading_animation_refresh = 0x7f040004;
		public static final int rotate = 0x7f040005;
		public static final int slide_in_from_bottom = 0x7f040006;
		public static final int slide_in_from_top = 0x7f040007;
		public static final int slide_left_in = 0x7f040008;
		public static final int slide_left_out = 0x7f040009;
		public static final int slide_out_to_bottom = 0x7f04000a;
		public static final int slide_out_to_top = 0x7f04000b;
	}

}
