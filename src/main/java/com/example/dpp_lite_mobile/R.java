package com.example.dpp_lite_mobile;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static int slide_in_left = 2130771993;

        public static int slide_in_right = 2130771994;

        public static int slide_out_left = 2130771995;

        public static int slide_out_right = 2130771996;
    }

    public static final class color {

        private color() {
        }

        public static int black = 2131034145;

        public static int brand_blue = 2131034146;

        public static int brand_blue_light = 2131034147;

        public static int purple_200 = 2131034190;

        public static int purple_500 = 2131034191;

        public static int purple_700 = 2131034192;

        public static int teal_200 = 2131034205;

        public static int teal_700 = 2131034206;

        public static int white = 2131034211;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bg_scan_cancel_button = 2131165263;

        public static int ic_brand_logo = 2131165272;

        public static int ic_finishing_work = 2131165279;

        public static int ic_launcher_background = 2131165280;

        public static int ic_launcher_foreground = 2131165281;

        public static int ic_specialised_machine_work = 2131165282;
    }

    public static final class id {

        private id() {
        }

        public static int scan_bottom_panel = 2131230849;

        public static int scan_cancel_button = 2131230850;

        public static int scan_guide_text = 2131230851;

        public static int zxing_barcode_scanner = 2131230917;

        public static int zxing_barcode_surface = 2131230918;

        public static int zxing_status_view = 2131230927;

        public static int zxing_viewfinder_view = 2131230928;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_portrait_capture = 2131427356;

        public static int custom_barcode_scanner = 2131427357;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131492864;

        public static int ic_launcher_round = 2131492865;
    }

    public static final class string {

        private string() {
        }

        public static int account_settings_change_photo = 2131623963;

        public static int account_settings_confirm_password = 2131623964;

        public static int account_settings_current_password = 2131623965;

        public static int account_settings_image_bad_type = 2131623966;

        public static int account_settings_image_failed = 2131623967;

        public static int account_settings_image_too_large = 2131623968;

        public static int account_settings_image_updated = 2131623969;

        public static int account_settings_new_password = 2131623970;

        public static int account_settings_password_mismatch = 2131623971;

        public static int account_settings_password_section = 2131623972;

        public static int account_settings_password_too_short = 2131623973;

        public static int account_settings_password_updated = 2131623974;

        public static int account_settings_password_wrong_current = 2131623975;

        public static int account_settings_profile_section = 2131623976;

        public static int account_settings_remove_photo = 2131623977;

        public static int account_settings_save_password = 2131623978;

        public static int account_settings_summary = 2131623979;

        public static int account_settings_title = 2131623980;

        public static int accounts_action_delete = 2131623981;

        public static int accounts_action_edit = 2131623982;

        public static int accounts_action_reset_password = 2131623983;

        public static int accounts_admin_access = 2131623984;

        public static int accounts_cancel = 2131623985;

        public static int accounts_create_fab = 2131623986;

        public static int accounts_created_at = 2131623987;

        public static int accounts_delete_button = 2131623988;

        public static int accounts_delete_confirm_message = 2131623989;

        public static int accounts_delete_confirm_title = 2131623990;

        public static int accounts_employee_number = 2131623991;

        public static int accounts_empty = 2131623992;

        public static int accounts_error_forbidden = 2131623993;

        public static int accounts_error_group_not_found = 2131623994;

        public static int accounts_error_invalid_payment_currency = 2131623995;

        public static int accounts_error_invalid_payment_rate = 2131623996;

        public static int accounts_error_invalid_payment_type = 2131623997;

        public static int accounts_error_invalid_piece_percentage = 2131623998;

        public static int accounts_error_network = 2131623999;

        public static int accounts_error_not_found = 2131624000;

        public static int accounts_error_password_mismatch = 2131624001;

        public static int accounts_error_password_too_short = 2131624002;

        public static int accounts_error_phone_taken = 2131624003;

        public static int accounts_error_self_delete = 2131624004;

        public static int accounts_error_unauthorized = 2131624005;

        public static int accounts_error_unknown = 2131624006;

        public static int accounts_error_validation = 2131624007;

        public static int accounts_error_worker_has_active_work = 2131624008;

        public static int accounts_field_confirm_password = 2131624009;

        public static int accounts_field_group = 2131624010;

        public static int accounts_field_incentive_percentage = 2131624011;

        public static int accounts_field_name = 2131624012;

        public static int accounts_field_password = 2131624013;

        public static int accounts_field_password_hint_create = 2131624014;

        public static int accounts_field_password_hint_edit = 2131624015;

        public static int accounts_field_payment_currency = 2131624016;

        public static int accounts_field_payment_rate_hourly = 2131624017;

        public static int accounts_field_payment_rate_monthly = 2131624018;

        public static int accounts_field_payment_type = 2131624019;

        public static int accounts_field_phone = 2131624020;

        public static int accounts_field_piece_percentage = 2131624021;

        public static int accounts_field_qc_authority = 2131624022;

        public static int accounts_field_role = 2131624023;

        public static int accounts_field_set_password_now = 2131624024;

        public static int accounts_field_shop = 2131624025;

        public static int accounts_form_title_create = 2131624026;

        public static int accounts_form_title_edit = 2131624027;

        public static int accounts_from_department_label = 2131624028;

        public static int accounts_from_department_no_group_hint = 2131624029;

        public static int accounts_group_none = 2131624030;

        public static int accounts_group_none_option = 2131624031;

        public static int accounts_incentive_hint = 2131624032;

        public static int accounts_no_department = 2131624033;

        public static int accounts_password_set_no = 2131624034;

        public static int accounts_password_set_yes = 2131624035;

        public static int accounts_payment_contracted = 2131624036;

        public static int accounts_payment_contracted_bonus = 2131624037;

        public static int accounts_payment_contracted_incentive = 2131624038;

        public static int accounts_payment_hourly = 2131624039;

        public static int accounts_payment_piece = 2131624040;

        public static int accounts_payment_type_contracted = 2131624041;

        public static int accounts_payment_type_hourly = 2131624042;

        public static int accounts_payment_type_piece = 2131624043;

        public static int accounts_piece_bonus_hint = 2131624044;

        public static int accounts_qc_authorised = 2131624045;

        public static int accounts_qc_badge = 2131624046;

        public static int accounts_reset_button = 2131624047;

        public static int accounts_reset_confirm_message = 2131624048;

        public static int accounts_reset_confirm_title = 2131624049;

        public static int accounts_retry = 2131624050;

        public static int accounts_role_filter_all = 2131624051;

        public static int accounts_role_filter_empty = 2131624052;

        public static int accounts_row_menu = 2131624053;

        public static int accounts_save = 2131624054;

        public static int accounts_search_clear = 2131624055;

        public static int accounts_search_empty = 2131624056;

        public static int accounts_search_hint = 2131624057;

        public static int accounts_section_header = 2131624058;

        public static int accounts_shop_none_option = 2131624059;

        public static int accounts_shop_required_hint = 2131624060;

        public static int accounts_tab_accounts = 2131624061;

        public static int accounts_tab_groups = 2131624062;

        public static int activity_all_dates = 2131624063;

        public static int activity_button_label = 2131624064;

        public static int activity_clear_date_filter = 2131624065;

        public static int activity_empty_subtitle = 2131624066;

        public static int activity_empty_title = 2131624067;

        public static int activity_end_of_list = 2131624068;

        public static int activity_event_claim = 2131624069;

        public static int activity_event_complete = 2131624070;

        public static int activity_event_drop = 2131624071;

        public static int activity_event_qc_fail = 2131624072;

        public static int activity_event_qc_pass = 2131624073;

        public static int activity_event_uncomplete = 2131624074;

        public static int activity_scheduled_label = 2131624075;

        public static int activity_title = 2131624076;

        public static int adj_action_create = 2131624077;

        public static int adj_action_edit = 2131624078;

        public static int adj_already_requested = 2131624079;

        public static int adj_approve = 2131624080;

        public static int adj_approve_success = 2131624081;

        public static int adj_before_label = 2131624082;

        public static int adj_cancel = 2131624083;

        public static int adj_cancel_failed = 2131624084;

        public static int adj_cancel_not_pending = 2131624085;

        public static int adj_cancel_success = 2131624086;

        public static int adj_card_summary = 2131624087;

        public static int adj_confirm = 2131624088;

        public static int adj_dialog_cancel = 2131624089;

        public static int adj_edit_times = 2131624090;

        public static int adj_empty = 2131624091;

        public static int adj_error_forbidden = 2131624092;

        public static int adj_error_future = 2131624093;

        public static int adj_error_network = 2131624094;

        public static int adj_error_not_pending = 2131624095;

        public static int adj_error_order = 2131624096;

        public static int adj_error_record_missing = 2131624097;

        public static int adj_error_unauthorized = 2131624098;

        public static int adj_error_unknown = 2131624099;

        public static int adj_field_clock_in = 2131624100;

        public static int adj_field_clock_out = 2131624101;

        public static int adj_field_date = 2131624102;

        public static int adj_field_reason = 2131624103;

        public static int adj_filter_all = 2131624104;

        public static int adj_my_requests = 2131624105;

        public static int adj_new_request = 2131624106;

        public static int adj_next_month = 2131624107;

        public static int adj_no_pending = 2131624108;

        public static int adj_no_records = 2131624109;

        public static int adj_no_sessions = 2131624110;

        public static int adj_note_optional_hint = 2131624111;

        public static int adj_note_placeholder = 2131624112;

        public static int adj_note_required_hint = 2131624113;

        public static int adj_original_times = 2131624114;

        public static int adj_pending_count = 2131624115;

        public static int adj_pick_date = 2131624116;

        public static int adj_pick_session = 2131624117;

        public static int adj_pick_time = 2131624118;

        public static int adj_prev_month = 2131624119;

        public static int adj_reason_placeholder = 2131624120;

        public static int adj_reason_prefix = 2131624121;

        public static int adj_register_instead = 2131624122;

        public static int adj_register_missing = 2131624123;

        public static int adj_reject = 2131624124;

        public static int adj_reject_note_prefix = 2131624125;

        public static int adj_reject_success = 2131624126;

        public static int adj_requested_label = 2131624127;

        public static int adj_retry = 2131624128;

        public static int adj_review_cell_count = 2131624129;

        public static int adj_review_cell_title = 2131624130;

        public static int adj_review_empty = 2131624131;

        public static int adj_review_failed = 2131624132;

        public static int adj_review_title = 2131624133;

        public static int adj_reviewed_by = 2131624134;

        public static int adj_reviewed_by_at = 2131624135;

        public static int adj_reviewed_on_pc = 2131624136;

        public static int adj_status_approved = 2131624137;

        public static int adj_status_canceled = 2131624138;

        public static int adj_status_pending = 2131624139;

        public static int adj_status_rejected = 2131624140;

        public static int adj_submit = 2131624141;

        public static int adj_submit_failed = 2131624142;

        public static int adj_submit_success = 2131624143;

        public static int adj_title = 2131624144;

        public static int admin_counts_error = 2131624145;

        public static int admin_general_managers_count = 2131624146;

        public static int admin_loading_counts = 2131624147;

        public static int admin_manage_accounts_button = 2131624148;

        public static int admin_managers_count = 2131624149;

        public static int admin_section_action = 2131624150;

        public static int admin_section_manage = 2131624151;

        public static int admin_section_work = 2131624152;

        public static int admin_supervisors_count = 2131624153;

        public static int admin_workers_count = 2131624154;

        public static int api_log_clear = 2131624156;

        public static int api_log_copy = 2131624157;

        public static int api_log_detail_error = 2131624158;

        public static int api_log_detail_request = 2131624159;

        public static int api_log_detail_response = 2131624160;

        public static int api_log_detail_title = 2131624161;

        public static int api_log_empty = 2131624162;

        public static int api_log_title = 2131624163;

        public static int app_name = 2131624164;

        public static int assign_worker_cell_desc = 2131624166;

        public static int attendance_all_records = 2131624167;

        public static int attendance_auto = 2131624168;

        public static int attendance_clock_in = 2131624169;

        public static int attendance_clock_in_again = 2131624170;

        public static int attendance_clock_out = 2131624171;

        public static int attendance_clock_out_confirm_message = 2131624172;

        public static int attendance_clock_out_confirm_no = 2131624173;

        public static int attendance_clock_out_confirm_title = 2131624174;

        public static int attendance_clock_out_confirm_yes = 2131624175;

        public static int attendance_clocked_in_at = 2131624176;

        public static int attendance_clocked_out = 2131624177;

        public static int attendance_clocked_range = 2131624178;

        public static int attendance_details = 2131624179;

        public static int attendance_error_already_clocked_out = 2131624180;

        public static int attendance_error_already_paused = 2131624181;

        public static int attendance_error_network = 2131624182;

        public static int attendance_error_not_clocked_in = 2131624183;

        public static int attendance_error_not_paused = 2131624184;

        public static int attendance_error_unknown = 2131624185;

        public static int attendance_gate_enter_anyway = 2131624186;

        public static int attendance_gate_heading = 2131624187;

        public static int attendance_gate_heading_again = 2131624188;

        public static int attendance_history_title = 2131624189;

        public static int attendance_in_progress = 2131624190;

        public static int attendance_load_error = 2131624191;

        public static int attendance_pause = 2131624192;

        public static int attendance_pause_auto = 2131624193;

        public static int attendance_pause_cancel = 2131624194;

        public static int attendance_pause_confirm = 2131624195;

        public static int attendance_pause_dialog_title = 2131624196;

        public static int attendance_pause_history_row = 2131624197;

        public static int attendance_pause_preset_break = 2131624198;

        public static int attendance_pause_preset_lunch = 2131624199;

        public static int attendance_pause_preset_restroom = 2131624200;

        public static int attendance_pause_reason_label = 2131624201;

        public static int attendance_pause_reason_placeholder = 2131624202;

        public static int attendance_paused_elapsed = 2131624203;

        public static int attendance_paused_reason = 2131624204;

        public static int attendance_refresh = 2131624205;

        public static int attendance_resume = 2131624206;

        public static int attendance_retry = 2131624207;

        public static int attendance_session_index = 2131624208;

        public static int attendance_sessions_close = 2131624209;

        public static int attendance_stamp_in = 2131624210;

        public static int attendance_stamp_out = 2131624211;

        public static int attendance_title = 2131624212;

        public static int attendance_today = 2131624213;

        public static int attendance_worked_elapsed = 2131624214;

        public static int attendance_worked_so_far = 2131624215;

        public static int available_schedule_pick_date = 2131624216;

        public static int available_schedule_title = 2131624217;

        public static int back = 2131624218;

        public static int band_fabric_add_stock_amount = 2131624219;

        public static int band_fabric_field_color = 2131624220;

        public static int band_fabric_field_composition = 2131624221;

        public static int band_fabric_field_composition_hint = 2131624222;

        public static int band_fabric_field_current_stock = 2131624223;

        public static int band_fabric_field_identifier = 2131624224;

        public static int band_fabric_field_initial_stock = 2131624225;

        public static int band_fabric_field_initial_stock_in_date = 2131624226;

        public static int band_fabric_field_name = 2131624227;

        public static int band_fabric_field_width = 2131624228;

        public static int band_fabric_form_title_create = 2131624229;

        public static int band_fabric_form_title_edit = 2131624230;

        public static int band_fabric_list_label_color = 2131624231;

        public static int band_fabric_list_label_composition = 2131624232;

        public static int band_fabric_list_label_last_stock_in = 2131624233;

        public static int band_fabric_list_label_stock = 2131624234;

        public static int band_fabric_list_label_width = 2131624235;

        public static int band_fabric_stock_read_only_hint = 2131624236;

        public static int batch_setting_add_line = 2131624237;

        public static int batch_setting_add_process = 2131624238;

        public static int batch_setting_card_summary = 2131624239;

        public static int batch_setting_delete_line_title = 2131624240;

        public static int batch_setting_delete_process_message = 2131624241;

        public static int batch_setting_delete_process_title = 2131624242;

        public static int batch_setting_edit_line = 2131624243;

        public static int batch_setting_empty = 2131624244;

        public static int batch_setting_line_alias = 2131624245;

        public static int batch_setting_line_identifier = 2131624246;

        public static int batch_setting_task_type = 2131624247;

        public static int batch_setting_title = 2131624248;

        public static int calendar_back = 2131624249;

        public static int calendar_close = 2131624250;

        public static int calendar_error_invalid_request = 2131624251;

        public static int calendar_error_network = 2131624252;

        public static int calendar_error_unauthorized = 2131624253;

        public static int calendar_error_unknown = 2131624254;

        public static int calendar_loading = 2131624255;

        public static int calendar_mock_notice = 2131624256;

        public static int calendar_month_next = 2131624257;

        public static int calendar_month_prev = 2131624258;

        public static int calendar_no_jobs = 2131624259;

        public static int calendar_refresh = 2131624260;

        public static int calendar_retry = 2131624261;

        public static int calendar_today_label = 2131624262;

        public static int calendar_today_placeholder = 2131624263;

        public static int calendar_view_today_button = 2131624264;

        public static int component_attachment_adhesive = 2131624274;

        public static int component_attachment_heat_bonding = 2131624275;

        public static int component_attachment_mold = 2131624276;

        public static int component_attachment_rivet = 2131624277;

        public static int component_attachment_sewing = 2131624278;

        public static int component_category_general = 2131624279;

        public static int component_category_hint = 2131624280;

        public static int component_category_sewing_thread = 2131624281;

        public static int component_enum_none = 2131624282;

        public static int component_field_attachment = 2131624283;

        public static int component_field_category = 2131624284;

        public static int component_field_color_code = 2131624285;

        public static int component_field_component_type = 2131624286;

        public static int component_field_finish = 2131624287;

        public static int component_field_identifier = 2131624288;

        public static int component_field_low_stock_threshold = 2131624289;

        public static int component_field_material = 2131624290;

        public static int component_field_nickname = 2131624291;

        public static int component_field_qty_per_unit = 2131624292;

        public static int component_field_quantity = 2131624293;

        public static int component_field_removable = 2131624294;

        public static int component_field_removable_note = 2131624295;

        public static int component_field_size = 2131624296;

        public static int component_field_soc_concentration = 2131624297;

        public static int component_field_soc_location = 2131624298;

        public static int component_field_soc_name = 2131624299;

        public static int component_field_soc_present = 2131624300;

        public static int component_field_supplier = 2131624301;

        public static int component_field_unit_weight = 2131624302;

        public static int component_form_title_create = 2131624303;

        public static int component_form_title_edit = 2131624304;

        public static int component_list_label_quantity = 2131624305;

        public static int component_list_label_type = 2131624306;

        public static int component_section_image = 2131624307;

        public static int component_section_material = 2131624308;

        public static int component_section_soc = 2131624309;

        public static int component_section_stock = 2131624310;

        public static int component_type_buckle = 2131624311;

        public static int component_type_button = 2131624312;

        public static int component_type_drawcord = 2131624313;

        public static int component_type_elastic_band = 2131624314;

        public static int component_type_eyelet = 2131624315;

        public static int component_type_hook_and_eye = 2131624316;

        public static int component_type_interlining = 2131624317;

        public static int component_type_label = 2131624318;

        public static int component_type_lining = 2131624319;

        public static int component_type_rivet = 2131624320;

        public static int component_type_sewing_thread = 2131624321;

        public static int component_type_snap = 2131624322;

        public static int component_type_zipper = 2131624323;

        public static int create_job_button_label = 2131624324;

        public static int create_job_create_button = 2131624325;

        public static int create_job_date_label = 2131624326;

        public static int create_job_error_factory_not_synced = 2131624327;

        public static int create_job_error_garment_not_found = 2131624328;

        public static int create_job_error_generic = 2131624329;

        public static int create_job_error_validation = 2131624330;

        public static int create_job_error_wrong_mode = 2131624331;

        public static int create_job_garment_label = 2131624332;

        public static int create_job_garment_placeholder = 2131624333;

        public static int create_job_no_garments = 2131624334;

        public static int create_job_no_processes = 2131624335;

        public static int create_job_order_quantity_label = 2131624336;

        public static int create_job_processes_label = 2131624337;

        public static int create_job_success = 2131624338;

        public static int create_job_target_quantity_label = 2131624339;

        public static int create_job_title = 2131624340;

        public static int crop_cancel = 2131624341;

        public static int crop_hint = 2131624342;

        public static int crop_title = 2131624343;

        public static int crop_use = 2131624344;

        public static int equipment_field_liters = 2131624349;

        public static int equipment_field_model_name = 2131624350;

        public static int equipment_field_nickname = 2131624351;

        public static int equipment_field_watts = 2131624352;

        public static int equipment_form_title_create = 2131624353;

        public static int equipment_form_title_edit = 2131624354;

        public static int equipment_usage_hint = 2131624355;

        public static int factory_banner_all_configured = 2131624356;

        public static int factory_banner_configured = 2131624357;

        public static int factory_banner_still_to_set = 2131624358;

        public static int factory_card_summary = 2131624359;

        public static int factory_country_cancel = 2131624360;

        public static int factory_country_choose = 2131624361;

        public static int factory_country_clear = 2131624362;

        public static int factory_country_hint = 2131624363;

        public static int factory_country_no_match = 2131624364;

        public static int factory_country_search = 2131624365;

        public static int factory_error = 2131624366;

        public static int factory_facility_number_hint = 2131624367;

        public static int factory_facility_number_placeholder = 2131624368;

        public static int factory_facility_number_save = 2131624369;

        public static int factory_factory_name_hint = 2131624370;

        public static int factory_factory_name_placeholder = 2131624371;

        public static int factory_field_age_confirmation = 2131624372;

        public static int factory_field_country = 2131624373;

        public static int factory_field_employment_contract = 2131624374;

        public static int factory_field_facility_number = 2131624375;

        public static int factory_field_factory_name = 2131624376;

        public static int factory_field_operation_mode = 2131624377;

        public static int factory_field_payment_basis = 2131624378;

        public static int factory_field_qc_enabled = 2131624379;

        public static int factory_field_weekly_working_hours = 2131624380;

        public static int factory_field_worker_type = 2131624381;

        public static int factory_loading = 2131624382;

        public static int factory_not_set = 2131624383;

        public static int factory_retry = 2131624384;

        public static int factory_save_error = 2131624385;

        public static int factory_settings_cell_summary = 2131624386;

        public static int factory_settings_title = 2131624387;

        public static int factory_value_18plus_only = 2131624388;

        public static int factory_value_age_unknown = 2131624389;

        public static int factory_value_btw_41_48hrs = 2131624390;

        public static int factory_value_contract_unknown = 2131624391;

        public static int factory_value_contracted = 2131624392;

        public static int factory_value_disabled = 2131624393;

        public static int factory_value_enabled = 2131624394;

        public static int factory_value_finished_garment_batch = 2131624395;

        public static int factory_value_gt_48hrs = 2131624396;

        public static int factory_value_hourly = 2131624397;

        public static int factory_value_hours_unknown = 2131624398;

        public static int factory_value_informal = 2131624399;

        public static int factory_value_leq_40hrs = 2131624400;

        public static int factory_value_line_batch = 2131624401;

        public static int factory_value_mixed = 2131624402;

        public static int factory_value_monthly_fixed = 2131624403;

        public static int factory_value_no_contract = 2131624404;

        public static int factory_value_piece_rate_payment = 2131624405;

        public static int factory_value_piece_rate_worker = 2131624406;

        public static int factory_value_yes_formal = 2131624407;

        public static int fgb_add_items = 2131624408;

        public static int fgb_add_job = 2131624409;

        public static int fgb_additional_quantity = 2131624410;

        public static int fgb_bulk_delete_message = 2131624411;

        public static int fgb_child_detail_defect = 2131624412;

        public static int fgb_child_detail_no_tasks = 2131624413;

        public static int fgb_child_detail_tasks = 2131624414;

        public static int fgb_clear = 2131624415;

        public static int fgb_counts_progress = 2131624416;

        public static int fgb_create_job = 2131624417;

        public static int fgb_delete_item_message = 2131624418;

        public static int fgb_delete_item_title = 2131624419;

        public static int fgb_delete_message = 2131624420;

        public static int fgb_delete_payroll_note = 2131624421;

        public static int fgb_delete_restore_and_delete = 2131624422;

        public static int fgb_delete_restore_question = 2131624423;

        public static int fgb_delete_title = 2131624424;

        public static int fgb_delete_without_restoring = 2131624425;

        public static int fgb_detail_back = 2131624426;

        public static int fgb_detail_button = 2131624427;

        public static int fgb_detail_zone_note = 2131624428;

        public static int fgb_download_failed = 2131624429;

        public static int fgb_download_qr = 2131624430;

        public static int fgb_download_xlsx = 2131624431;

        public static int fgb_due_prefix = 2131624432;

        public static int fgb_edit_due_date = 2131624433;

        public static int fgb_error_create_failed = 2131624434;

        public static int fgb_error_not_deleted = 2131624435;

        public static int fgb_error_not_pending = 2131624436;

        public static int fgb_filter_all = 2131624437;

        public static int fgb_hard_delete = 2131624438;

        public static int fgb_hard_delete_confirm_label = 2131624439;

        public static int fgb_hard_delete_message = 2131624440;

        public static int fgb_hard_delete_title = 2131624441;

        public static int fgb_item_status_qc_failed = 2131624442;

        public static int fgb_materials_components = 2131624443;

        public static int fgb_materials_empty_components = 2131624444;

        public static int fgb_materials_empty_textiles = 2131624445;

        public static int fgb_materials_empty_threads = 2131624446;

        public static int fgb_materials_load_error = 2131624447;

        public static int fgb_materials_menu = 2131624448;

        public static int fgb_materials_subtitle = 2131624449;

        public static int fgb_materials_textiles = 2131624450;

        public static int fgb_materials_threads = 2131624451;

        public static int fgb_materials_title = 2131624452;

        public static int fgb_metric_produced = 2131624453;

        public static int fgb_metric_qc_failed = 2131624454;

        public static int fgb_metric_qc_passed = 2131624455;

        public static int fgb_metric_target = 2131624456;

        public static int fgb_no_deleted = 2131624457;

        public static int fgb_no_items = 2131624458;

        public static int fgb_no_jobs = 2131624459;

        public static int fgb_pause = 2131624460;

        public static int fgb_pick_date = 2131624461;

        public static int fgb_q_completed = 2131624462;

        public static int fgb_q_in_progress = 2131624463;

        public static int fgb_q_order = 2131624464;

        public static int fgb_q_partial = 2131624465;

        public static int fgb_q_qc_failed = 2131624466;

        public static int fgb_q_qc_passed = 2131624467;

        public static int fgb_restore = 2131624468;

        public static int fgb_resume = 2131624469;

        public static int fgb_select = 2131624470;

        public static int fgb_selection_cancel = 2131624471;

        public static int fgb_status_completed = 2131624472;

        public static int fgb_status_delayed = 2131624473;

        public static int fgb_status_in_progress = 2131624474;

        public static int fgb_status_paused = 2131624475;

        public static int fgb_status_pending = 2131624476;

        public static int fgb_tab_active = 2131624477;

        public static int fgb_tab_completed = 2131624478;

        public static int fgb_tab_deleted = 2131624479;

        public static int fgb_task_assigned_to = 2131624480;

        public static int fgb_task_completed_by = 2131624481;

        public static int fgb_task_finished_by = 2131624482;

        public static int fgb_task_qc_failed_by = 2131624483;

        public static int fgb_task_status_awaiting_qc = 2131624484;

        public static int fgb_task_unassigned = 2131624485;

        public static int fgb_task_unnamed = 2131624486;

        public static int fgb_tasks_progress = 2131624487;

        public static int fgb_view_items = 2131624488;

        public static int fgb_view_qr = 2131624489;

        public static int fgb_waste_button_edit = 2131624490;

        public static int fgb_waste_button_record = 2131624491;

        public static int fgb_waste_cancel = 2131624492;

        public static int fgb_waste_create_title = 2131624493;

        public static int fgb_waste_description = 2131624494;

        public static int fgb_waste_edit_title = 2131624495;

        public static int fgb_waste_kg_error = 2131624496;

        public static int fgb_waste_kg_hint = 2131624497;

        public static int fgb_waste_kg_label = 2131624498;

        public static int fgb_waste_legacy_section = 2131624499;

        public static int fgb_waste_load_error = 2131624500;

        public static int fgb_waste_no_textiles = 2131624501;

        public static int fgb_waste_save = 2131624502;

        public static int fgb_waste_saving = 2131624503;

        public static int fgb_work_schedule_card_summary = 2131624504;

        public static int fgb_work_schedule_title = 2131624505;

        public static int final_qc_back_button = 2131624506;

        public static int final_qc_cancel = 2131624507;

        public static int final_qc_cancel_scan = 2131624508;

        public static int final_qc_cell_waiting = 2131624509;

        public static int final_qc_confirm = 2131624510;

        public static int final_qc_error_forbidden = 2131624511;

        public static int final_qc_error_invalid_request = 2131624512;

        public static int final_qc_error_invalid_transition = 2131624513;

        public static int final_qc_error_item_not_found = 2131624514;

        public static int final_qc_error_network = 2131624515;

        public static int final_qc_error_task_not_found = 2131624516;

        public static int final_qc_error_unauthorized = 2131624517;

        public static int final_qc_error_unknown = 2131624518;

        public static int final_qc_fail_button = 2131624519;

        public static int final_qc_fail_reason_label = 2131624520;

        public static int final_qc_fail_success = 2131624521;

        public static int final_qc_fail_uncheck_hint = 2131624522;

        public static int final_qc_force_pass_body = 2131624523;

        public static int final_qc_force_pass_title = 2131624524;

        public static int final_qc_instructions = 2131624525;

        public static int final_qc_invalid_qr = 2131624526;

        public static int final_qc_marked_defective = 2131624527;

        public static int final_qc_nothing_to_record = 2131624528;

        public static int final_qc_notice_already_passed = 2131624529;

        public static int final_qc_notice_completed_terminal = 2131624530;

        public static int final_qc_pass_button = 2131624531;

        public static int final_qc_pass_success = 2131624532;

        public static int final_qc_prev_reason_inline = 2131624533;

        public static int final_qc_prev_reason_label = 2131624534;

        public static int final_qc_reason_counter = 2131624535;

        public static int final_qc_reason_placeholder = 2131624536;

        public static int final_qc_retry = 2131624537;

        public static int final_qc_save = 2131624538;

        public static int final_qc_scan_button = 2131624539;

        public static int final_qc_scan_hint = 2131624540;

        public static int final_qc_select_failed_tasks = 2131624541;

        public static int final_qc_set_all_pass = 2131624542;

        public static int final_qc_ship_load_error = 2131624543;

        public static int final_qc_ship_not_completed = 2131624544;

        public static int final_qc_ship_save = 2131624545;

        public static int final_qc_ship_shop_deleted = 2131624546;

        public static int final_qc_ship_skip = 2131624547;

        public static int final_qc_ship_subtitle = 2131624548;

        public static int final_qc_ship_success = 2131624549;

        public static int final_qc_ship_title = 2131624550;

        public static int final_qc_task_complete = 2131624551;

        public static int final_qc_task_finished = 2131624552;

        public static int final_qc_task_pending = 2131624553;

        public static int final_qc_task_qc_failed = 2131624554;

        public static int final_qc_tasks_label = 2131624555;

        public static int final_qc_title = 2131624556;

        public static int final_qc_unassigned_body = 2131624557;

        public static int final_qc_unassigned_title = 2131624558;

        public static int final_qc_verdict_fail = 2131624559;

        public static int final_qc_verdict_pass = 2131624560;

        public static int final_qc_wait_finish = 2131624561;

        public static int garment_band_fabric_add = 2131624562;

        public static int garment_band_fabrics_hint = 2131624563;

        public static int garment_bulk_no_usage_hint = 2131624564;

        public static int garment_color_hint = 2131624565;

        public static int garment_color_list_label = 2131624566;

        public static int garment_component_add = 2131624567;

        public static int garment_component_quantity = 2131624568;

        public static int garment_components_hint = 2131624569;

        public static int garment_create_mode_bulk = 2131624570;

        public static int garment_create_mode_single = 2131624571;

        public static int garment_field_base_identifier = 2131624572;

        public static int garment_field_color = 2131624573;

        public static int garment_field_identifier = 2131624574;

        public static int garment_field_nickname = 2131624575;

        public static int garment_field_product_weight = 2131624576;

        public static int garment_field_production_cost = 2131624577;

        public static int garment_field_size = 2131624578;

        public static int garment_form_title_create = 2131624579;

        public static int garment_form_title_edit = 2131624580;

        public static int garment_image_attached = 2131624581;

        public static int garment_image_change = 2131624582;

        public static int garment_image_none = 2131624583;

        public static int garment_image_select = 2131624584;

        public static int garment_image_uploading = 2131624585;

        public static int garment_no_band_fabrics = 2131624586;

        public static int garment_no_components = 2131624587;

        public static int garment_no_tasks = 2131624588;

        public static int garment_no_textiles = 2131624589;

        public static int garment_product_weight_hint = 2131624590;

        public static int garment_product_weight_list_label = 2131624591;

        public static int garment_section_band_fabrics = 2131624592;

        public static int garment_section_components = 2131624593;

        public static int garment_section_image = 2131624594;

        public static int garment_section_tasks = 2131624595;

        public static int garment_section_textiles = 2131624596;

        public static int garment_select_band_fabric = 2131624597;

        public static int garment_select_component = 2131624598;

        public static int garment_select_textile = 2131624599;

        public static int garment_size_add = 2131624600;

        public static int garment_size_entry_index = 2131624601;

        public static int garment_task_add = 2131624602;

        public static int garment_task_currency = 2131624603;

        public static int garment_task_total = 2131624604;

        public static int garment_task_unit_price = 2131624605;

        public static int garment_task_work_name = 2131624606;

        public static int garment_textile_add = 2131624607;

        public static int garment_textile_kg = 2131624608;

        public static int garment_textile_quantity = 2131624609;

        public static int garment_textile_unit = 2131624610;

        public static int garment_usage_meters = 2131624611;

        public static int groups_action_delete = 2131624612;

        public static int groups_action_rename = 2131624613;

        public static int groups_add_to_group = 2131624614;

        public static int groups_create_fab = 2131624615;

        public static int groups_create_title = 2131624616;

        public static int groups_delete_button = 2131624617;

        public static int groups_delete_confirm_message = 2131624618;

        public static int groups_delete_confirm_title = 2131624619;

        public static int groups_empty = 2131624620;

        public static int groups_error_invalid_request = 2131624621;

        public static int groups_error_name_taken = 2131624622;

        public static int groups_error_not_found = 2131624623;

        public static int groups_error_validation = 2131624624;

        public static int groups_field_name = 2131624625;

        public static int groups_member_count = 2131624626;

        public static int groups_members_section = 2131624627;

        public static int groups_move_to = 2131624628;

        public static int groups_move_to_title = 2131624629;

        public static int groups_no_members = 2131624630;

        public static int groups_no_ungrouped = 2131624631;

        public static int groups_remove_from_group = 2131624632;

        public static int groups_rename_title = 2131624633;

        public static int groups_ungrouped_section = 2131624634;

        public static int inventory_cell_desc = 2131624637;

        public static int item_history_button_label = 2131624638;

        public static int item_history_empty = 2131624639;

        public static int item_history_error_not_found = 2131624640;

        public static int item_history_event_claim = 2131624641;

        public static int item_history_event_complete = 2131624642;

        public static int item_history_event_drop = 2131624643;

        public static int item_history_event_qc_fail = 2131624644;

        public static int item_history_event_qc_pass = 2131624645;

        public static int item_history_event_uncomplete = 2131624646;

        public static int item_history_scheduled = 2131624647;

        public static int item_history_title = 2131624648;

        public static int item_mine_badge = 2131624649;

        public static int item_status_completed = 2131624650;

        public static int item_status_in_progress = 2131624651;

        public static int item_status_pending = 2131624652;

        public static int item_status_qc_failed = 2131624653;

        public static int job_card_collapse = 2131624654;

        public static int job_card_expand = 2131624655;

        public static int job_detail_button = 2131624656;

        public static int lb_accounts_actions = 2131624657;

        public static int lb_accounts_add = 2131624658;

        public static int lb_accounts_cancel = 2131624659;

        public static int lb_accounts_cell_count = 2131624660;

        public static int lb_accounts_cell_desc = 2131624661;

        public static int lb_accounts_create_title = 2131624662;

        public static int lb_accounts_created = 2131624663;

        public static int lb_accounts_delete = 2131624664;

        public static int lb_accounts_delete_body = 2131624665;

        public static int lb_accounts_delete_confirm = 2131624666;

        public static int lb_accounts_delete_title = 2131624667;

        public static int lb_accounts_deleted = 2131624668;

        public static int lb_accounts_edit = 2131624669;

        public static int lb_accounts_edit_title = 2131624670;

        public static int lb_accounts_empty = 2131624671;

        public static int lb_accounts_error_forbidden = 2131624672;

        public static int lb_accounts_error_not_found = 2131624673;

        public static int lb_accounts_error_phone_taken = 2131624674;

        public static int lb_accounts_error_validation = 2131624675;

        public static int lb_accounts_field_base_salary = 2131624676;

        public static int lb_accounts_field_name = 2131624677;

        public static int lb_accounts_field_password = 2131624678;

        public static int lb_accounts_field_personal_rate = 2131624679;

        public static int lb_accounts_field_phone = 2131624680;

        public static int lb_accounts_field_position = 2131624681;

        public static int lb_accounts_no_password = 2131624682;

        public static int lb_accounts_password_hint = 2131624683;

        public static int lb_accounts_password_reset = 2131624684;

        public static int lb_accounts_reset = 2131624685;

        public static int lb_accounts_reset_body = 2131624686;

        public static int lb_accounts_reset_confirm = 2131624687;

        public static int lb_accounts_reset_title = 2131624688;

        public static int lb_accounts_save = 2131624689;

        public static int lb_accounts_search_hint = 2131624690;

        public static int lb_accounts_title = 2131624691;

        public static int lb_accounts_updated = 2131624692;

        public static int lb_addpcs_available = 2131624693;

        public static int lb_addpcs_cell_desc = 2131624694;

        public static int lb_addpcs_current_pcs = 2131624695;

        public static int lb_addpcs_done = 2131624696;

        public static int lb_addpcs_error_exceeds = 2131624697;

        public static int lb_addpcs_error_invalid_amount = 2131624698;

        public static int lb_addpcs_field_amount = 2131624699;

        public static int lb_addpcs_field_hint = 2131624700;

        public static int lb_addpcs_pcs_breakdown = 2131624701;

        public static int lb_addpcs_pool_empty = 2131624702;

        public static int lb_addpcs_submit = 2131624703;

        public static int lb_addpcs_title = 2131624704;

        public static int lb_adminatt_auto = 2131624705;

        public static int lb_adminatt_cell_desc = 2131624706;

        public static int lb_adminatt_empty = 2131624707;

        public static int lb_adminatt_error_range = 2131624708;

        public static int lb_adminatt_error_user = 2131624709;

        public static int lb_adminatt_force = 2131624710;

        public static int lb_adminatt_force_body = 2131624711;

        public static int lb_adminatt_forced = 2131624712;

        public static int lb_adminatt_forced_closed_prev = 2131624713;

        public static int lb_adminatt_from = 2131624714;

        public static int lb_adminatt_in_progress = 2131624715;

        public static int lb_adminatt_pick_account = 2131624716;

        public static int lb_adminatt_span = 2131624717;

        public static int lb_adminatt_title = 2131624718;

        public static int lb_adminatt_to = 2131624719;

        public static int lb_adminatt_view = 2131624720;

        public static int lb_assign_bundle_pcs = 2131624721;

        public static int lb_assign_cancel_scan = 2131624722;

        public static int lb_assign_cell_desc = 2131624723;

        public static int lb_assign_current = 2131624724;

        public static int lb_assign_done = 2131624725;

        public static int lb_assign_done_partial = 2131624726;

        public static int lb_assign_error_assignee_not_found = 2131624727;

        public static int lb_assign_error_bundle_not_found = 2131624728;

        public static int lb_assign_error_cross_group = 2131624729;

        public static int lb_assign_error_tasks_mismatch = 2131624730;

        public static int lb_assign_member_search = 2131624731;

        public static int lb_assign_next = 2131624732;

        public static int lb_assign_no_group_body = 2131624733;

        public static int lb_assign_no_group_title = 2131624734;

        public static int lb_assign_no_tasks = 2131624735;

        public static int lb_assign_pick_member = 2131624736;

        public static int lb_assign_scan_button = 2131624737;

        public static int lb_assign_scan_hint = 2131624738;

        public static int lb_assign_select_all = 2131624739;

        public static int lb_assign_selected = 2131624740;

        public static int lb_assign_title = 2131624741;

        public static int lb_assigned_cell_desc = 2131624742;

        public static int lb_assigned_complete = 2131624743;

        public static int lb_assigned_completed_toast = 2131624744;

        public static int lb_assigned_empty = 2131624745;

        public static int lb_assigned_error_already_completed = 2131624746;

        public static int lb_assigned_error_forbidden = 2131624747;

        public static int lb_assigned_error_not_done = 2131624748;

        public static int lb_assigned_error_not_found = 2131624749;

        public static int lb_assigned_error_not_tracked = 2131624750;

        public static int lb_assigned_history_empty = 2131624751;

        public static int lb_assigned_history_title = 2131624752;

        public static int lb_assigned_pack_badge = 2131624753;

        public static int lb_assigned_pcs = 2131624754;

        public static int lb_assigned_qc_badge = 2131624755;

        public static int lb_assigned_reopened_qc_toast = 2131624756;

        public static int lb_assigned_reopened_toast = 2131624757;

        public static int lb_assigned_status_completed = 2131624758;

        public static int lb_assigned_status_done = 2131624759;

        public static int lb_assigned_table = 2131624760;

        public static int lb_assigned_title = 2131624761;

        public static int lb_assigned_undo = 2131624762;

        public static int lb_att_adjust_review_desc = 2131624763;

        public static int lb_att_adjust_review_title = 2131624764;

        public static int lb_att_adjust_title = 2131624765;

        public static int lb_att_auto_clocked_out = 2131624766;

        public static int lb_att_clock_in = 2131624767;

        public static int lb_att_clock_out = 2131624768;

        public static int lb_att_clock_out_body = 2131624769;

        public static int lb_att_clock_out_title = 2131624770;

        public static int lb_att_clocked_in = 2131624771;

        public static int lb_att_clocked_out = 2131624772;

        public static int lb_att_error_already_in = 2131624773;

        public static int lb_att_error_already_paused = 2131624774;

        public static int lb_att_error_not_in = 2131624775;

        public static int lb_att_error_not_paused = 2131624776;

        public static int lb_att_error_range = 2131624777;

        public static int lb_att_error_reason = 2131624778;

        public static int lb_att_gate_body = 2131624779;

        public static int lb_att_gate_title = 2131624780;

        public static int lb_att_history_empty = 2131624781;

        public static int lb_att_history_title = 2131624782;

        public static int lb_att_pause = 2131624783;

        public static int lb_att_pause_reason = 2131624784;

        public static int lb_att_pause_span = 2131624785;

        public static int lb_att_pause_title = 2131624786;

        public static int lb_att_paused = 2131624787;

        public static int lb_att_paused_badge = 2131624788;

        public static int lb_att_resume = 2131624789;

        public static int lb_att_resumed = 2131624790;

        public static int lb_att_session_span = 2131624791;

        public static int lb_att_since = 2131624792;

        public static int lb_aw_account_option = 2131624793;

        public static int lb_aw_add_row = 2131624794;

        public static int lb_aw_approval_cell_desc = 2131624795;

        public static int lb_aw_approval_title = 2131624796;

        public static int lb_aw_confirm = 2131624797;

        public static int lb_aw_confirmed_by = 2131624798;

        public static int lb_aw_confirmed_toast = 2131624799;

        public static int lb_aw_delete = 2131624800;

        public static int lb_aw_delete_body = 2131624801;

        public static int lb_aw_delete_title = 2131624802;

        public static int lb_aw_deleted_toast = 2131624803;

        public static int lb_aw_edit = 2131624804;

        public static int lb_aw_edit_title = 2131624805;

        public static int lb_aw_empty = 2131624806;

        public static int lb_aw_error_already_confirmed = 2131624807;

        public static int lb_aw_error_batch_gone = 2131624808;

        public static int lb_aw_error_empty_items = 2131624809;

        public static int lb_aw_error_forbidden = 2131624810;

        public static int lb_aw_error_invalid_quantity = 2131624811;

        public static int lb_aw_error_not_found = 2131624812;

        public static int lb_aw_error_not_submitted = 2131624813;

        public static int lb_aw_error_schedule_gone = 2131624814;

        public static int lb_aw_error_task_gone = 2131624815;

        public static int lb_aw_error_user_gone = 2131624816;

        public static int lb_aw_field_batch = 2131624817;

        public static int lb_aw_field_quantity = 2131624818;

        public static int lb_aw_field_schedule = 2131624819;

        public static int lb_aw_form_empty = 2131624820;

        public static int lb_aw_item_count = 2131624821;

        public static int lb_aw_item_line = 2131624822;

        public static int lb_aw_lak = 2131624823;

        public static int lb_aw_new = 2131624824;

        public static int lb_aw_no_tasks = 2131624825;

        public static int lb_aw_pick_account = 2131624826;

        public static int lb_aw_pick_batch = 2131624827;

        public static int lb_aw_pick_batch_first = 2131624828;

        public static int lb_aw_pick_schedule = 2131624829;

        public static int lb_aw_pick_task = 2131624830;

        public static int lb_aw_record_cell_desc = 2131624831;

        public static int lb_aw_record_title = 2131624832;

        public static int lb_aw_remove_row = 2131624833;

        public static int lb_aw_save = 2131624834;

        public static int lb_aw_saved_toast = 2131624835;

        public static int lb_aw_submit = 2131624836;

        public static int lb_aw_submitted_by = 2131624837;

        public static int lb_aw_tab_confirmed = 2131624838;

        public static int lb_aw_tab_submitted = 2131624839;

        public static int lb_aw_task_option = 2131624840;

        public static int lb_aw_total = 2131624841;

        public static int lb_bartack_assigned = 2131624842;

        public static int lb_bartack_audit_completed = 2131624843;

        public static int lb_bartack_audit_completed_by = 2131624844;

        public static int lb_bartack_audit_started = 2131624845;

        public static int lb_bartack_auto_paused = 2131624846;

        public static int lb_bartack_back = 2131624847;

        public static int lb_bartack_cancel = 2131624848;

        public static int lb_bartack_canceled = 2131624849;

        public static int lb_bartack_cell_desc = 2131624850;

        public static int lb_bartack_complete = 2131624851;

        public static int lb_bartack_complete_confirm_body = 2131624852;

        public static int lb_bartack_complete_confirm_title = 2131624853;

        public static int lb_bartack_completed = 2131624854;

        public static int lb_bartack_confirm = 2131624855;

        public static int lb_bartack_done_badge = 2131624856;

        public static int lb_bartack_error_bundle_not_found = 2131624857;

        public static int lb_bartack_error_network = 2131624858;

        public static int lb_bartack_error_not_assigned = 2131624859;

        public static int lb_bartack_error_not_bartack = 2131624860;

        public static int lb_bartack_error_not_paused = 2131624861;

        public static int lb_bartack_error_unknown = 2131624862;

        public static int lb_bartack_error_wrong_owner = 2131624863;

        public static int lb_bartack_held_by = 2131624864;

        public static int lb_bartack_no_tasks = 2131624865;

        public static int lb_bartack_paused_at = 2131624866;

        public static int lb_bartack_pcs = 2131624867;

        public static int lb_bartack_race_lost = 2131624868;

        public static int lb_bartack_resume = 2131624869;

        public static int lb_bartack_resumed = 2131624870;

        public static int lb_bartack_select_all = 2131624871;

        public static int lb_bartack_selected_count = 2131624872;

        public static int lb_bartack_title = 2131624873;

        public static int lb_bartack_worked = 2131624874;

        public static int lb_dest_cell_desc = 2131624875;

        public static int lb_dest_created = 2131624876;

        public static int lb_dest_delete_body = 2131624877;

        public static int lb_dest_delete_title = 2131624878;

        public static int lb_dest_deleted = 2131624879;

        public static int lb_dest_edit = 2131624880;

        public static int lb_dest_empty = 2131624881;

        public static int lb_dest_field_address = 2131624882;

        public static int lb_dest_field_name = 2131624883;

        public static int lb_dest_new = 2131624884;

        public static int lb_dest_title = 2131624885;

        public static int lb_dest_updated = 2131624886;

        public static int lb_field_employee_number = 2131624887;

        public static int lb_field_group = 2131624888;

        public static int lb_field_phone = 2131624889;

        public static int lb_field_position = 2131624890;

        public static int lb_field_role = 2131624891;

        public static int lb_field_unset = 2131624892;

        public static int lb_garments_add = 2131624893;

        public static int lb_garments_cell_desc = 2131624894;

        public static int lb_garments_create_title = 2131624895;

        public static int lb_garments_created = 2131624896;

        public static int lb_garments_delete_body = 2131624897;

        public static int lb_garments_delete_title = 2131624898;

        public static int lb_garments_deleted = 2131624899;

        public static int lb_garments_edit_title = 2131624900;

        public static int lb_garments_empty = 2131624901;

        public static int lb_garments_fanout_hint = 2131624902;

        public static int lb_garments_field_base_identifier = 2131624903;

        public static int lb_garments_field_identifier = 2131624904;

        public static int lb_garments_field_image = 2131624905;

        public static int lb_garments_field_sizes = 2131624906;

        public static int lb_garments_field_template = 2131624907;

        public static int lb_garments_no_rates = 2131624908;

        public static int lb_garments_no_tasks = 2131624909;

        public static int lb_garments_pick_image = 2131624910;

        public static int lb_garments_pick_template = 2131624911;

        public static int lb_garments_search_hint = 2131624912;

        public static int lb_garments_sizes = 2131624913;

        public static int lb_garments_style_rates = 2131624914;

        public static int lb_garments_tasks = 2131624915;

        public static int lb_garments_title = 2131624916;

        public static int lb_garments_updated = 2131624917;

        public static int lb_garments_uploading = 2131624918;

        public static int lb_home_pending = 2131624919;

        public static int lb_inventory_add = 2131624920;

        public static int lb_inventory_add_stock = 2131624921;

        public static int lb_inventory_add_stock_confirm = 2131624922;

        public static int lb_inventory_cell_count = 2131624923;

        public static int lb_inventory_cell_desc = 2131624924;

        public static int lb_inventory_create_title = 2131624925;

        public static int lb_inventory_created = 2131624926;

        public static int lb_inventory_delete_body = 2131624927;

        public static int lb_inventory_delete_title = 2131624928;

        public static int lb_inventory_deleted = 2131624929;

        public static int lb_inventory_edit_title = 2131624930;

        public static int lb_inventory_empty = 2131624931;

        public static int lb_inventory_equipment_hint = 2131624932;

        public static int lb_inventory_error_id_taken = 2131624933;

        public static int lb_inventory_field_code = 2131624934;

        public static int lb_inventory_field_color = 2131624935;

        public static int lb_inventory_field_composition = 2131624936;

        public static int lb_inventory_field_current_length = 2131624937;

        public static int lb_inventory_field_date = 2131624938;

        public static int lb_inventory_field_gsm = 2131624939;

        public static int lb_inventory_field_initial_length = 2131624940;

        public static int lb_inventory_field_initial_quantity = 2131624941;

        public static int lb_inventory_field_initial_rolls = 2131624942;

        public static int lb_inventory_field_liters = 2131624943;

        public static int lb_inventory_field_location = 2131624944;

        public static int lb_inventory_field_meter_per_roll = 2131624945;

        public static int lb_inventory_field_model = 2131624946;

        public static int lb_inventory_field_name = 2131624947;

        public static int lb_inventory_field_nickname = 2131624948;

        public static int lb_inventory_field_watts = 2131624949;

        public static int lb_inventory_field_width = 2131624950;

        public static int lb_inventory_history = 2131624951;

        public static int lb_inventory_history_empty = 2131624952;

        public static int lb_inventory_length_read_only_hint = 2131624953;

        public static int lb_inventory_load_more = 2131624954;

        public static int lb_inventory_search = 2131624955;

        public static int lb_inventory_search_hint = 2131624956;

        public static int lb_inventory_stock_added = 2131624957;

        public static int lb_inventory_tab_band_fabrics = 2131624958;

        public static int lb_inventory_tab_components = 2131624959;

        public static int lb_inventory_tab_equipments = 2131624960;

        public static int lb_inventory_tab_textiles = 2131624961;

        public static int lb_inventory_tab_threads = 2131624962;

        public static int lb_inventory_title = 2131624963;

        public static int lb_inventory_unit_meters = 2131624964;

        public static int lb_inventory_unit_pieces = 2131624965;

        public static int lb_inventory_unit_rolls = 2131624966;

        public static int lb_inventory_updated = 2131624967;

        public static int lb_ironing_assigned = 2131624968;

        public static int lb_ironing_audit_completed = 2131624969;

        public static int lb_ironing_audit_completed_by = 2131624970;

        public static int lb_ironing_audit_started = 2131624971;

        public static int lb_ironing_auto_paused = 2131624972;

        public static int lb_ironing_back = 2131624973;

        public static int lb_ironing_cancel = 2131624974;

        public static int lb_ironing_canceled = 2131624975;

        public static int lb_ironing_cell_desc = 2131624976;

        public static int lb_ironing_complete = 2131624977;

        public static int lb_ironing_completed = 2131624978;

        public static int lb_ironing_confirm = 2131624979;

        public static int lb_ironing_done_badge = 2131624980;

        public static int lb_ironing_error_bundle_not_found = 2131624981;

        public static int lb_ironing_error_network = 2131624982;

        public static int lb_ironing_error_not_assigned = 2131624983;

        public static int lb_ironing_error_not_ironing = 2131624984;

        public static int lb_ironing_error_not_paused = 2131624985;

        public static int lb_ironing_error_unknown = 2131624986;

        public static int lb_ironing_error_wrong_owner = 2131624987;

        public static int lb_ironing_held_by = 2131624988;

        public static int lb_ironing_no_tasks = 2131624989;

        public static int lb_ironing_paused_at = 2131624990;

        public static int lb_ironing_pcs = 2131624991;

        public static int lb_ironing_race_lost = 2131624992;

        public static int lb_ironing_resume = 2131624993;

        public static int lb_ironing_resumed = 2131624994;

        public static int lb_ironing_select_all = 2131624995;

        public static int lb_ironing_selected_count = 2131624996;

        public static int lb_ironing_title = 2131624997;

        public static int lb_ironing_worked = 2131624998;

        public static int lb_layering_add_bundle = 2131624999;

        public static int lb_layering_add_sequence = 2131625000;

        public static int lb_layering_badge_mobile = 2131625001;

        public static int lb_layering_badge_pc = 2131625002;

        public static int lb_layering_badge_unsaved = 2131625003;

        public static int lb_layering_batch_summary = 2131625004;

        public static int lb_layering_bundles = 2131625005;

        public static int lb_layering_cell_desc = 2131625006;

        public static int lb_layering_delete_bundle_body = 2131625007;

        public static int lb_layering_delete_bundle_title = 2131625008;

        public static int lb_layering_discard_body = 2131625009;

        public static int lb_layering_discard_confirm = 2131625010;

        public static int lb_layering_discard_title = 2131625011;

        public static int lb_layering_due = 2131625012;

        public static int lb_layering_empty = 2131625013;

        public static int lb_layering_error_bundle_pcs = 2131625014;

        public static int lb_layering_error_cutting_table = 2131625015;

        public static int lb_layering_error_exceeds = 2131625016;

        public static int lb_layering_error_item_not_found = 2131625017;

        public static int lb_layering_error_layer_count = 2131625018;

        public static int lb_layering_error_waste = 2131625019;

        public static int lb_layering_field_layers = 2131625020;

        public static int lb_layering_field_pcs = 2131625021;

        public static int lb_layering_field_table = 2131625022;

        public static int lb_layering_field_waste = 2131625023;

        public static int lb_layering_field_waste_hint = 2131625024;

        public static int lb_layering_no_bundles = 2131625025;

        public static int lb_layering_no_sequences = 2131625026;

        public static int lb_layering_quantity = 2131625027;

        public static int lb_layering_remove = 2131625028;

        public static int lb_layering_row_number = 2131625029;

        public static int lb_layering_save = 2131625030;

        public static int lb_layering_saved = 2131625031;

        public static int lb_layering_sequences = 2131625032;

        public static int lb_layering_title = 2131625033;

        public static int lb_layering_totals = 2131625034;

        public static int lb_material_add_band_fabric = 2131625035;

        public static int lb_material_add_component = 2131625036;

        public static int lb_material_add_textile = 2131625037;

        public static int lb_material_add_thread = 2131625038;

        public static int lb_material_cancel_action = 2131625039;

        public static int lb_material_canceled_by = 2131625040;

        public static int lb_material_canceled_toast = 2131625041;

        public static int lb_material_close = 2131625042;

        public static int lb_material_component_amount = 2131625043;

        public static int lb_material_count_option = 2131625044;

        public static int lb_material_counts = 2131625045;

        public static int lb_material_created_toast = 2131625046;

        public static int lb_material_deliver_action = 2131625047;

        public static int lb_material_delivered_by = 2131625048;

        public static int lb_material_delivered_toast = 2131625049;

        public static int lb_material_empty = 2131625050;

        public static int lb_material_error_empty_items = 2131625051;

        public static int lb_material_error_insufficient = 2131625052;

        public static int lb_material_error_insufficient_generic = 2131625053;

        public static int lb_material_error_invalid_amount = 2131625054;

        public static int lb_material_error_invalid_status = 2131625055;

        public static int lb_material_error_material_gone = 2131625056;

        public static int lb_material_error_not_found = 2131625057;

        public static int lb_material_field_amount = 2131625058;

        public static int lb_material_field_count = 2131625059;

        public static int lb_material_field_rolls = 2131625060;

        public static int lb_material_field_unit = 2131625061;

        public static int lb_material_form_empty = 2131625062;

        public static int lb_material_handle_cell_desc = 2131625063;

        public static int lb_material_handle_title = 2131625064;

        public static int lb_material_insufficient_body = 2131625065;

        public static int lb_material_insufficient_line = 2131625066;

        public static int lb_material_insufficient_title = 2131625067;

        public static int lb_material_item_gone = 2131625068;

        public static int lb_material_new = 2131625069;

        public static int lb_material_pick_band_fabric = 2131625070;

        public static int lb_material_pick_component = 2131625071;

        public static int lb_material_pick_textile = 2131625072;

        public static int lb_material_pick_thread = 2131625073;

        public static int lb_material_remove_line = 2131625074;

        public static int lb_material_request_cell_desc = 2131625075;

        public static int lb_material_request_title = 2131625076;

        public static int lb_material_requested_at = 2131625077;

        public static int lb_material_submit = 2131625078;

        public static int lb_material_tab_canceled = 2131625079;

        public static int lb_material_tab_delivered = 2131625080;

        public static int lb_material_tab_requested = 2131625081;

        public static int lb_material_textile_amount = 2131625082;

        public static int lb_material_textile_option = 2131625083;

        public static int lb_material_thread_amount = 2131625084;

        public static int lb_material_unknown_user = 2131625085;

        public static int lb_mode_badge = 2131625086;

        public static int lb_qc_add_pc = 2131625087;

        public static int lb_qc_bundle_summary = 2131625088;

        public static int lb_qc_cell_desc = 2131625089;

        public static int lb_qc_confirm = 2131625090;

        public static int lb_qc_done = 2131625091;

        public static int lb_qc_error_empty_pcs = 2131625092;

        public static int lb_qc_error_exceeds = 2131625093;

        public static int lb_qc_error_missing_tasks = 2131625094;

        public static int lb_qc_error_not_tracked = 2131625095;

        public static int lb_qc_error_qc_assignee = 2131625096;

        public static int lb_qc_error_qc_task_not_found = 2131625097;

        public static int lb_qc_error_qc_task_not_in_bundle = 2131625098;

        public static int lb_qc_error_qc_task_not_qc = 2131625099;

        public static int lb_qc_error_unassigned = 2131625100;

        public static int lb_qc_no_pcs_left = 2131625101;

        public static int lb_qc_no_qc_tasks = 2131625102;

        public static int lb_qc_no_recordable_tasks = 2131625103;

        public static int lb_qc_pass = 2131625104;

        public static int lb_qc_pass_body = 2131625105;

        public static int lb_qc_pass_title = 2131625106;

        public static int lb_qc_passed = 2131625107;

        public static int lb_qc_pc_label = 2131625108;

        public static int lb_qc_reason_label = 2131625109;

        public static int lb_qc_reason_placeholder = 2131625110;

        public static int lb_qc_remove_pc = 2131625111;

        public static int lb_qc_report_body = 2131625112;

        public static int lb_qc_report_body_all = 2131625113;

        public static int lb_qc_report_title = 2131625114;

        public static int lb_qc_round_done = 2131625115;

        public static int lb_qc_select_task = 2131625116;

        public static int lb_qc_select_task_hint = 2131625117;

        public static int lb_qc_submit = 2131625118;

        public static int lb_qc_task_assigned = 2131625119;

        public static int lb_qc_title = 2131625120;

        public static int lb_qc_unassigned_body = 2131625121;

        public static int lb_qc_unassigned_close = 2131625122;

        public static int lb_qc_unassigned_go_assign = 2131625123;

        public static int lb_qc_unassigned_hint = 2131625124;

        public static int lb_qc_unassigned_item = 2131625125;

        public static int lb_qc_unassigned_title = 2131625126;

        public static int lb_section_attendance = 2131625127;

        public static int lb_section_default = 2131625128;

        public static int lb_section_inventory_request = 2131625129;

        public static int lb_section_library = 2131625130;

        public static int lb_section_shipping = 2131625131;

        public static int lb_ship_add_batch = 2131625132;

        public static int lb_ship_batches = 2131625133;

        public static int lb_ship_box_ids = 2131625134;

        public static int lb_ship_box_ids_mismatch = 2131625135;

        public static int lb_ship_cell_desc = 2131625136;

        public static int lb_ship_created = 2131625137;

        public static int lb_ship_delete = 2131625138;

        public static int lb_ship_delete_body = 2131625139;

        public static int lb_ship_delete_title = 2131625140;

        public static int lb_ship_deleted = 2131625141;

        public static int lb_ship_destination = 2131625142;

        public static int lb_ship_empty = 2131625143;

        public static int lb_ship_error_batch_gone = 2131625144;

        public static int lb_ship_error_box_ids = 2131625145;

        public static int lb_ship_error_not_found = 2131625146;

        public static int lb_ship_error_row_qty = 2131625147;

        public static int lb_ship_error_validation = 2131625148;

        public static int lb_ship_field_box_ids = 2131625149;

        public static int lb_ship_field_boxes = 2131625150;

        public static int lb_ship_field_pcs = 2131625151;

        public static int lb_ship_field_per_box = 2131625152;

        public static int lb_ship_form_empty = 2131625153;

        public static int lb_ship_new = 2131625154;

        public static int lb_ship_new_batch = 2131625155;

        public static int lb_ship_no_sizes = 2131625156;

        public static int lb_ship_pick_destination = 2131625157;

        public static int lb_ship_qty_hint = 2131625158;

        public static int lb_ship_remove_batch = 2131625159;

        public static int lb_ship_row_line = 2131625160;

        public static int lb_ship_save = 2131625161;

        public static int lb_ship_summary = 2131625162;

        public static int lb_ship_title = 2131625163;

        public static int lb_ship_totals = 2131625164;

        public static int lb_start_cell_desc = 2131625165;

        public static int lb_start_done = 2131625166;

        public static int lb_start_done_partial = 2131625167;

        public static int lb_start_error_invalid_tasks = 2131625168;

        public static int lb_start_submit = 2131625169;

        public static int lb_start_title = 2131625170;

        public static int lb_task_type_bartack_desc = 2131625171;

        public static int lb_task_type_bartack_label = 2131625172;

        public static int lb_task_type_ironing_desc = 2131625173;

        public static int lb_task_type_ironing_label = 2131625174;

        public static int lb_task_type_packing_desc = 2131625175;

        public static int lb_task_type_packing_label = 2131625176;

        public static int lb_task_type_qc_desc = 2131625177;

        public static int lb_task_type_qc_label = 2131625178;

        public static int lb_task_type_qr_desc = 2131625179;

        public static int lb_task_type_qr_label = 2131625180;

        public static int lb_tasks_add = 2131625181;

        public static int lb_tasks_apply = 2131625182;

        public static int lb_tasks_cell_count = 2131625183;

        public static int lb_tasks_cell_desc = 2131625184;

        public static int lb_tasks_delete_item_body = 2131625185;

        public static int lb_tasks_delete_item_title = 2131625186;

        public static int lb_tasks_delete_template_body = 2131625187;

        public static int lb_tasks_delete_template_title = 2131625188;

        public static int lb_tasks_duplicate = 2131625189;

        public static int lb_tasks_edit_item = 2131625190;

        public static int lb_tasks_empty = 2131625191;

        public static int lb_tasks_field_packing_task = 2131625192;

        public static int lb_tasks_field_qc_task = 2131625193;

        public static int lb_tasks_field_qr_tracked = 2131625194;

        public static int lb_tasks_field_unit_price = 2131625195;

        public static int lb_tasks_item_deleted = 2131625196;

        public static int lb_tasks_item_number = 2131625197;

        public static int lb_tasks_item_saved = 2131625198;

        public static int lb_tasks_move_down = 2131625199;

        public static int lb_tasks_move_up = 2131625200;

        public static int lb_tasks_new_item = 2131625201;

        public static int lb_tasks_new_template = 2131625202;

        public static int lb_tasks_no_items = 2131625203;

        public static int lb_tasks_no_match = 2131625204;

        public static int lb_tasks_qr_tracked = 2131625205;

        public static int lb_tasks_rename = 2131625206;

        public static int lb_tasks_rename_template = 2131625207;

        public static int lb_tasks_reordered = 2131625208;

        public static int lb_tasks_search_clear = 2131625209;

        public static int lb_tasks_search_hint = 2131625210;

        public static int lb_tasks_selected_count = 2131625211;

        public static int lb_tasks_set_type = 2131625212;

        public static int lb_tasks_set_type_title = 2131625213;

        public static int lb_tasks_template_created = 2131625214;

        public static int lb_tasks_template_deleted = 2131625215;

        public static int lb_tasks_template_duplicated = 2131625216;

        public static int lb_tasks_template_renamed = 2131625217;

        public static int lb_tasks_template_summary = 2131625218;

        public static int lb_tasks_title = 2131625219;

        public static int lb_tasks_type_none = 2131625220;

        public static int lb_tasks_type_none_desc = 2131625221;

        public static int lb_tasks_type_section = 2131625222;

        public static int legal_back = 2131625223;

        public static int legal_continue = 2131625224;

        public static int legal_error_server = 2131625225;

        public static int legal_factory_fallback = 2131625226;

        public static int legal_privacy_agree = 2131625227;

        public static int legal_privacy_title = 2131625228;

        public static int legal_retry = 2131625229;

        public static int legal_subtitle = 2131625230;

        public static int legal_title = 2131625231;

        public static int login_brand_subtitle = 2131625241;

        public static int login_brand_title = 2131625242;

        public static int login_button = 2131625243;

        public static int login_change_phone = 2131625244;

        public static int login_continue = 2131625245;

        public static int login_error_account_not_found = 2131625246;

        public static int login_error_invalid_credentials = 2131625247;

        public static int login_error_invalid_server = 2131625248;

        public static int login_error_mode_mismatch = 2131625249;

        public static int login_error_network = 2131625250;

        public static int login_error_unknown = 2131625251;

        public static int login_password_label = 2131625252;

        public static int login_password_placeholder = 2131625253;

        public static int login_phone_label = 2131625254;

        public static int login_phone_placeholder = 2131625255;

        public static int login_remember = 2131625256;

        public static int login_server_label = 2131625257;

        public static int login_server_placeholder = 2131625258;

        public static int login_use_custom_server = 2131625259;

        public static int logout = 2131625260;

        public static int logout_confirm_cancel = 2131625261;

        public static int logout_confirm_message = 2131625262;

        public static int logout_confirm_ok = 2131625263;

        public static int logout_confirm_title = 2131625264;

        public static int manage_accounts_cell_count = 2131625322;

        public static int manage_accounts_title = 2131625323;

        public static int master_data_action_add_stock = 2131625324;

        public static int master_data_action_delete = 2131625325;

        public static int master_data_action_edit = 2131625326;

        public static int master_data_add_stock_amount = 2131625327;

        public static int master_data_add_stock_confirm = 2131625328;

        public static int master_data_add_stock_title = 2131625329;

        public static int master_data_cancel = 2131625330;

        public static int master_data_card_error = 2131625331;

        public static int master_data_card_loading = 2131625332;

        public static int master_data_card_title = 2131625333;

        public static int master_data_category_label = 2131625334;

        public static int master_data_components_count = 2131625335;

        public static int master_data_create_fab = 2131625336;

        public static int master_data_create_fab_label = 2131625337;

        public static int master_data_delete_button = 2131625338;

        public static int master_data_delete_confirm_message = 2131625339;

        public static int master_data_delete_confirm_title = 2131625340;

        public static int master_data_empty = 2131625341;

        public static int master_data_error_file_too_large = 2131625342;

        public static int master_data_error_forbidden = 2131625343;

        public static int master_data_error_identifier_taken = 2131625344;

        public static int master_data_error_invalid_mime = 2131625345;

        public static int master_data_error_name_taken = 2131625346;

        public static int master_data_error_network = 2131625347;

        public static int master_data_error_not_found = 2131625348;

        public static int master_data_error_tasks_not_allowed_in_mode = 2131625349;

        public static int master_data_error_unauthorized = 2131625350;

        public static int master_data_error_unknown = 2131625351;

        public static int master_data_error_validation = 2131625352;

        public static int master_data_garments_count = 2131625353;

        public static int master_data_low_stock = 2131625354;

        public static int master_data_retry = 2131625355;

        public static int master_data_save = 2131625356;

        public static int master_data_search_clear = 2131625357;

        public static int master_data_search_hint = 2131625358;

        public static int master_data_search_no_match = 2131625359;

        public static int master_data_tab_band_fabric = 2131625360;

        public static int master_data_tab_components = 2131625361;

        public static int master_data_tab_equipment = 2131625362;

        public static int master_data_tab_garments = 2131625363;

        public static int master_data_tab_sewing_threads = 2131625364;

        public static int master_data_tab_shops = 2131625365;

        public static int master_data_tab_tasks = 2131625366;

        public static int master_data_tab_textiles = 2131625367;

        public static int master_data_textiles_count = 2131625368;

        public static int master_data_title = 2131625369;

        public static int md_image_add = 2131625370;

        public static int md_image_bad_type = 2131625371;

        public static int md_image_current = 2131625372;

        public static int md_image_hint = 2131625373;

        public static int md_image_label = 2131625374;

        public static int md_image_none = 2131625375;

        public static int md_image_read_failed = 2131625376;

        public static int md_image_remove = 2131625377;

        public static int md_image_selected = 2131625378;

        public static int md_image_too_large = 2131625379;

        public static int my_history_apply = 2131625380;

        public static int my_history_back = 2131625381;

        public static int my_history_button_label = 2131625382;

        public static int my_history_completed_at = 2131625383;

        public static int my_history_earnings_label = 2131625384;

        public static int my_history_earnings_tasks_count = 2131625385;

        public static int my_history_empty_subtitle = 2131625386;

        public static int my_history_empty_title = 2131625387;

        public static int my_history_error_invalid_range = 2131625388;

        public static int my_history_error_network = 2131625389;

        public static int my_history_error_session_expired = 2131625390;

        public static int my_history_error_unknown = 2131625391;

        public static int my_history_from_label = 2131625392;

        public static int my_history_loading = 2131625393;

        public static int my_history_preset_last_30 = 2131625394;

        public static int my_history_preset_month = 2131625395;

        public static int my_history_preset_today = 2131625396;

        public static int my_history_preset_week = 2131625397;

        public static int my_history_refresh = 2131625398;

        public static int my_history_summary_pieces_label = 2131625399;

        public static int my_history_summary_tasks_label = 2131625400;

        public static int my_history_title = 2131625401;

        public static int my_history_to_label = 2131625402;

        public static int my_items_button_label = 2131625403;

        public static int my_items_complete_all_confirm = 2131625404;

        public static int my_items_complete_all_confirm_message = 2131625405;

        public static int my_items_complete_all_confirm_message_rework = 2131625406;

        public static int my_items_complete_all_confirm_title = 2131625407;

        public static int my_items_complete_all_confirm_title_rework = 2131625408;

        public static int my_items_complete_all_label = 2131625409;

        public static int my_items_date_label = 2131625410;

        public static int my_items_date_picker_ok = 2131625411;

        public static int my_items_drop_button = 2131625412;

        public static int my_items_drop_confirm = 2131625413;

        public static int my_items_drop_confirm_body = 2131625414;

        public static int my_items_drop_confirm_title = 2131625415;

        public static int my_items_drop_confirm_warning_completed = 2131625416;

        public static int my_items_drop_error_failed = 2131625417;

        public static int my_items_drop_error_invalid_transition = 2131625418;

        public static int my_items_drop_error_not_found = 2131625419;

        public static int my_items_drop_success = 2131625420;

        public static int my_items_empty = 2131625421;

        public static int my_items_error_action_failed = 2131625422;

        public static int my_items_error_invalid_transition = 2131625423;

        public static int my_items_error_not_found = 2131625424;

        public static int my_items_error_not_owner = 2131625425;

        public static int my_items_pick_date = 2131625426;

        public static int my_items_progress = 2131625427;

        public static int my_items_qc_failed_guidance = 2131625428;

        public static int my_items_rereview_toast = 2131625429;

        public static int my_items_summary_counts = 2131625430;

        public static int my_items_summary_my_tasks = 2131625431;

        public static int my_items_summary_none = 2131625432;

        public static int my_items_title = 2131625433;

        public static int my_tasks_dialog_title = 2131625434;

        public static int my_tasks_empty = 2131625435;

        public static int my_work_history_title = 2131625436;

        public static int mywh_from = 2131625437;

        public static int mywh_pick_date = 2131625438;

        public static int mywh_range_all = 2131625439;

        public static int mywh_range_custom = 2131625440;

        public static int mywh_summary = 2131625441;

        public static int mywh_title = 2131625442;

        public static int mywh_to = 2131625443;

        public static int mywh_view = 2131625444;

        public static int pagination_indicator = 2131625447;

        public static int pagination_next = 2131625448;

        public static int pagination_per_page = 2131625449;

        public static int pagination_prev = 2131625450;

        public static int password_setup_back = 2131625451;

        public static int password_setup_confirm_label = 2131625452;

        public static int password_setup_confirm_placeholder = 2131625453;

        public static int password_setup_error_already_set = 2131625454;

        public static int password_setup_error_invalid = 2131625455;

        public static int password_setup_error_mismatch = 2131625456;

        public static int password_setup_error_unauthorized = 2131625457;

        public static int password_setup_hint_min8 = 2131625458;

        public static int password_setup_new_label = 2131625459;

        public static int password_setup_new_placeholder = 2131625460;

        public static int password_setup_submit = 2131625461;

        public static int password_setup_subtitle = 2131625462;

        public static int password_setup_title = 2131625463;

        public static int payment_type_contracted = 2131625464;

        public static int payment_type_hourly = 2131625465;

        public static int payment_type_piece = 2131625466;

        public static int payroll_cell_desc = 2131625467;

        public static int payroll_download = 2131625468;

        public static int payroll_error_forbidden = 2131625469;

        public static int payroll_error_invalid_date = 2131625470;

        public static int payroll_error_invalid_range = 2131625471;

        public static int payroll_error_invalid_roles = 2131625472;

        public static int payroll_error_network = 2131625473;

        public static int payroll_error_unauthorized = 2131625474;

        public static int payroll_error_unknown = 2131625475;

        public static int payroll_from = 2131625476;

        public static int payroll_preset_last_14 = 2131625477;

        public static int payroll_preset_last_30 = 2131625478;

        public static int payroll_preset_last_7 = 2131625479;

        public static int payroll_preset_last_month = 2131625480;

        public static int payroll_preset_this_month = 2131625481;

        public static int payroll_roles = 2131625482;

        public static int payroll_section_management = 2131625483;

        public static int payroll_section_summary = 2131625484;

        public static int payroll_summary_desc = 2131625485;

        public static int payroll_title = 2131625486;

        public static int payroll_to = 2131625487;

        public static int piece_error_forbidden_not_owner = 2131625488;

        public static int piece_error_forbidden_self_qc = 2131625489;

        public static int piece_error_invalid_transition = 2131625490;

        public static int piece_error_job_not_found = 2131625491;

        public static int piece_error_no_event_to_undo = 2131625492;

        public static int piece_error_order_full = 2131625493;

        public static int piece_error_piece_not_found = 2131625494;

        public static int piece_error_undo_expired = 2131625495;

        public static int piece_error_undo_progressed = 2131625496;

        public static int piece_state_completed = 2131625497;

        public static int piece_state_in_progress = 2131625498;

        public static int piece_state_partial = 2131625499;

        public static int piece_state_pending_qc = 2131625500;

        public static int piece_state_qc_failed = 2131625501;

        public static int qc_check_button_label = 2131625502;

        public static int qc_check_failed = 2131625503;

        public static int qc_check_network_error = 2131625504;

        public static int qc_check_not_found = 2131625505;

        public static int qc_check_session_expired = 2131625506;

        public static int qc_not_ready_message = 2131625507;

        public static int qc_review_back = 2131625508;

        public static int qc_review_change_decision = 2131625509;

        public static int qc_review_confirm_button = 2131625510;

        public static int qc_review_confirm_disabled_reason_empty = 2131625511;

        public static int qc_review_error_conflict = 2131625512;

        public static int qc_review_error_forbidden = 2131625513;

        public static int qc_review_error_network = 2131625514;

        public static int qc_review_error_not_found = 2131625515;

        public static int qc_review_error_task_not_found = 2131625516;

        public static int qc_review_error_unknown = 2131625517;

        public static int qc_review_fail_button = 2131625518;

        public static int qc_review_fail_confirm_body = 2131625519;

        public static int qc_review_fail_confirm_title = 2131625520;

        public static int qc_review_fail_helper = 2131625521;

        public static int qc_review_fail_success = 2131625522;

        public static int qc_review_load_error = 2131625523;

        public static int qc_review_loading = 2131625524;

        public static int qc_review_pass_button = 2131625525;

        public static int qc_review_pass_confirm_body = 2131625526;

        public static int qc_review_pass_confirm_title = 2131625527;

        public static int qc_review_pass_helper = 2131625528;

        public static int qc_review_pass_success = 2131625529;

        public static int qc_review_reason_counter = 2131625530;

        public static int qc_review_reason_label = 2131625531;

        public static int qc_review_reason_placeholder = 2131625532;

        public static int qc_review_retry = 2131625533;

        public static int qc_review_state_not_pending = 2131625534;

        public static int qc_review_status_label = 2131625535;

        public static int qc_review_submit_pending_message = 2131625536;

        public static int qc_review_task_defective = 2131625537;

        public static int qc_review_task_ok = 2131625538;

        public static int qc_review_tasks_label = 2131625539;

        public static int qc_review_title = 2131625540;

        public static int qc_task_cancel_scan = 2131625541;

        public static int qc_task_done_title = 2131625542;

        public static int qc_task_empty_review = 2131625543;

        public static int qc_task_error_conflicting = 2131625544;

        public static int qc_task_error_forbidden = 2131625545;

        public static int qc_task_error_invalid_request = 2131625546;

        public static int qc_task_error_item_not_found = 2131625547;

        public static int qc_task_error_network = 2131625548;

        public static int qc_task_error_not_completed = 2131625549;

        public static int qc_task_error_not_qc_task = 2131625550;

        public static int qc_task_error_task_not_found = 2131625551;

        public static int qc_task_error_unauthorized = 2131625552;

        public static int qc_task_error_unknown = 2131625553;

        public static int qc_task_fail = 2131625554;

        public static int qc_task_instructions = 2131625555;

        public static int qc_task_invalid_qr = 2131625556;

        public static int qc_task_list_label = 2131625557;

        public static int qc_task_marked_defective = 2131625558;

        public static int qc_task_no_tasks_body = 2131625559;

        public static int qc_task_no_tasks_title = 2131625560;

        public static int qc_task_not_reviewable = 2131625561;

        public static int qc_task_pass = 2131625562;

        public static int qc_task_prev_failed = 2131625563;

        public static int qc_task_reason_counter = 2131625564;

        public static int qc_task_reason_label = 2131625565;

        public static int qc_task_reason_placeholder = 2131625566;

        public static int qc_task_result_reason_label = 2131625567;

        public static int qc_task_result_tasks_label = 2131625568;

        public static int qc_task_retry = 2131625569;

        public static int qc_task_scan_button = 2131625570;

        public static int qc_task_scan_hint = 2131625571;

        public static int qc_task_scan_next = 2131625572;

        public static int qc_task_state_complete = 2131625573;

        public static int qc_task_state_failed = 2131625574;

        public static int qc_task_state_finished = 2131625575;

        public static int qc_task_state_pending = 2131625576;

        public static int qc_task_submit = 2131625577;

        public static int qc_task_success = 2131625578;

        public static int quality_check_cell_desc = 2131625579;

        public static int quality_check_summary = 2131625580;

        public static int quality_check_title = 2131625581;

        public static int retail_qc_already_judged = 2131625584;

        public static int retail_qc_already_judged_hint = 2131625585;

        public static int retail_qc_blocked_wrong_shop_named = 2131625586;

        public static int retail_qc_decide_hint = 2131625587;

        public static int retail_qc_fail = 2131625588;

        public static int retail_qc_forbidden = 2131625589;

        public static int retail_qc_judge_again = 2131625590;

        public static int retail_qc_no_shop = 2131625591;

        public static int retail_qc_pass = 2131625592;

        public static int retail_qc_previous_reason = 2131625593;

        public static int retail_qc_reason_cancel = 2131625594;

        public static int retail_qc_reason_confirm = 2131625595;

        public static int retail_qc_reason_empty_confirm = 2131625596;

        public static int retail_qc_reason_placeholder = 2131625597;

        public static int retail_qc_reason_submit = 2131625598;

        public static int retail_qc_reason_title = 2131625599;

        public static int retail_qc_report_not_needed = 2131625600;

        public static int retail_qc_report_success = 2131625601;

        public static int retail_qc_report_wrong_shop = 2131625602;

        public static int retail_qc_rescan = 2131625603;

        public static int retail_qc_result_error = 2131625604;

        public static int retail_qc_result_fail = 2131625605;

        public static int retail_qc_result_invalid_qr = 2131625606;

        public static int retail_qc_result_item_not_found = 2131625607;

        public static int retail_qc_result_network = 2131625608;

        public static int retail_qc_result_not_shipped = 2131625609;

        public static int retail_qc_result_pass = 2131625610;

        public static int retail_qc_result_wrong_shop = 2131625611;

        public static int retail_qc_scan_button = 2131625612;

        public static int retail_qc_scan_hint = 2131625613;

        public static int retail_qc_scan_next = 2131625614;

        public static int retail_qc_title = 2131625615;

        public static int rework_awaiting_count = 2131625616;

        public static int rework_banner_notice = 2131625617;

        public static int rework_defect_reported = 2131625618;

        public static int rework_empty = 2131625619;

        public static int rework_error_network = 2131625620;

        public static int rework_error_unauthorized = 2131625621;

        public static int rework_error_unknown = 2131625622;

        public static int rework_reason = 2131625623;

        public static int rework_refresh = 2131625624;

        public static int rework_retry = 2131625625;

        public static int rework_time_days = 2131625626;

        public static int rework_time_hours = 2131625627;

        public static int rework_time_just_now = 2131625628;

        public static int rework_time_minutes = 2131625629;

        public static int rework_title = 2131625630;

        public static int role_admin = 2131625631;

        public static int role_general_manager = 2131625632;

        public static int role_manager = 2131625633;

        public static int role_shop_worker = 2131625634;

        public static int role_supervisor = 2131625635;

        public static int role_worker = 2131625636;

        public static int rw_back_to_tasks = 2131625637;

        public static int rw_btn_close = 2131625638;

        public static int rw_btn_new_record = 2131625639;

        public static int rw_btn_scan_another = 2131625640;

        public static int rw_confirm_button = 2131625641;

        public static int rw_confirm_job = 2131625642;

        public static int rw_confirm_qr = 2131625643;

        public static int rw_confirm_tasks = 2131625644;

        public static int rw_confirm_worker = 2131625645;

        public static int rw_department_all = 2131625646;

        public static int rw_department_label = 2131625647;

        public static int rw_employee_number = 2131625648;

        public static int rw_err_forbidden = 2131625649;

        public static int rw_err_forbidden_target_admin = 2131625650;

        public static int rw_err_item_not_found = 2131625651;

        public static int rw_err_network = 2131625652;

        public static int rw_err_no_matching_tasks = 2131625653;

        public static int rw_err_parent_mismatch = 2131625654;

        public static int rw_err_unauthorized = 2131625655;

        public static int rw_err_unknown = 2131625656;

        public static int rw_err_validation = 2131625657;

        public static int rw_err_worker_not_found = 2131625658;

        public static int rw_invalid_qr = 2131625659;

        public static int rw_next = 2131625660;

        public static int rw_no_accounts = 2131625661;

        public static int rw_no_jobs = 2131625662;

        public static int rw_no_tasks = 2131625663;

        public static int rw_outcome_already_done = 2131625664;

        public static int rw_outcome_blocked = 2131625665;

        public static int rw_outcome_blocked_by = 2131625666;

        public static int rw_outcome_recorded = 2131625667;

        public static int rw_parent_reminder = 2131625668;

        public static int rw_rescan = 2131625669;

        public static int rw_result_status = 2131625670;

        public static int rw_retry = 2131625671;

        public static int rw_scan_button = 2131625672;

        public static int rw_scanned = 2131625673;

        public static int rw_search_hint = 2131625674;

        public static int rw_show_other = 2131625675;

        public static int rw_step_confirm = 2131625676;

        public static int rw_step_job = 2131625677;

        public static int rw_step_result = 2131625678;

        public static int rw_step_scan = 2131625679;

        public static int rw_step_tasks = 2131625680;

        public static int rw_step_worker = 2131625681;

        public static int rw_submit = 2131625682;

        public static int rw_submitting = 2131625683;

        public static int rw_unmatched_desc = 2131625684;

        public static int rw_unmatched_title = 2131625685;

        public static int scan_assign_conflict = 2131625686;

        public static int scan_assign_failed = 2131625687;

        public static int scan_assign_invalid_label = 2131625688;

        public static int scan_assign_session_expired = 2131625689;

        public static int scan_assign_success = 2131625690;

        public static int scan_confirm_button = 2131625691;

        public static int scan_error_not_found = 2131625692;

        public static int scan_guide_text = 2131625693;

        public static int scan_invalid_qr = 2131625694;

        public static int scan_no_tasks = 2131625695;

        public static int scan_prompt = 2131625696;

        public static int scan_result_title = 2131625697;

        public static int scan_start_job_button = 2131625698;

        public static int scan_task_completed_label = 2131625699;

        public static int scan_task_in_progress_by = 2131625700;

        public static int scan_task_in_progress_self = 2131625701;

        public static int scan_tasks_label = 2131625702;

        public static int server_saved_toast = 2131625705;

        public static int session_expired_toast = 2131625706;

        public static int session_signed_in_elsewhere_toast = 2131625707;

        public static int settings_api_log = 2131625708;

        public static int settings_api_log_summary = 2131625709;

        public static int settings_diagnostics = 2131625710;

        public static int settings_font_default = 2131625711;

        public static int settings_font_large = 2131625712;

        public static int settings_font_size = 2131625713;

        public static int settings_font_size_preview = 2131625714;

        public static int settings_font_small = 2131625715;

        public static int settings_font_xlarge = 2131625716;

        public static int settings_language = 2131625717;

        public static int settings_language_en = 2131625718;

        public static int settings_language_lo = 2131625719;

        public static int settings_title = 2131625720;

        public static int sewing_add_stock_rolls = 2131625721;

        public static int sewing_field_certification_code = 2131625722;

        public static int sewing_field_certification_name = 2131625723;

        public static int sewing_field_color = 2131625724;

        public static int sewing_field_composition = 2131625725;

        public static int sewing_field_composition_hint = 2131625726;

        public static int sewing_field_initial_stock_in_date = 2131625727;

        public static int sewing_field_meter_per_roll = 2131625728;

        public static int sewing_field_meter_per_roll_inches = 2131625729;

        public static int sewing_field_meter_per_roll_yards = 2131625730;

        public static int sewing_field_name = 2131625731;

        public static int sewing_field_source_country = 2131625732;

        public static int sewing_field_tex = 2131625733;

        public static int sewing_field_thread_id = 2131625734;

        public static int sewing_form_title_create = 2131625735;

        public static int sewing_form_title_edit = 2131625736;

        public static int sewing_list_label_certification = 2131625737;

        public static int sewing_list_label_color = 2131625738;

        public static int sewing_list_label_composition = 2131625739;

        public static int sewing_list_label_id = 2131625740;

        public static int sewing_list_label_meter_per_roll = 2131625741;

        public static int sewing_list_label_name = 2131625742;

        public static int sewing_list_label_quantity = 2131625743;

        public static int sewing_list_label_source = 2131625744;

        public static int sewing_list_label_tex = 2131625745;

        public static int sewing_stock_rolls = 2131625746;

        public static int shipping_card_summary = 2131625747;

        public static int shipping_cell_desc = 2131625748;

        public static int shipping_clear_all = 2131625749;

        public static int shipping_complete = 2131625750;

        public static int shipping_confirm_failed = 2131625751;

        public static int shipping_confirm_stale = 2131625752;

        public static int shipping_confirm_success = 2131625753;

        public static int shipping_filter_all = 2131625754;

        public static int shipping_filter_label = 2131625755;

        public static int shipping_forbidden = 2131625756;

        public static int shipping_load_error = 2131625757;

        public static int shipping_no_pending = 2131625758;

        public static int shipping_no_shops = 2131625759;

        public static int shipping_pending_title = 2131625760;

        public static int shipping_retry = 2131625761;

        public static int shipping_select_all = 2131625762;

        public static int shipping_selected_count = 2131625763;

        public static int shipping_title = 2131625764;

        public static int shop_delete_warning = 2131625765;

        public static int shop_field_address = 2131625766;

        public static int shop_field_identifier = 2131625767;

        public static int shop_field_name = 2131625768;

        public static int shop_field_phone = 2131625769;

        public static int shop_form_title_create = 2131625770;

        public static int shop_form_title_edit = 2131625771;

        public static int shop_list_label_address = 2131625772;

        public static int shop_list_label_id = 2131625773;

        public static int shop_list_label_name = 2131625774;

        public static int shop_list_label_phone = 2131625775;

        public static int state_label_order = 2131625777;

        public static int status_completed = 2131625781;

        public static int status_filter_all = 2131625782;

        public static int status_filter_label = 2131625783;

        public static int status_filter_no_results = 2131625784;

        public static int status_in_progress = 2131625785;

        public static int status_not_started = 2131625786;

        public static int status_qc_failed = 2131625787;

        public static int step_of = 2131625788;

        public static int stock_in_date_label = 2131625789;

        public static int stock_in_date_reset = 2131625790;

        public static int stock_in_default_now = 2131625791;

        public static int stock_in_edit_date = 2131625792;

        public static int stock_in_empty = 2131625793;

        public static int stock_in_history_action = 2131625794;

        public static int stock_in_history_title = 2131625795;

        public static int stock_in_initial_label = 2131625796;

        public static int stock_in_load_error = 2131625797;

        public static int stock_in_note_label = 2131625798;

        public static int stock_in_qty_pcs = 2131625799;

        public static int stock_out_job_label = 2131625800;

        public static int stock_out_label_consume = 2131625801;

        public static int stock_out_label_restore = 2131625802;

        public static int stock_out_rolls = 2131625803;

        public static int stock_out_section = 2131625804;

        public static int supervisor_home_placeholder = 2131625805;

        public static int supervisor_work_schedule_summary = 2131625806;

        public static int task_equipment_free_entry = 2131625809;

        public static int task_field_currency = 2131625810;

        public static int task_field_electricity = 2131625811;

        public static int task_field_equipment = 2131625812;

        public static int task_field_name = 2131625813;

        public static int task_field_runs_qc = 2131625814;

        public static int task_field_unit_price = 2131625815;

        public static int task_field_water = 2131625816;

        public static int task_form_title_create = 2131625817;

        public static int task_form_title_edit = 2131625818;

        public static int task_qc_badge = 2131625819;

        public static int task_select_all = 2131625820;

        public static int task_select_clear = 2131625821;

        public static int task_select_loading = 2131625822;

        public static int task_select_no_tasks = 2131625823;

        public static int task_select_title = 2131625824;

        public static int task_type_cutting = 2131625825;

        public static int task_type_embroidery = 2131625826;

        public static int task_type_garment_dyeing = 2131625827;

        public static int task_type_garment_washing = 2131625828;

        public static int task_type_packaging = 2131625829;

        public static int task_type_pressing = 2131625830;

        public static int task_type_quality_control = 2131625831;

        public static int task_type_sewing_assembly = 2131625832;

        public static int task_type_unknown = 2131625833;

        public static int textile_cert_error_incomplete = 2131625835;

        public static int textile_cert_hint = 2131625836;

        public static int textile_field_cargo_location = 2131625837;

        public static int textile_field_certification_code = 2131625838;

        public static int textile_field_certification_name = 2131625839;

        public static int textile_field_color = 2131625840;

        public static int textile_field_identifier = 2131625841;

        public static int textile_field_image = 2131625842;

        public static int textile_field_length = 2131625843;

        public static int textile_field_low_stock_threshold = 2131625844;

        public static int textile_field_low_stock_threshold_yards = 2131625845;

        public static int textile_field_material = 2131625846;

        public static int textile_field_nickname = 2131625847;

        public static int textile_field_source_country = 2131625848;

        public static int textile_field_weight_gsm = 2131625849;

        public static int textile_field_width = 2131625850;

        public static int textile_field_width_cm = 2131625851;

        public static int textile_form_title_create = 2131625852;

        public static int textile_form_title_edit = 2131625853;

        public static int textile_image_add = 2131625854;

        public static int textile_image_bad_type = 2131625855;

        public static int textile_image_current = 2131625856;

        public static int textile_image_hint = 2131625857;

        public static int textile_image_none = 2131625858;

        public static int textile_image_read_failed = 2131625859;

        public static int textile_image_remove = 2131625860;

        public static int textile_image_selected = 2131625861;

        public static int textile_image_too_large = 2131625862;

        public static int textile_list_label_certification = 2131625863;

        public static int textile_list_label_color = 2131625864;

        public static int textile_list_label_id = 2131625865;

        public static int textile_list_label_location = 2131625866;

        public static int textile_list_label_material = 2131625867;

        public static int textile_list_label_name = 2131625868;

        public static int textile_list_label_source = 2131625869;

        public static int textile_list_label_stock = 2131625870;

        public static int textile_list_label_weight = 2131625871;

        public static int textile_list_label_width = 2131625872;

        public static int textile_unit_in = 2131625873;

        public static int textile_unit_inches = 2131625874;

        public static int textile_unit_m = 2131625875;

        public static int textile_unit_meters = 2131625876;

        public static int textile_unit_yards = 2131625877;

        public static int textile_unit_yd = 2131625878;

        public static int today_items_section = 2131625879;

        public static int today_label_date = 2131625880;

        public static int today_label_timezone_notice = 2131625881;

        public static int today_qc_failed_reason = 2131625882;

        public static int today_screen_title = 2131625883;

        public static int todays_work_job_count = 2131625884;

        public static int todays_work_loading = 2131625885;

        public static int todays_work_pick_date = 2131625886;

        public static int todays_work_tap_hint = 2131625887;

        public static int todays_work_title = 2131625888;

        public static int waste_method_incineration_energy = 2131625891;

        public static int waste_method_incineration_no_energy = 2131625892;

        public static int waste_method_label = 2131625893;

        public static int waste_method_landfill = 2131625894;

        public static int waste_method_none = 2131625895;

        public static int waste_method_other = 2131625896;

        public static int waste_method_other_error = 2131625897;

        public static int waste_method_other_label = 2131625898;

        public static int waste_method_other_placeholder = 2131625899;

        public static int waste_method_placeholder = 2131625900;

        public static int waste_method_recycling = 2131625901;

        public static int waste_method_reuse = 2131625902;

        public static int wh_card_summary = 2131625903;

        public static int wh_cell_desc = 2131625904;

        public static int wh_cell_title = 2131625905;

        public static int wh_close = 2131625906;

        public static int wh_d_avg_daily_earnings = 2131625907;

        public static int wh_d_avg_tasks_day = 2131625908;

        public static int wh_d_child_jobs = 2131625909;

        public static int wh_d_days_attended = 2131625910;

        public static int wh_d_gross_hours = 2131625911;

        public static int wh_d_net_hours = 2131625912;

        public static int wh_d_no_qc_failed = 2131625913;

        public static int wh_d_pause_reasons = 2131625914;

        public static int wh_d_paused_hours = 2131625915;

        public static int wh_d_qc_failed_by_name = 2131625916;

        public static int wh_d_qc_failed_total = 2131625917;

        public static int wh_d_task_by_name = 2131625918;

        public static int wh_d_total_earnings = 2131625919;

        public static int wh_d_total_tasks = 2131625920;

        public static int wh_daily_clock_in = 2131625921;

        public static int wh_daily_clock_out = 2131625922;

        public static int wh_daily_no_tasks = 2131625923;

        public static int wh_daily_qc_failed = 2131625924;

        public static int wh_daily_row_earnings = 2131625925;

        public static int wh_daily_row_pieces = 2131625926;

        public static int wh_daily_row_qc_failed = 2131625927;

        public static int wh_daily_row_tasks = 2131625928;

        public static int wh_daily_subtotal = 2131625929;

        public static int wh_daily_tasks = 2131625930;

        public static int wh_daily_tasks_header = 2131625931;

        public static int wh_daily_total = 2131625932;

        public static int wh_daily_total_hours = 2131625933;

        public static int wh_employee_title = 2131625934;

        public static int wh_empty = 2131625935;

        public static int wh_error_forbidden = 2131625936;

        public static int wh_error_invalid = 2131625937;

        public static int wh_error_network = 2131625938;

        public static int wh_error_not_found = 2131625939;

        public static int wh_error_unknown = 2131625940;

        public static int wh_m_avg_clock_in = 2131625941;

        public static int wh_m_avg_clock_out = 2131625942;

        public static int wh_m_avg_overtime = 2131625943;

        public static int wh_m_avg_tasks_active_day = 2131625944;

        public static int wh_m_completed_items = 2131625945;

        public static int wh_m_completed_jobs = 2131625946;

        public static int wh_m_completed_tasks = 2131625947;

        public static int wh_m_ever_delayed = 2131625948;

        public static int wh_m_ever_qcfailed = 2131625949;

        public static int wh_m_top_qc_failed = 2131625950;

        public static int wh_m_total_accounts = 2131625951;

        public static int wh_m_total_pause = 2131625952;

        public static int wh_monthly_day_counts = 2131625953;

        public static int wh_monthly_no_days = 2131625954;

        public static int wh_monthly_tasks = 2131625955;

        public static int wh_monthly_tile_days = 2131625956;

        public static int wh_monthly_tile_tasks = 2131625957;

        public static int wh_monthly_worked = 2131625958;

        public static int wh_payroll_moved_note = 2131625959;

        public static int wh_retry = 2131625960;

        public static int wh_search = 2131625961;

        public static int wh_sec_accounts = 2131625962;

        public static int wh_sec_hours = 2131625963;

        public static int wh_sec_jobs = 2131625964;

        public static int wh_sec_quality = 2131625965;

        public static int wh_sec_wages = 2131625966;

        public static int wh_state_off = 2131625967;

        public static int wh_state_paused = 2131625968;

        public static int wh_state_working = 2131625969;

        public static int wh_tab_daily = 2131625970;

        public static int wh_tab_details = 2131625971;

        public static int wh_tab_monthly = 2131625972;

        public static int wh_tab_summary = 2131625973;

        public static int wh_title = 2131625974;

        public static int work_control_placeholder = 2131625975;

        public static int work_control_summary = 2131625976;

        public static int work_control_title = 2131625977;

        public static int work_error_factory_not_synced = 2131625978;

        public static int work_error_forbidden = 2131625979;

        public static int work_error_garment_not_found = 2131625980;

        public static int work_error_identifier_taken = 2131625981;

        public static int work_error_max_lines = 2131625982;

        public static int work_error_max_processes = 2131625983;

        public static int work_error_network = 2131625984;

        public static int work_error_not_found = 2131625985;

        public static int work_error_unauthorized = 2131625986;

        public static int work_error_unknown = 2131625987;

        public static int work_error_validation = 2131625988;

        public static int work_error_wrong_mode = 2131625989;

        public static int work_q_discarded = 2131625990;

        public static int work_q_produced = 2131625991;

        public static int work_q_qc_passed = 2131625992;

        public static int work_schedule_add_job = 2131625993;

        public static int work_schedule_card_summary = 2131625994;

        public static int work_schedule_cell_count = 2131625995;

        public static int work_schedule_cell_title = 2131625996;

        public static int work_schedule_design = 2131625997;

        public static int work_schedule_mode_not_set = 2131625998;

        public static int work_schedule_no_jobs_today = 2131625999;

        public static int work_schedule_no_processes = 2131626000;

        public static int work_schedule_order_quantity = 2131626001;

        public static int work_schedule_processes = 2131626002;

        public static int work_schedule_size = 2131626003;

        public static int work_schedule_target_quantity = 2131626004;

        public static int work_schedule_title = 2131626005;

        public static int worker_chart_apply = 2131626006;

        public static int worker_chart_back = 2131626007;

        public static int worker_chart_card_summary = 2131626008;

        public static int worker_chart_detail_no_items = 2131626009;

        public static int worker_chart_detail_scheduled = 2131626010;

        public static int worker_chart_detail_subtotal = 2131626011;

        public static int worker_chart_detail_title = 2131626012;

        public static int worker_chart_error_forbidden = 2131626013;

        public static int worker_chart_error_invalid_range = 2131626014;

        public static int worker_chart_error_network = 2131626015;

        public static int worker_chart_error_not_found = 2131626016;

        public static int worker_chart_error_session_expired = 2131626017;

        public static int worker_chart_error_unknown = 2131626018;

        public static int worker_chart_from_label = 2131626019;

        public static int worker_chart_inactive_label = 2131626020;

        public static int worker_chart_loading = 2131626021;

        public static int worker_chart_no_activity = 2131626022;

        public static int worker_chart_no_earnings = 2131626023;

        public static int worker_chart_no_workers = 2131626024;

        public static int worker_chart_pieces_short = 2131626025;

        public static int worker_chart_preset_last_30 = 2131626026;

        public static int worker_chart_preset_month = 2131626027;

        public static int worker_chart_preset_today = 2131626028;

        public static int worker_chart_preset_week = 2131626029;

        public static int worker_chart_refresh = 2131626030;

        public static int worker_chart_tasks_short = 2131626031;

        public static int worker_chart_title = 2131626032;

        public static int worker_chart_to_label = 2131626033;

        public static int worker_chart_totals_active_workers = 2131626034;

        public static int worker_chart_totals_earnings_label = 2131626035;

        public static int worker_chart_totals_pieces_label = 2131626036;

        public static int worker_chart_totals_tasks_label = 2131626037;

        public static int worker_home_placeholder = 2131626038;

        public static int worker_section_notice = 2131626039;

        public static int worker_section_work = 2131626040;

        public static int workflow_by = 2131626041;

        public static int workflow_complete = 2131626042;

        public static int workflow_complete_all = 2131626043;

        public static int workflow_no_active_pieces = 2131626044;

        public static int workflow_no_jobs_today = 2131626045;

        public static int workflow_no_pending_qc = 2131626046;

        public static int workflow_no_rework = 2131626047;

        public static int workflow_qc_decided_by = 2131626048;

        public static int workflow_qc_fail = 2131626049;

        public static int workflow_qc_pass = 2131626050;

        public static int workflow_refresh = 2131626051;

        public static int workflow_rework = 2131626052;

        public static int workflow_rework_count = 2131626053;

        public static int workflow_select_job_for_qc = 2131626054;

        public static int workflow_self_qc_disabled = 2131626055;

        public static int workflow_start = 2131626056;

        public static int workflow_tab_my_work = 2131626057;

        public static int workflow_tab_qc = 2131626058;

        public static int workflow_tab_rework = 2131626059;

        public static int workflow_tab_today = 2131626060;

        public static int workflow_toast_completed = 2131626061;

        public static int workflow_toast_completed_to_pending_qc = 2131626062;

        public static int workflow_toast_qc_failed = 2131626063;

        public static int workflow_toast_qc_passed = 2131626064;

        public static int workflow_toast_reworked = 2131626065;

        public static int workflow_toast_started = 2131626066;

        public static int workflow_toast_undone = 2131626067;

        public static int workflow_today_date = 2131626068;

        public static int workflow_undo = 2131626069;

        public static int zxing_button_ok = 2131626071;

        public static int zxing_msg_camera_framework_bug = 2131626072;

        public static int zxing_msg_default_status = 2131626073;
    }

    public static final class style {

        private style() {
        }

        public static int ActivitySlideAnimation = 2131689472;

        public static int Theme_App_TimePickerSpinner = 2131689722;

        public static int Theme_Dpplitemobile = 2131689745;

        public static int Widget_App_TimePicker_Spinner = 2131689755;
    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 2131820544;

        public static int data_extraction_rules = 2131820545;

        public static int file_paths = 2131820546;

        public static int network_security_config = 2131820547;
    }
}
