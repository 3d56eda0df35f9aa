package net.sytador.common;

public final class R
{
    public static final class styleable
    {
        public static final int[] ArcMenu = {
                2130771968, 2130771975, 2130771976, 2130771977, 2130771978,
                2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
                2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
                2130771989
        };
        public static final int ArcMenu_childSize = 0;
        public static final int ArcMenu_hintGravity = 15;
        public static final int ArcMenu_hintNormalColor = 2;
        public static final int ArcMenu_hintPressColor = 3;
        public static final int ArcMenu_hintUpperMarkColor = 4;
        public static final int ArcMenu_hintSize = 1;
        public static final int ArcMenu_hintText = 5;
        public static final int ArcMenu_hintTextSize = 6;
        public static final int ArcMenu_hintTopImage = 14;
        public static final int ArcMenu_rotateInClosing = 7;
        public static final int ArcMenu_shadowAroundColor = 12;
        public static final int ArcMenu_shadowBorderHeight = 9;
        public static final int ArcMenu_shadowBorderWidth = 8;
        public static final int ArcMenu_shadowColor = 11;
        public static final int ArcMenu_shadowElevation = 10;
        public static final int ArcMenu_shadowMargin = 13;
        public static final int[] CropImageView =
                {
                        2130771990, 2130771991, 2130771992, 2130771993
                };
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showCircle = 2;
        public static final int CropImageView_showHandles = 3;
        public static final int CropImageView_showThirds = 1;
        public static final int[] GridAdapterView =
                {
                        2130771994, 2130771995, 2130771996, 2130771997, 2130771998,
                        2130771999
                };
        public static final int GridAdapterView_closedRowCount = 5;
        public static final int GridAdapterView_columnWidth = 3;
        public static final int GridAdapterView_horizontalSpacing = 0;
        public static final int GridAdapterView_numColumns = 4;
        public static final int GridAdapterView_stretchMode = 2;
        public static final int GridAdapterView_verticalSpacing = 1;
        public static final int[] LoadingImageView =
                {
                        2130772000, 2130772001, 2130772002
                };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int[] PullToRefresh =
                {
                        2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
                        2130772008, 2130772009, 2130772010, 2130772011, 2130772012,
                        2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
                        2130772018, 2130772019, 2130772020, 2130772021
                };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int RayLayout_holderWidth = 0;
        public static final int RayLayout_MenuDirection = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RayLayout = {
                2130772022, 2130772023
        };
        public static final int[] RecyclerView =
                {
                        16842948, 2130772024, 2130772025, 2130772026, 2130772027
                };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton =
                {
                        2130772028, 2130772029, 2130772030
                };
        public static final int SlidingDrawer_allowSingleTap = 2;
        public static final int SlidingDrawer_animateOnClick = 1;
        public static final int SlidingDrawer_bottomOffset = 4;
        public static final int SlidingDrawer_content = 6;
        public static final int SlidingDrawer_handle = 5;
        public static final int SlidingDrawer_orientation = 0;
        public static final int SlidingDrawer_topOffset = 3;
        public static final int SquareImageView_heightRatio = 0;
        public static final int[] SlidingDrawer =
                {
                        2130771973, 2130772031, 2130772032, 2130772033, 2130772034,
                        2130772035, 2130772036
                };
        public static final int[] SquareImageView =
                {
                        2130772037
                };
        public static final int[] com_facebook_like_view =
                {
                        2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
                        2130772043
                };
        public static final int[] com_facebook_login_view =
                {
                        2130772044, 2130772045, 2130772046, 2130772047
                };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
        public static final int twowayview_DividerItemDecoration_android_divider = 0;
        public static final int twowayview_DividerItemDecoration_twowayview_horizontalDivider = 2;
        public static final int twowayview_DividerItemDecoration_twowayview_verticalDivider = 1;
        public static final int twowayview_GridLayoutManager_twowayview_numColumns = 0;
        public static final int twowayview_GridLayoutManager_twowayview_numRows = 1;
        public static final int twowayview_SpacingItemDecoration_android_horizontalSpacing = 0;
        public static final int twowayview_SpacingItemDecoration_android_verticalSpacing = 1;
        public static final int twowayview_SpannableGridViewChild_twowayview_colSpan = 0;
        public static final int twowayview_SpannableGridViewChild_twowayview_rowSpan = 1;
        public static final int twowayview_StaggeredGridViewChild_twowayview_span = 0;
        public static final int twowayview_TwoWayLayoutManager_android_orientation = 0;
        public static final int twowayview_TwoWayView_twowayview_layoutManager = 0;
        public static final int[] com_facebook_profile_picture_view =
                {
                        2130772048, 2130772049
                };
        public static final int[] twowayview_DividerItemDecoration =
                {
                        16843049, 2130772050, 2130772051
                };
        public static final int[] twowayview_GridLayoutManager =
                {
                        2130772052, 2130772053
                };
        public static final int[] twowayview_SpacingItemDecoration =
                {
                        16843028, 16843029
                };
        public static final int[] twowayview_SpannableGridViewChild =
                {
                        2130772054, 2130772055
                };
        public static final int[] twowayview_StaggeredGridViewChild =
                {
                        2130772056
                };
        public static final int[] twowayview_TwoWayView =
                {
                        2130772057
                };
        public static final int[] twowayview_TwoWayLayoutManager =
                {
                        16842948
                };
    }

