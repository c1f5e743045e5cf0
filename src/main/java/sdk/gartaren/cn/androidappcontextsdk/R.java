package sdk.gartaren.cn.androidappcontextsdk;

public final class R {
	public static final class array {
        public static final int cn_gartaren_modules_AndroidAppContextSdk=0x7f0a0000;
    }
    public static final class string {
        /** 应用名称
         */
        public static final int app_name=0x7f050031;
    }
}
