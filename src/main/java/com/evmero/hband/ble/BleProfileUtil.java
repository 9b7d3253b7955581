/*
 * Maps a BLE notification to an action string chosen from its characteristic UUID and the first
 * one or two payload bytes, so callers can route incoming data by name. getAction is the only
 * public entry point: it filters on three UUIDs inherited from BleProfile and hands the payload to
 * getBatteryService, a single if/else chain keyed on the first byte. Only three opcodes also
 * inspect the second byte. Two fallbacks exist: an empty string for an unrecognised UUID and a
 * fixed placeholder for an unrecognised opcode.
 */
package com.evmero.hband.ble;

import java.util.UUID;

/**
 * Implementing BleProfile is what brings BATTERY_READ_UUID, BATTERY_CONFIG_UUID and BP_READ_UUID
 * into scope unqualified.
 */
public class BleProfileUtil implements BleProfile {

    private static final String TAG = "BleProfileUtil";

    /**
     * 获取Action String
     */
    public static String getAction(UUID uuid, byte[] data) {
        // All three UUIDs share one opcode table, so the same first byte yields the same action on
        // any of them; a null uuid throws NullPointerException.
        if (uuid.equals(BATTERY_READ_UUID) || uuid.equals(BATTERY_CONFIG_UUID) || uuid.equals(BP_READ_UUID)) {
            return getBatteryService(data);
        } else {
            // Any other UUID yields an empty string, which callers can tell apart from the
            // placeholder returned for an unknown opcode.
            return "";
        }
    }

