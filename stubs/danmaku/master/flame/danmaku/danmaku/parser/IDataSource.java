// Replacement of DanmakuFlameMaster's IDataSource (not served): what an ILoader has read, handed to a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
