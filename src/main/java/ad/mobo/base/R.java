package ad.mobo.base;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0f001b;
        private string() {}
    }

    private R() {}
}
