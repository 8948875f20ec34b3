// Replacement of DanmakuFlameMaster's IllegalDataException (not served): a stream an ILoader cannot read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
