package com.android.volley;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int auth_failed = 2131689600;
        public static final int generic_error = 2131689683;
        public static final int generic_server_down = 2131689684;
        public static final int generic_server_timeout = 2131689685;
        public static final int no_internet = 2131689764;
        public static final int no_network_connection = 2131689766;
        public static final int parsing_failed = 2131689769;

        private string() {
        }
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 2131165394;
        public static final int photo_crop_width = 2131165395;
        public static final int photo_preview_size = 2131165396;

        private dimen() {
        }
    }

    public static final class color {
        public static final int photo_crop_dim_color = 2131099784;
        public static final int photo_crop_highlight_color = 2131099785;
        public static final int solid_black = 2131099805;

        private color() {
        }
    }
}
