package org.afree;

public final class R {
    public static final class string {
        public static final int app_name=0x7f080017;
    }
    public static final class layout {
        public static final int main=0x7f03001e;
    }
    public static final class drawable {
        public static final int icon=0x7f020046;
    }
    public static final class color {
        public static final int color0 = 0x7f050002;
        public static final int color1 = 0x7f050003;
        public static final int color2 = 0x7f050004;
        public static final int color3 = 0x7f050005;
        public static final int color4 = 0x7f050006;
        public static final int color5 = 0x7f050007;
        public static final int color6 = 0x7f050008;
        public static final int color7 = 0x7f050009;
        public static final int white = 0x7f05000a;
    }
}
