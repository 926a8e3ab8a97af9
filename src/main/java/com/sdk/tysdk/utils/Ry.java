package com.sdk.tysdk.utils;

import com.sdk.tysdk.R;

/**
 * The SDK's resource ids by name, as the pages read them; each equals the id in the generated R.
 */
public final class Ry {
    public static final class anim {
        public static final int tysdkn_slide_in_from_bottom_to_top = R.anim.tysdkn_slide_in_from_bottom_to_top;
        public static final int tysdkn_slide_out_to_bottom = R.anim.tysdkn_slide_out_to_bottom;
        public static final int tysdkn_slide_out_to_left = R.anim.tysdkn_slide_out_to_left;
        public static final int tysdkn_slide_out_to_right = R.anim.tysdkn_slide_out_to_right;
    }

    public static final class drawable {
        public static final int tysdk_pay_method_select = R.drawable.tysdk_pay_method_select;
        public static final int tysdkn_bg_yubi_package = R.drawable.tysdkn_bg_yubi_package;
        public static final int tysdkn_game_pay_unselect_background = R.drawable.tysdkn_game_pay_unselect_background;
        public static final int tysdkn_recharge_icon_discount = R.drawable.tysdkn_recharge_icon_discount;
        public static final int tysdkn_recharge_icon_discount_unuse = R.drawable.tysdkn_recharge_icon_discount_unuse;
        public static final int tysdkn_yubi_package_background = R.drawable.tysdkn_yubi_package_background;
    }

