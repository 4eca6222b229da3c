// Backend stand-in: an error answer, written as {"status":"fail","result":{"error_code","error_msg"}}.
package stubserver;

public class Fail extends Exception {
    public final String code;

    public Fail(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public static Fail notLoggedIn() {
        return new Fail("601", "未登录或登录过期，请重新登录");
    }

    public static Fail missing(String name) {
        return new Fail("1001", "缺少参数" + name);
    }
}
