package com.zalnorex.org.tamiltelemob;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f060021;
        public static int black20 = 0x7f060022;
        public static int colorAccent = 0x7f06002f;
        public static int colorPrimary = 0x7f060030;
        public static int colorTransparent = 0x7f060031;
        public static int gray = 0x7f060068;
        public static int ic_launcher_background = 0x7f06006b;
        public static int transparent = 0x7f06028d;
        public static int white = 0x7f06028e;
        public static int white25 = 0x7f06028f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int bg = 0x7f08007a;
        public static int exo_styled_controls_pause = 0x7f0800c9;
        public static int exo_styled_controls_play = 0x7f0800ca;
        public static int ic_action_backward = 0x7f0800d7;
        public static int ic_action_cast_on = 0x7f0800d8;
        public static int ic_action_forward = 0x7f0800d9;
        public static int ic_action_pause = 0x7f0800da;
        public static int ic_action_pause_notification = 0x7f0800db;
        public static int ic_action_play = 0x7f0800dc;
        public static int ic_action_play_notification = 0x7f0800dd;
        public static int ic_action_settings = 0x7f0800de;
        public static int ic_launcher_background = 0x7f0800e3;
        public static int ic_launcher_foreground = 0x7f0800e4;
        public static int logo = 0x7f0800ed;
        public static int logo1 = 0x7f0800ee;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f11001c;
        public static int error_unsupported_audio = 0x7f11002a;
        public static int error_unsupported_video = 0x7f11002b;
        public static int exo_track_selection_title_audio = 0x7f110059;
        public static int exo_track_selection_title_text = 0x7f11005a;
        public static int exo_track_selection_title_video = 0x7f11005b;
        public static int playback_tag = 0x7f1100cb;
        public static int track_selection_title = 0x7f1100d3;
    }

    public static final class id {
        private id() {
        }

        public static int exo_play = 0x7f0a00d1;
        public static int exo_settings = 0x7f0a00db;
        public static int exo_thumbnail = 0x7f0a00e3;
        public static int exo_track_selection_view = 0x7f0a00e5;
        public static int parent = 0x7f0a017f;
        public static int player_loader = 0x7f0a0189;
        public static int player_view = 0x7f0a018a;
        public static int toolbar = 0x7f0a020d;
        public static int toolbarContainer = 0x7f0a020e;
        public static int track_selection_dialog_cancel_button = 0x7f0a0212;
        public static int track_selection_dialog_ok_button = 0x7f0a0213;
        public static int track_selection_dialog_tab_layout = 0x7f0a0214;
        public static int track_selection_dialog_view_pager = 0x7f0a0215;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f0d001c;
        public static int exo_player_control_view = 0x7f0d002e;
        public static int exo_player_view = 0x7f0d002f;
        public static int exo_track_selection_dialog = 0x7f0d0037;
        public static int track_selection_dialog = 0x7f0d007e;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }

    public static final class style {
        private style() {
        }

        public static int AlertTheme = 0x7f120002;
        public static int Base_Theme_TAMILTV = 0x7f120073;
        public static int Theme_TAMILTV = 0x7f120289;
        public static int TrackSelectionDialogThemeOverlay = 0x7f1202f9;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
    }
}
