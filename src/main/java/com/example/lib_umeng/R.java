package com.example.lib_umeng;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623963;

        private string() {
        }
    }
}
