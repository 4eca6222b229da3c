/*
 * Value object that carries a numeric result code and an optional message to ResultCallback.
 */
package app.griffin;

import java.io.Serializable;

public class GriffinResult implements Serializable {

    public static int CODE_SUCCESS = 200;

    public static int CODE_NETWORK_ERROR = 500;

    public static int CODE_NOT_IMPLEMENTED = 501;

    public static int CODE_PARSE_ERROR = 502;

    public static int CODE_PARAM_ERROR = 503;

    /**
     * Holds one of the CODE_ constants; the no-arg constructor leaves it at 0 and message null, so
     * isSuccess returns false.
     */
    public int resultType;

    public String message;

    public GriffinResult() {
    }

    public GriffinResult(int resultType) {
        this.resultType = resultType;
    }

    public GriffinResult(int resultType, String message) {
        this.resultType = resultType;
        this.message = message;
    }

    public int getResultType() {
        return resultType;
    }

    /**
     * True only when resultType equals the current CODE_SUCCESS value, 200.
     */
    public boolean isSuccess() {
        return resultType == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "resultType:" + resultType + ", msg:" + message;
    }
}