    public static final class xml
    {
        public static final int aid_list = 2131034112;
        public static final int nfc_tech_filter = 2131034113;
        public static final int preferences = 2131034114;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 2131361792;
        public static final int Application = 2131361793;
        public static final int CaptureTheme = 2131361794;
        public static final int Dialog = 2131361795;
        public static final int Dialog_PopupActivity = 2131361796;
        public static final int Intro = 2131361797;
        public static final int MessengerButton = 2131361798;
        public static final int MessengerButton_Blue = 2131361799;
        public static final int MessengerButton_Blue_Large = 2131361800;
        public static final int MessengerButton_Blue_Small = 2131361801;
        public static final int MessengerButton_White = 2131361802;
        public static final int MessengerButton_White_Large = 2131361803;
        public static final int MessengerButton_White_Small = 2131361804;
        public static final int MessengerButtonText = 2131361805;
        public static final int MessengerButtonText_Blue = 2131361806;
        public static final int MessengerButtonText_Blue_Large = 2131361807;
        public static final int MessengerButtonText_Blue_Small = 2131361808;
        public static final int MessengerButtonText_White = 2131361809;
        public static final int MessengerButtonText_White_Large = 2131361810;
        public static final int MessengerButtonText_White_Small = 2131361811;
        public static final int PushRelayActivity = 2131361812;
        public static final int PushTemp = 2131361813;
        public static final int SchemeInterface = 2131361814;
        public static final int ShoppingAppTheme = 2131361815;
        public static final int ShoppingMainTheme = 2131361816;
        public static final int StyleAppTheme = 2131361817;
        public static final int Theme_DialogTransparent = 2131361818;
        public static final int bestseller_category_text_not_selected = 2131361819;
        public static final int bestseller_category_text_selected = 2131361820;
        public static final int categorybar_button_style = 2131361821;
        public static final int com_facebook_button = 2131361822;
        public static final int com_facebook_button_like = 2131361823;
        public static final int com_facebook_button_send = 2131361824;
        public static final int com_facebook_button_share = 2131361825;
        public static final int com_facebook_loginview_default_style = 2131361826;
        public static final int com_facebook_loginview_silver_style = 2131361827;
        public static final int home_item_image_style = 2131361828;
        public static final int home_item_price_text_style = 2131361829;
        public static final int home_item_relative_style = 2131361830;
        public static final int home_item_text_style = 2131361831;
        public static final int home_title_text_style = 2131361832;
        public static final int home_underline_style = 2131361833;
        public static final int qbox_icon_button_style = 2131361834;
        public static final int qbox_icon_relative_style = 2131361835;
        public static final int qbox_setting_detail_text = 2131361836;
        public static final int qbox_setting_title_text = 2131361837;
        public static final int starRatingBar = 2131361838;
        public static final int text_normal = 2131361839;
        public static final int text_pressed = 2131361840;
        public static final int tooltip_bubble_text = 2131361841;
    }

