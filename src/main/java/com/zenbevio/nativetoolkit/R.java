package com.zenbevio.nativetoolkit;

public final class R {
    public static final class string {
        public static final int app_name=0x7f0b0002;

        private string() {}
    }

    public static final class id {
        public static final int none=0x7f060072;

        private id() {}
    }

    private R() {}
}