    /**
     * 获取电池UUID对应的action的STring
     */
    private static String getBatteryService(byte[] b) {
        // The payload is not length-checked: a null array throws NullPointerException and an empty
        // one throws ArrayIndexOutOfBoundsException on the first comparison.
        String action = "";
        // Java bytes are signed, so each hex literal is cast to byte before comparing: 0xA1
        // becomes -95, which matches a raw first byte of 0xA1.
        if (b[0] == (byte) 0xA1) {
        action = "bbc_battery_password_check";
        } else if (b[0] == (byte) 0xE0) {
        action = "read_battery_sleep";
        } else if (b[0] == (byte) 0xDF) {
        action = "head_origal_df_oprate";
        } else if (b[0] == (byte) 0xD1) {
        action = "read_battery_original";
        } else if (b[0] == (byte) 0xE1) {
        action = "long_seat_oprate";
        } else if (b[0] == (byte) 0xAB) {
        action = "alarm_oprate";
        } else if (b[0] == (byte) 0xAA) {
        action = "night_turn_opeate";
        } else if (b[0] == (byte) 0xA0) {
        action = "read_battery_oprate";
        } else if (b[0] == (byte) 0x91) {
        action = "bp_model_oprate";
        } else if (b[0] == (byte) 0xC1) {
        action = "phone_message";
        } else if (b[0] == (byte) 0xA7) {
        action = "device_function";
        } else if (b[0] == (byte) 0xA4) {
        action = "device_number";
        } else if (b[0] == (byte) 0xD0) {
        action = "rate_current_read_oprate";
        } else if (b[0] == (byte) 0xA8) {
        action = "read_current_sport_oprate";
        } else if (b[0] == (byte) 0x90) {
        action = "bp_oprate";
        } else if (b[0] == (byte) 0xA3) {
        action = "person_info_oprate";
        } else if (b[0] == (byte) 0xD7) {
        action = "drink_oprate";
        } else if (b[0] == (byte) 0xC2) {
        action = "head_send_content_to_watch_oprate";
        } else if (b[0] == (byte) 0xAD) {
        action = "device_msg_oprate";
        } else if (b[0] == (byte) 0xAE) {
        action = "find_watch_by_phon_oprate";
        } else if (b[0] == (byte) 0xAF) {
        action = "disconnect_watch_oprate";
        } else if (b[0] == (byte) 0xE2) {
        action = "check_wear_oprate";
        } else if (b[0] == (byte) 0xA2) {
        action = "oad_cmd_oprate";
        } else if (b[0] == (byte) 0xB8) {
        action = "person_watch_setting_oprate";
        } else if (b[0] == (byte) 0xB6) {
        action = "take_photo_oprate";
        } else if (b[0] == (byte) 0xB5) {
        action = "find_phone_by_watch_operate";
        } else if (b[0] == (byte) 0xF4) {
        action = "change_watch_language_oprate";
        } else if (b[0] == (byte) 0x80) {
        action = "sp_read_oprate";
        } else if (b[0] == (byte) 0x81) {
        action = "ftg_read_oprate";
        } else if (b[0] == (byte) 0x85) {
        action = "women_mense_setting_oprate";
        } else if (b[0] == (byte) 0xAC) {
        action = "heart_waring_oprate";
        } else if (b[0] == (byte) 0xB1) {
        action = "screen_ligth_oprate";
        } else if (b[0] == (byte) 0xB9) {
        action = "multi_alarm_oprate";
        } else if (b[0] == (byte) 0xBC) {
        action = "hid_bind_oprate";
        } else if (b[0] == (byte) 0xB2) {
        action = "count_down_oprate";
        } else if (b[0] == (byte) 0xB3) {
        action = "all_setting_oprate";
        } else if (b[0] == (byte) 0xD3) {
        action = "sport_model_crc_oprate";
        } else if (b[0] == (byte) 0xD4) {
        action = "sport_model_oprate_origin";
        } else if (b[0] == (byte) 0xD2) {
        action = "read_battery_spo2h_original";
        } else if (b[0] == (byte) 0xD5) {
        action = "sport_model_openclose_oprate";
        } else if (b[0] == (byte) 0xC7) {
        action = "read_screen_style_oprate";
        } else if (b[0] == (byte) 0x82) {
        action = "breath_read_oprate";
        } else if (b[0] == (byte) 0xC8) {
        action = "weather_oprateweather_oprate";
        } else if (b[0] == (byte) 0xD9) {
        action = "hrv_oprate";
        } else if (b[0] == (byte) 0xB4) {
        action = "screen_ligth_time_oprate";
        } else if (b[0] == (byte) 0x86) {
        action = "spo2h_breath_break_remind_oprate";
        } else if (b[0] == (byte) 0xF1) {
        action = "device_debug_oprate";
        } else if (b[0] == (byte) 0x97) {
        action = "ecg_data_use_id_oprate";
        } else if (b[0] == (byte) 0x96) {
        action = "ecg_data_get_id_oprate";
        } else if (b[0] == (byte) 0x93) {
            // Opcode 0x93 is split by its second byte: 0x01 goes to one action, and 0x04, 0x05 or
            // 0x06 go to another. Any other sub-code gets the placeholder, and a one-byte payload
            // throws ArrayIndexOutOfBoundsException.
            if (b[1] == (byte) 0x01) {
                action = "ecg_data_app_oprate";
            } else if (b[1] == (byte) 0x04 ||  b[1] == (byte) 0x05 || b[1] == (byte) 0x06) {
                action = "body_component_operate";
            } else {
                // Same placeholder as the final else, so an unknown sub-code reads the same as an
                // unknown opcode.
                action = "没有添加Action";
            }
        } else if (b[0] == (byte) 0x01) {
        action = "battery_auto_callback";
        } else if (b[0] == (byte) 0x03) {
        action = "battery_lowpower";
        } else if (b[0] == (byte) 0xEF) {
        action = "battery_manager_oprate";
        } else if (b[0] == (byte) 0x71) {
        action = "bluetooth3_oprate";
        } else if (b[0] == (byte) 0x87 && b[1] == (byte) 0x01) {
        action = "tempture_detect_oprate";
        } else if (b[0] == (byte) 0x88) {
        action = "tempture_origal_oprate";
        } else if (b[0] == (byte) 0x99) {
        action = "music_oprate";
        } else if (b[0] == (byte) 0x50) {
        action = "battery_big_data_tarn";
        } else if (b[0] == (byte) 0xD8) {
        action = "read_current_sport_sportmodel_oprate";
        } else if (b[0] == (byte) 0x70) {
        action = "gps_data_oprate";
        } else if (b[0] == (byte) 0x72) {
        action = "contact_oprate";
        } else if (b[0] == (byte) 0xB7) {
        action = "sos_oprate";
        } else if (b[0] == (byte) 0x89) {
            // Opcode 0x89 is split three ways by its second byte (0x01, 0x02, 0x03); any other
            // value falls back to the placeholder.
            if (b[1] == (byte) 0x01) {
                action = "blood_glucose_detect_operate";
            } else if (b[1] == (byte) 0x02) {
                action = "blood_glucose_adjusting_operate";
            } else if (b[1] == (byte) 0x03) {
                action = "blood_glucose_six_adjusting_operate";
            } else {
                action = "没有添加Action";
            }
        } else if (b[0] == (byte) 0xBD) {
        action = "_K_BT_OPERATE";
        } else if (b[0] == (byte) 0xE7) {
        action = "health_remind_operate";
        } else if (b[0] == (byte) 0x8A) {
        action = "blood_composition_operate";
        } else if (b[0] == (byte) 0xBE) {
        action = "world_clock_operate";
        }
        else {
        // Reached for any first byte not listed above, for example 0x00.
        action = "没有添加Action";
        }
        return action;
    }

}
