package com.melvimex.apunyurl;

public final class R {
    public static final class array {
        public static final int pref_selected=0x7f060001;
        public static final int url_type=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int apunyurl=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int copied_to_clipboard=0x7f050009;
        public static final int error=0x7f05000a;
        public static final int pref_copy_clipboard=0x7f050006;
        public static final int pref_copy_clipboard_desc=0x7f050007;
        public static final int pref_gen_short=0x7f050001;
        public static final int pref_gen_short_desc=0x7f050002;
        public static final int pref_share=0x7f050004;
        public static final int pref_share_desc=0x7f050005;
        public static final int settings=0x7f050003;
        public static final int share=0x7f050008;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
