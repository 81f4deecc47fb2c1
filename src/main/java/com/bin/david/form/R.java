package com.bin.david.form;

/**
 * 自动生成的R类包含所有资源在你的工程中.
 * 不要修改这个类它会被资源编译器根据你的新资源自动重新生成.
 */
public final class R {

    public static final class string {
        public static final int app_name = 2131623976;

        private string() {}
    }

    private R() {}
}
