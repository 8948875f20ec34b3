// Replacement of DanmakuFlameMaster's BaseDanmakuParser (not served), written from LiveVideoActivity's
// calls: turns loaded data into the items DanmakuSurfaceView starts with; the view hands it the displayer.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    private IDisplayer mDisplayer;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        mDisplayer = displayer;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisplayer;
    }

    public Danmakus getDanmakus() {
        return parse();
    }

    protected abstract Danmakus parse();
}
