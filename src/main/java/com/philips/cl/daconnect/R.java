package com.philips.cl.daconnect;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int opensource_licences_text = 2130903041;

        private array() {
        }
    }

    public static final class color {
        public static final int iconDefault = 2131099839;
        public static final int transparent = 2131100779;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_add = 2131230967;
        public static final int ic_alexa = 2131230970;
        public static final int ic_amazon = 2131230971;
        public static final int ic_appliance_placeholder = 2131230972;
        public static final int ic_arrow_back = 2131230974;
        public static final int ic_arrow_next = 2131230977;
        public static final int ic_bluetooth = 2131230979;
        public static final int ic_close = 2131230995;
        public static final int ic_cloud = 2131230996;
        public static final int ic_contact = 2131231001;
        public static final int ic_distance = 2131231002;
        public static final int ic_error = 2131231008;
        public static final int ic_eye_hide = 2131231011;
        public static final int ic_eye_show = 2131231012;
        public static final int ic_google_home = 2131231014;
        public static final int ic_info = 2131231017;
        public static final int ic_pulsing = 2131231043;
        public static final int ic_qr = 2131231044;
        public static final int ic_radio_checked = 2131231045;
        public static final int ic_refresh = 2131231046;
        public static final int ic_router = 2131231048;
        public static final int ic_selector = 2131231052;
        public static final int ic_temp_airfryer = 2131231056;
        public static final int ic_temp_device = 2131231057;
        public static final int ic_temp_device_image = 2131231058;
        public static final int ic_temp_pop = 2131231059;
        public static final int ic_time = 2131231060;
        public static final int ic_tips = 2131231061;
        public static final int ic_waves = 2131231068;
        public static final int ic_waves_first = 2131231069;
        public static final int ic_waves_second = 2131231070;
        public static final int ic_waves_third = 2131231071;

        private drawable() {
        }
    }

    public static final class font {
        public static final int neue_frutiger_world_bold = 2131296256;
        public static final int neue_frutiger_world_book = 2131296257;

        private font() {
        }
    }

    public static final class string {
        public static final int add_manually = 2131953054;
        public static final int add_your_appliance = 2131953055;
        public static final int add_your_appliance_description = 2131953056;
        public static final int bluetooth_not_available_description = 2131953066;
        public static final int bluetooth_not_available_description_android = 2131953067;
        public static final int bluetooth_not_available_description_ios = 2131953068;
        public static final int bluetooth_not_available_title = 2131953069;
        public static final int bluetooth_permission_description = 2131953070;
        public static final int bluetooth_permission_title = 2131953071;
        public static final int cancel = 2131953092;
        public static final int change_the_network = 2131953093;
        public static final int choose_your_network = 2131953097;
        public static final int close = 2131953163;
        public static final int cloud_communication_description = 2131953164;
        public static final int cloud_communication_in_progress_error_description = 2131953165;
        public static final int cloud_communication_in_progress_error_title = 2131953166;
        public static final int cloud_communication_title = 2131953167;
        public static final int communication_with_server = 2131953194;
        public static final int connect = 2131953195;
        public static final int connect_to_wifi = 2131953196;
        public static final int connect_to_your_wifi = 2131953197;
        public static final int downloading_data = 2131953212;
        public static final int enter_password = 2131953213;
        public static final int enter_wifi_credentials_title = 2131953214;
        public static final int enter_wifi_password = 2131953215;
        public static final int error_dialog_title = 2131953217;
        public static final int error_with_code = 2131953219;
        public static final int finish = 2131953229;
        public static final int finishing_up = 2131953230;
        public static final int found_appliances = 2131953232;
        public static final int freeing_resources = 2131953233;
        public static final int go_to_settings = 2131953236;
        public static final int got_it = 2131953243;
        public static final int incorrect_password = 2131953255;
        public static final int library_name = 2131953286;
        public static final int location_not_available_description = 2131953288;
        public static final int location_not_available_title = 2131953289;
        public static final int location_permission_description = 2131953290;
        public static final int location_permission_title = 2131953291;
        public static final int need_help = 2131953416;
        public static final int need_help_item_band = 2131953417;
        public static final int need_help_item_hidden_network = 2131953418;
        public static final int need_help_item_reach = 2131953419;
        public static final int ok = 2131953441;
        public static final int onboarding_appliance_success_description = 2131953443;
        public static final int onboarding_appliance_success_title = 2131953444;
        public static final int oops = 2131953445;
        public static final int open_wifi_network_description = 2131953447;
        public static final int pop_appliance_verified = 2131953481;
        public static final int pop_searching_for_wifi = 2131953482;
        public static final int proof_of_possesion_description = 2131953486;
        public static final int proof_of_possesion_title = 2131953487;
        public static final int registering_on_cloud = 2131953494;
        public static final int scan_qr_code = 2131953496;
        public static final int scan_qr_code_description = 2131953497;
        public static final int search_again = 2131953498;
        public static final int search_appliance_bluetooth_title = 2131953499;
        public static final int search_appliance_info_description = 2131953500;
        public static final int search_failed_reasons_bluetooth_enabled_appliance_description = 2131953501;
        public static final int search_failed_reasons_bluetooth_enabled_appliance_title = 2131953502;
        public static final int search_failed_reasons_bluetooth_enabled_phone_description = 2131953503;
        public static final int search_failed_reasons_bluetooth_enabled_phone_title = 2131953504;
        public static final int search_failed_reasons_discovery_mode_description = 2131953505;
        public static final int search_failed_reasons_discovery_mode_title = 2131953506;
        public static final int search_failed_reasons_distance_description = 2131953507;
        public static final int search_failed_reasons_distance_title = 2131953508;
        public static final int search_failed_reasons_factory_reset_description = 2131953509;
        public static final int search_failed_reasons_factory_reset_title = 2131953510;
        public static final int search_failed_reasons_title = 2131953511;
        public static final int search_nearby_smart_appliances = 2131953513;
        public static final int search_nearby_smart_appliances_description = 2131953514;
        public static final int searching = 2131953516;
        public static final int select_the_appliance = 2131953519;
        public static final int select_the_appliance_description = 2131953520;
        public static final int services_to_connect_description = 2131953521;
        public static final int something_went_wrong_finding_appliance = 2131953529;
        public static final int something_went_wrong_retry_or_change_network = 2131953530;
        public static final int sorry_something_went_wrong = 2131953531;
        public static final int sorry_something_went_wrong_please_try_again = 2131953532;
        public static final int this_feature_is_not_yet_available = 2131953539;
        public static final int transferring_data = 2131953541;
        public static final int try_again = 2131953542;
        public static final int turn_on_bluetooth = 2131953543;
        public static final int turn_on_location = 2131953544;
        public static final int wifi_add_manually_description = 2131953572;
        public static final int wifi_add_manually_failed_description = 2131953573;
        public static final int wifi_add_manually_failed_title = 2131953574;
        public static final int wifi_add_manually_failed_wifi_name_and_password_reason = 2131953575;
        public static final int wifi_add_manually_failed_wifi_range_reason = 2131953576;
        public static final int wifi_add_manually_password_field_description = 2131953577;
        public static final int wifi_add_manually_ssid_field = 2131953578;
        public static final int wifi_add_manually_ssid_field_description = 2131953579;
        public static final int wifi_add_manually_ssid_field_placeholder = 2131953580;
        public static final int wifi_add_manually_title = 2131953581;
        public static final int wifi_manual_selection_description = 2131953582;
        public static final int wifi_manual_selection_title = 2131953583;

        private string() {
        }
    }
}