    public static final class string
    {
        public static final int action_settings = 2131165843;
        public static final int address_found = 2131165221;
        public static final int all_category = 2131165222;
        public static final int all_images = 2131165223;
        public static final int all_list_Talk_items = 2131165224;
        public static final int all_list_all = 2131165225;
        public static final int all_list_beauty = 2131165226;
        public static final int all_list_digital = 2131165227;
        public static final int all_list_entertain = 2131165228;
        public static final int all_list_fashion = 2131165229;
        public static final int all_list_food = 2131165230;
        public static final int all_list_kids = 2131165231;
        public static final int all_list_living = 2131165232;
        public static final int all_list_men = 2131165233;
        public static final int all_list_women = 2131165234;
        public static final int app_name = 2131165235;
        public static final int app_version_go_update = 2131165236;
        public static final int app_version_no_update = 2131165237;
        public static final int app_version_release_new_version = 2131165238;
        public static final int auction = 2131165239;
        public static final int beauty = 2131165240;
        public static final int beauty_share_tag = 2131165241;
        public static final int best_values = 2131165242;
        public static final int bestseller_all = 2131165243;
        public static final int bestseller_men = 2131165244;
        public static final int bestseller_women = 2131165245;
        public static final int brand = 2131165246;
        public static final int can_not_upload_file_size_limit = 2131165247;
        public static final int cancel_text = 2131165248;
        public static final int cancel_video_upload = 2131165249;
        public static final int category_reward_item = 2131165250;
        public static final int charity = 2131165251;
        public static final int clipboard_text_copy = 2131165252;
        public static final int close_text = 2131165253;
        public static final int close_text_s = 2131165254;
        public static final int com_facebook_image_download_unknown_error = 2131165184;
        public static final int com_facebook_internet_permission_error_message = 2131165185;
        public static final int com_facebook_internet_permission_error_title = 2131165186;
        public static final int com_facebook_like_button_liked = 2131165187;
        public static final int com_facebook_like_button_not_liked = 2131165188;
        public static final int com_facebook_loading = 2131165189;
        public static final int com_facebook_loginview_cancel_action = 2131165190;
        public static final int com_facebook_loginview_log_in_button = 2131165191;
        public static final int com_facebook_loginview_log_in_button_long = 2131165192;
        public static final int com_facebook_loginview_log_out_action = 2131165193;
        public static final int com_facebook_loginview_log_out_button = 2131165194;
        public static final int com_facebook_loginview_logged_in_as = 2131165195;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131165196;
        public static final int com_facebook_send_button_text = 2131165197;
        public static final int com_facebook_share_button_text = 2131165198;
        public static final int com_facebook_tooltip_default = 2131165199;
        public static final int common_google_play_services_enable_button = 2131165200;
        public static final int common_google_play_services_enable_text = 2131165201;
        public static final int common_google_play_services_enable_title = 2131165202;
        public static final int common_google_play_services_install_button = 2131165203;
        public static final int common_google_play_services_install_text_phone = 2131165204;
        public static final int common_google_play_services_install_text_tablet = 2131165205;
        public static final int common_google_play_services_install_title = 2131165206;
        public static final int common_google_play_services_notification_ticker = 2131165207;
        public static final int common_google_play_services_unknown_issue = 2131165208;
        public static final int common_google_play_services_unsupported_text = 2131165209;
        public static final int common_google_play_services_unsupported_title = 2131165210;
        public static final int common_google_play_services_update_button = 2131165211;
        public static final int common_google_play_services_update_text = 2131165212;
        public static final int common_google_play_services_update_title = 2131165213;
        public static final int common_google_play_services_updating_text = 2131165214;
        public static final int common_google_play_services_updating_title = 2131165215;
        public static final int common_google_play_services_wear_update_text = 2131165216;
        public static final int common_open_on_phone = 2131165217;
        public static final int common_signin_button_text = 2131165218;
        public static final int common_signin_button_text_long = 2131165219;
        public static final int confirm_install = 2131165255;
        public static final int confirm_install_hint = 2131165256;
        public static final int contents_update_complete_refresh_item_list_msg = 2131165257;
        public static final int copyright = 2131165258;
        public static final int create_account = 2131165259;
        public static final int crop_completion = 2131165260;
        public static final int curator = 2131165261;
        public static final int curator_following = 2131165262;
        public static final int currency_title = 2131165263;
        public static final int days = 2131165264;
        public static final int default_web_client_id = 2131165844;
        public static final int des_key = 2131165265;
        public static final int detail_allimages = 2131165266;
        public static final int detail_images = 2131165267;
        public static final int digital = 2131165268;
        public static final int discount_percent = 2131165269;
        public static final int divider_name = 2131165270;
        public static final int dont_show = 2131165271;
        public static final int e_ticket_info_msg = 2131165272;
        public static final int encode_fail = 2131165273;
        public static final int encoding_file = 2131165274;
        public static final int event_popup_button_cancel = 2131165275;
        public static final int event_popup_button_okay = 2131165276;
        public static final int facebook_app_id = 2131165845;
        public static final int fail_join_fellow = 2131165277;
        public static final int failed_to_upload_image = 2131165278;
        public static final int fashion = 2131165279;
        public static final int fashion_share_tag = 2131165280;
        public static final int file_upload_progress = 2131165281;
        public static final int firebase_database_url = 2131165846;
        public static final int focus_items = 2131165282;
        public static final int following = 2131165283;
        public static final int food = 2131165284;
        public static final int footer_beauty = 2131165285;
        public static final int footer_digital = 2131165847;
        public static final int footer_entertain = 2131165848;
        public static final int footer_kids = 2131165286;
        public static final int footer_living = 2131165287;
        public static final int footer_men = 2131165288;
        public static final int footer_register = 2131165289;
        public static final int footer_shopping_talk = 2131165290;
        public static final int footer_shopping_talk_comment = 2131165291;
        public static final int footer_sign_in = 2131165292;
        public static final int footer_sign_out = 2131165293;
        public static final int footer_women = 2131165294;
        public static final int gcm_defaultSenderId = 2131165849;
        public static final int gcm_project_id = 2131165295;
        public static final int goods_new_arrival = 2131165296;
        public static final int goods_review = 2131165297;
        public static final int goods_sold_count = 2131165298;
        public static final int goods_sold_out = 2131165299;
        public static final int google_api_key = 2131165850;
        public static final int google_app_id = 2131165851;
        public static final int google_crash_reporting_api_key = 2131165852;
        public static final int google_storage_bucket = 2131165853;
        public static final int guide_can_not_select_anymore = 2131165300;
        public static final int header_guide_contents = 2131165301;
        public static final int header_guide_title = 2131165302;
        public static final int header_time_sale = 2131165303;
        public static final int header_todeal = 2131165304;
        public static final int hello_world = 2131165854;
        public static final int home_category_all = 2131165305;
        public static final int home_category_kids = 2131165306;
        public static final int home_category_living = 2131165307;
        public static final int home_category_men = 2131165308;
        public static final int home_category_women = 2131165309;
        public static final int home_curator_rounge = 2131165310;
        public static final int home_fellow = 2131165311;
        public static final int home_hot_keyword = 2131165312;
        public static final int home_hot_topic = 2131165313;
        public static final int home_hot_trend = 2131165314;
        public static final int home_korean_mall = 2131165315;
        public static final int home_live_forum = 2131165316;
        public static final int home_live_forum_join = 2131165317;
        public static final int home_loyalty = 2131165318;
        public static final int home_popular_curator = 2131165319;
        public static final int home_popular_keyword = 2131165320;
        public static final int home_popular_post = 2131165321;
        public static final int home_q_lounge = 2131165322;
        public static final int home_qchance = 2131165323;
        public static final int home_qchance_message = 2131165324;
        public static final int home_search_hint = 2131165325;
        public static final int home_shopping_talk_items = 2131165326;
        public static final int home_shopping_talk_post = 2131165327;
        public static final int home_version_go_update = 2131165328;
        public static final int home_version_no_update = 2131165329;
        public static final int home_version_release_new_version = 2131165330;
        public static final int hot = 2131165331;
        public static final int images = 2131165332;
        public static final int inte_curator = 2131165333;
        public static final int inte_items = 2131165334;
        public static final int inte_post = 2131165335;
        public static final int inte_qmember = 2131165336;
        public static final int inte_shop_master = 2131165337;
        public static final int inte_total_count = 2131165338;
        public static final int intro_info = 2131165339;
        public static final int intro_install = 2131165340;
        public static final int intro_loading = 2131165341;
        public static final int invalid_address_used = 2131165342;
        public static final int invalid_lat_long_used = 2131165343;
        public static final int is_push = 2131165344;
        public static final int item_count = 2131165345;
        public static final int item_details_text = 2131165346;
        public static final int item_view = 2131165347;
        public static final int join_fellow = 2131165348;
        public static final int kids = 2131165349;
        public static final int left_all_n_category = 2131165350;
        public static final int left_detailed_categories = 2131165351;
        public static final int left_large_categories = 2131165352;
        public static final int left_see_all_categories = 2131165353;
        public static final int like = 2131165354;
        public static final int link_fail_text = 2131165355;
        public static final int link_title = 2131165356;
        public static final int list_goods_sold_count = 2131165357;
        public static final int list_qstyle = 2131165358;
        public static final int living = 2131165359;
        public static final int loading_text = 2131165360;
        public static final int m18 = 2131165855;
        public static final int main_affiliate_fee = 2131165361;
        public static final int main_affiliate_sales = 2131165362;
        public static final int main_auction_bid_count = 2131165363;
        public static final int main_auction_end = 2131165364;
        public static final int main_auction_left_days = 2131165365;
    }
}
