package com.zenrozo.vidiox;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099681;
        public static int white = 2131100428;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_live_badge = 2131230842;
        public static int button_purple = 2131230851;
        public static int button_white_round = 2131230852;
        public static int ic_back = 2131230938;
        public static int ic_launcher_background = 2131230948;
        public static int ic_launcher_foreground = 2131230949;
        public static int live_badge = 2131230958;
        public static int logo_vidiox = 2131230959;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnBuyPremium = 2131361894;
        public static int btnLogin = 2131361895;
        public static int btnPlay = 2131361896;
        public static int btnSubmit = 2131361897;
        public static int btnSubscribe = 2131361898;
        public static int btnUpload = 2131361899;
        public static int edtUser = 2131361976;
        public static int edtUserId = 2131361977;
        public static int imgLogo = 2131362080;
        public static int imgThumb = 2131362081;
        public static int livePreview = 2131362103;
        public static int playerView = 2131362217;
        public static int rb30d = 2131362226;
        public static int rb3d = 2131362227;
        public static int rb7d = 2131362228;
        public static int rgPackage = 2131362232;
        public static int rvMovies = 2131362239;
        public static int txtHeader = 2131362351;
        public static int txtInfo = 2131362352;
        public static int txtStatus = 2131362353;
        public static int txtTitle = 2131362354;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_home = 2131558428;
        public static int activity_live_player = 2131558429;
        public static int activity_login = 2131558430;
        public static int activity_main = 2131558431;
        public static int activity_movie_list = 2131558432;
        public static int activity_movie_player = 2131558433;
        public static int activity_subscribe = 2131558434;
        public static int item_movie = 2131558464;
        public static int item_premium_video = 2131558465;
        public static int movie_player = 2131558485;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int back = 2131820574;
        public static int live_preview = 2131820653;
        public static int offline = 2131820754;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_MyApplication = 2131886200;
        public static int Theme_MyApplication = 2131886743;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }
}
