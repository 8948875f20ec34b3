// Replacement of DanmakuFlameMaster's BiliDanmukuParser (not served): reads the Bilibili comment XML
// that DanmakuLoaderFactory's "bili" loader holds, <d p="seconds,mode,size,rgb">text</d> per item;
// modes 1 (scrolling) and 5 (top) are kept.
package master.flame.danmaku.danmaku.parser.android;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof Document)) {
            return result;
        }
        float density = getDisplayer() == null ? 1f : getDisplayer().getDensity();
        NodeList items = ((Document) data).getElementsByTagName("d");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            String[] p = item.getAttribute("p").split(",");
            if (p.length < 4) {
                continue;
            }
            try {
                int type = Integer.parseInt(p[1].trim());
                // Only modes 1 and 5 become items in this stub; DanmakuFlameMaster's parser also
                // builds bottom, left-to-right scrolling and special items from the other modes.
                if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP) {
                    continue;
                }
                BaseDanmaku danmaku = new BaseDanmaku(type);
                danmaku.time = (long) (Float.parseFloat(p[0].trim()) * 1000);
                danmaku.textSize = Float.parseFloat(p[2].trim()) * density;
                danmaku.textColor = (int) Long.parseLong(p[3].trim());
                danmaku.text = item.getTextContent();
                result.addItem(danmaku);
            } catch (RuntimeException e) {
                // an item whose attribute is malformed is left out
            }
        }
        return result;
    }
}