    public static final class id {
        public static final int tysdk_back_ll = R.id.tysdk_back_ll;
        public static final int tysdkn_cb_choose_coupon = R.id.tysdkn_cb_choose_coupon;
        public static final int tysdkn_cb_choose_yb_coupon = R.id.tysdkn_cb_choose_yb_coupon;
        public static final int tysdkn_discount_back = R.id.tysdkn_discount_back;
        public static final int tysdkn_discount_condition = R.id.tysdkn_discount_condition;
        public static final int tysdkn_discount_list = R.id.tysdkn_discount_list;
        public static final int tysdkn_discount_none = R.id.tysdkn_discount_none;
        public static final int tysdkn_discount_title = R.id.tysdkn_discount_title;
        public static final int tysdkn_discount_value = R.id.tysdkn_discount_value;
        public static final int tysdkn_game_name_tv = R.id.tysdkn_game_name_tv;
        public static final int tysdkn_game_pay_back = R.id.tysdkn_game_pay_back;
        public static final int tysdkn_game_pay_bottom = R.id.tysdkn_game_pay_bottom;
        public static final int tysdkn_game_pay_cancel_tv = R.id.tysdkn_game_pay_cancel_tv;
        public static final int tysdkn_game_pay_discount = R.id.tysdkn_game_pay_discount;
        public static final int tysdkn_game_pay_icon = R.id.tysdkn_game_pay_icon;
        public static final int tysdkn_game_pay_jf = R.id.tysdkn_game_pay_jf;
        public static final int tysdkn_game_pay_jf_dialog = R.id.tysdkn_game_pay_jf_dialog;
        public static final int tysdkn_game_pay_name = R.id.tysdkn_game_pay_name;
        public static final int tysdkn_game_pay_no_land_topay = R.id.tysdkn_game_pay_no_land_topay;
        public static final int tysdkn_game_pay_pay = R.id.tysdkn_game_pay_pay;
        public static final int tysdkn_game_pay_price = R.id.tysdkn_game_pay_price;
        public static final int tysdkn_game_pay_refresh_iv = R.id.tysdkn_game_pay_refresh_iv;
        public static final int tysdkn_game_pay_select = R.id.tysdkn_game_pay_select;
        public static final int tysdkn_game_pay_vip_dialog = R.id.tysdkn_game_pay_vip_dialog;
        public static final int tysdkn_game_pay_yb_count_land = R.id.tysdkn_game_pay_yb_count_land;
        public static final int tysdkn_game_pay_zk = R.id.tysdkn_game_pay_zk;
        public static final int tysdkn_layout_alert_id = R.id.tysdkn_layout_alert_id;
        public static final int tysdkn_layout_game_pay_zk = R.id.tysdkn_layout_game_pay_zk;
        public static final int tysdkn_ll_game_pay_jf = R.id.tysdkn_ll_game_pay_jf;
        public static final int tysdkn_ll_gift_info = R.id.tysdkn_ll_gift_info;
        public static final int tysdkn_ll_visible = R.id.tysdkn_ll_visible;
        public static final int tysdkn_ll_wx = R.id.tysdkn_ll_wx;
        public static final int tysdkn_ll_yubi_package_list_id = R.id.tysdkn_ll_yubi_package_list_id;
        public static final int tysdkn_pay_discount = R.id.tysdkn_pay_discount;
        public static final int tysdkn_pay_gridview = R.id.tysdkn_pay_gridview;
        public static final int tysdkn_pay_right_wdye_tv = R.id.tysdkn_pay_right_wdye_tv;
        public static final int tysdkn_pay_scrollview = R.id.tysdkn_pay_scrollview;
        public static final int tysdkn_pay_tyb_item_6_et = R.id.tysdkn_pay_tyb_item_6_et;
        public static final int tysdkn_pay_tyb_right_pay = R.id.tysdkn_pay_tyb_right_pay;
        public static final int tysdkn_price_amount_id = R.id.tysdkn_price_amount_id;
        public static final int tysdkn_price_amount_lab_id = R.id.tysdkn_price_amount_lab_id;
        public static final int tysdkn_price_discount_or_present_id = R.id.tysdkn_price_discount_or_present_id;
        public static final int tysdkn_progressbar = R.id.tysdkn_progressbar;
        public static final int tysdkn_pwd_back = R.id.tysdkn_pwd_back;
        public static final int tysdkn_pwd_et = R.id.tysdkn_pwd_et;
        public static final int tysdkn_pwd_free_cb = R.id.tysdkn_pwd_free_cb;
        public static final int tysdkn_pwd_set = R.id.tysdkn_pwd_set;
        public static final int tysdkn_recharge_icon_discount = R.id.tysdkn_recharge_icon_discount;
        public static final int tysdkn_recharge_tv_cotent = R.id.tysdkn_recharge_tv_cotent;
        public static final int tysdkn_recharge_tv_discount = R.id.tysdkn_recharge_tv_discount;
        public static final int tysdkn_recharge_tv_ybi_discount = R.id.tysdkn_recharge_tv_ybi_discount;
        public static final int tysdkn_recharge_wx_img = R.id.tysdkn_recharge_wx_img;
        public static final int tysdkn_recharge_ybi_icon_discount = R.id.tysdkn_recharge_ybi_icon_discount;
        public static final int tysdkn_recharge_ybi_tv_cotent = R.id.tysdkn_recharge_ybi_tv_cotent;
        public static final int tysdkn_rg_pay_list_layout = R.id.tysdkn_rg_pay_list_layout;
        public static final int tysdkn_rl_pay_page = R.id.tysdkn_rl_pay_page;
        public static final int tysdkn_save_price_id = R.id.tysdkn_save_price_id;
        public static final int tysdkn_tv_balance_id = R.id.tysdkn_tv_balance_id;
        public static final int tysdkn_tv_change_discount = R.id.tysdkn_tv_change_discount;
        public static final int tysdkn_tv_cz_history = R.id.tysdkn_tv_cz_history;
        public static final int tysdkn_tv_game_pay_change_discount = R.id.tysdkn_tv_game_pay_change_discount;
        public static final int tysdkn_tv_select_pay = R.id.tysdkn_tv_select_pay;
        public static final int tysdkn_tv_selected_discount = R.id.tysdkn_tv_selected_discount;
        public static final int tysdkn_tv_use_coupon = R.id.tysdkn_tv_use_coupon;
        public static final int tysdkn_web_back = R.id.tysdkn_web_back;
        public static final int tysdkn_web_title = R.id.tysdkn_web_title;
        public static final int tysdkn_webview = R.id.tysdkn_webview;
        public static final int tysdkn_yubi_charge_sale_alert = R.id.tysdkn_yubi_charge_sale_alert;
        public static final int tysdkn_yubi_remain_id = R.id.tysdkn_yubi_remain_id;
        public static final int tysdkn_yubi_remain_lab_id = R.id.tysdkn_yubi_remain_lab_id;
    }

    public static final class layout {
        public static final int tysdkn_choose_discount = R.layout.tysdkn_choose_discount;
        public static final int tysdkn_discount_item = R.layout.tysdkn_discount_item;
        public static final int tysdkn_game_pay_item = R.layout.tysdkn_game_pay_item;
        public static final int tysdkn_game_recharge_content = R.layout.tysdkn_game_recharge_content;
        public static final int tysdkn_item_6 = R.layout.tysdkn_item_6;
        public static final int tysdkn_password_manage = R.layout.tysdkn_password_manage;
        public static final int tysdkn_pay_ty_f = R.layout.tysdkn_pay_ty_f;
        public static final int tysdkn_webview_f = R.layout.tysdkn_webview_f;
        public static final int tysdkn_yubi_package = R.layout.tysdkn_yubi_package;
    }
}
