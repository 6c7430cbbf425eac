package com.tencent.liteav.sdk;

public final class R {
    private R() {
    }
    public static final class string {
        public static int app_name = 2131886415;
        private string() {
        }
    }
}
